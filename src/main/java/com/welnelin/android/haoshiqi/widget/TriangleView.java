/*
 * Draws an upward-pointing triangle filling the whole view: a solid shape with a thin outline on
 * its slanted sides. Paints and paths are reused across draws and rebuilt from the measured size
 * each time, so changes to the public color fields show on the next redraw.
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

public class TriangleView extends View {

    public Paint paintStroke = new Paint();
    public Paint paintFill = new Paint();

    public Path pathStroke = new Path();
    public Path pathFill = new Path();
    public int colorStroke = Color.parseColor("#E2E2E2");
    public int colorFill = Color.parseColor("#FCFCFC");

    public TriangleView(Context context) {
        super(context);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paintStroke.setColor(colorStroke);
        paintStroke.setAntiAlias(true);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(3);

        paintFill.setColor(colorFill);
        paintFill.setAntiAlias(true);
        paintFill.setStyle(Paint.Style.FILL);

        // The path stays open, so stroking draws only the two slanted edges with no base line. For
        // a 40x20 view the points are (0,20), (20,0), (40,20); a width of 41 still puts the apex
        // at 20 by integer division.
        pathStroke.reset();
        pathStroke.moveTo(0, getMeasuredHeight());
        pathStroke.lineTo(getMeasuredWidth() / 2, 0);
        pathStroke.lineTo(getMeasuredWidth(), getMeasuredHeight());

        pathFill.reset();
        pathFill.moveTo(0, getMeasuredHeight());
        pathFill.lineTo(getMeasuredWidth() / 2, 0);
        pathFill.lineTo(getMeasuredWidth(), getMeasuredHeight());

        // Fill goes first and stroke second so the outline sits on top; FILL style closes the open
        // path to cover the whole triangle.
        canvas.drawPath(pathFill, paintFill);
        canvas.drawPath(pathStroke, paintStroke);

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
