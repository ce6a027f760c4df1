/*
 * Fills its bounds, inset four pixels per side, with an anti-aliased solid rounded rectangle
 * slanted by a horizontal skew, rebuilding the shape in the reused path on every draw so it
 * follows bound changes.
 */
package com.welnelin.android.haoshiqi.home.view.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CustomDrawable extends Drawable {

    public final Paint paint;
    public final Path path;

    public CustomDrawable(int color) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        this.path = new Path();
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rectF = new RectF(getBounds());
        rectF.inset(4, 4);
        path.reset();
        path.addRoundRect(rectF, 8, 8, Path.Direction.CW);

        Matrix m = new Matrix();
        // The skew is about the canvas origin: each point moves left by 0.12 times its y, so a
        // point at y = 100 shifts 12 pixels.
        m.setSkew(-0.12F, 0);
        path.transform(m);

        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
