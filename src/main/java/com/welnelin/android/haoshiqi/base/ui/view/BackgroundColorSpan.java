/*
 * Replaces a run of text with the same text on a filled, round-cornered background, optionally
 * drawing a bitmap as well. getSize measures the width and stores it in mSize, which draw then
 * reads, so draw relies on getSize having run first for the same text.
 */
package com.welnelin.android.haoshiqi.base.ui.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

public class BackgroundColorSpan extends ReplacementSpan {
    public int mRadius;
    public int bgColor;
    public int textColor;
    public Bitmap bitmap;
    public int mSize;

    public BackgroundColorSpan(int bgColor, int textColor, int radius) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        mRadius = radius;
    }

    public BackgroundColorSpan(Bitmap bitmap, int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.bitmap = bitmap;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // Example: text 40 px wide with radius 6 gives mSize 52 and a returned width of 57,
        // including 5 px of spacing. The bitmap constructor leaves mRadius 0.
        mSize = (int) (paint.measureText(text, start, end) + mRadius * 2);
        return mSize + 5;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 5, paint);
        }

        // The paint is shared with the surrounding text, so its colour is restored at the end; the
        // style is left as FILL.
        int color = paint.getColor();
        float strokeWidth = paint.getStrokeWidth();

        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        float baseline = y - 2.5f;
        // The rect runs from x + 2.5 to x + mSize and spans ascent to descent around the baseline,
        // which is raised by 2.5 px.
        RectF rect = new RectF(x + 2.5f, baseline + paint.ascent(),
                x + mSize, baseline + paint.descent());
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);

        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        if (bitmap != null) {
            canvas.drawText(text, start, end, x + bitmap.getWidth(), baseline, paint);
        } else {
            canvas.drawText(text, start, end, x + mRadius, baseline, paint);
        }

        paint.setColor(color);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
