/*
 * Draws a run of text inside a 1 px rounded outline in bgColor, with the text in textColor. Like
 * the filled variant, getSize stores the width in mSize for draw to use.
 */
package com.welnelin.android.haoshiqi.base.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * description：添加圆角的Span
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {
    public int mRadius;
    public int bgColor;
    public int textColor;
    public int mSize;

    public RoundBackgroundColorSpan(int bgColor, int textColor, int radius) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        mRadius = radius;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        mSize = (int) (paint.measureText(text, start, end) + mRadius * 2);
        return mSize + 5;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int color = paint.getColor();
        float strokeWidth = paint.getStrokeWidth();

        paint.setColor(bgColor);
        // STROKE draws only the border; style and stroke width are set back before the text so the
        // text is filled.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        // Example: radius 4 and text 30 px wide give mSize 38, so the outline spans x + 2.5 to x +
        // 38 and the text starts at x + 4.
        float baseline = y - 2.5f;
        RectF rect = new RectF(x + 2.5f, baseline + paint.ascent(),
                x + mSize, baseline + paint.descent());
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);

        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);

        canvas.drawText(text, start, end, x + mRadius, baseline, paint);

        paint.setColor(color);
    }
}
