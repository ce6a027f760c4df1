/*
 * Draws a solid triangle pointing downward across the whole view, its apex at the bottom centre,
 * using only the fill paint. The path is rebuilt from the measured size on every draw, and
 * measuring takes the parent's spec sizes as they come.
 */
package com.welnelin.android.haoshiqi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import timber.log.Timber;

public class UpTriangleView extends View {

    public Paint paintStroke = new Paint();
    public Paint paintFill = new Paint();

    public Path pathStroke = new Path();
    public Path pathFill = new Path();
    public int colorStroke = Color.parseColor("#99000000");
    public int colorFill = Color.parseColor("#99000000");

    public UpTriangleView(Context context) {
        super(context);
    }

    public UpTriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpTriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paintFill.setColor(colorFill);
        paintFill.setAntiAlias(true);
        paintFill.setStyle(Paint.Style.FILL);

        pathStroke.reset();
        pathStroke.moveTo(0, 0);
        pathStroke.lineTo(getMeasuredWidth() / 2, getMeasuredHeight());
        pathStroke.lineTo(getMeasuredWidth(), 0);

        pathFill.reset();
        // For a 30x12 view the points are (0,0), (15,12), (30,0); FILL style closes the open path
        // back along the top edge.
        pathFill.moveTo(0, 0);
        pathFill.lineTo(getMeasuredWidth() / 2, getMeasuredHeight());
        pathFill.lineTo(getMeasuredWidth(), 0);

        canvas.drawPath(pathFill, paintFill);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever the mode, so wrap_content takes all the space the
        // parent offers.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
        Timber.d("onMeasure====%s====%s", height, height / 2);
    }
}
