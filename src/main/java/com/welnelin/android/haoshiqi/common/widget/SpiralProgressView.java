/*
 * Draws the bar in onDraw from three inputs: a ProgressAttrs style, a max and a clamped progress
 * value. It paints a rounded background track, then a rounded fill covering secondProgress / max
 * of the padded width, then stroked slanted lines clipped to that fill. Each setter stores its
 * value and calls invalidate, so the next draw reads it; setMax, setSecondProgress and
 * setProgressAttrs each guard their input first. One Paint, RectF and Path are reused across
 * draws, so each drawing step resets shader, style and color before use.
 */
package com.welnelin.android.haoshiqi.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded progress bar whose filled part is striped with slanted lines (a barber-pole look).
 * The filled part is secondProgress / max of the width.
 */
public class SpiralProgressView extends View {

    /**
     * How the bar is drawn: colors (the fill is one color, or a gradient when start and end are
     * set), corner radius, and the stripes' color, width, gap and slant in degrees.
     */
    public static class ProgressAttrs {
        public int mBackgroundColor = Color.parseColor("#EBECF0");
        public int mSecondPressColor = Color.parseColor("#FB6E04");
        public int mSecondPressStartColor;
        public int mSecondPressEndColor;
        public int mLineColor = Color.parseColor("#4DFFFFFF");
        public int mWLine;
        public int mDisLine;
        public int mRound;
        public int mDegrees = 60;

        /**
         * Converts dp to px with rounding: at density 2.75, 2dp gives (int)(5.5 + 0.5) = 6 px, 3dp
         * gives 8 px and 20dp gives 55 px. The start and end colors stay 0, which onDraw reads as
         * no gradient.
         */
        public ProgressAttrs(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            mWLine = (int) (2 * density + 0.5f);
            mDisLine = (int) (3 * density + 0.5f);
            mRound = (int) (20 * density + 0.5f);
        }
    }

    private ProgressAttrs attrs;
    private int max = 100;
    private int secondProgress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path clip = new Path();

    public SpiralProgressView(Context context) {
        this(context, null);
    }

    public SpiralProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpiralProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs = new ProgressAttrs(context);
    }

    public void setProgressAttrs(ProgressAttrs attrs) {
        // A null style falls back to a fresh default, so onDraw never reads a null attrs.
        this.attrs = attrs == null ? new ProgressAttrs(getContext()) : attrs;
        invalidate();
    }

    public void setMax(int max) {
        // A zero or negative max becomes 100, so the division in onDraw never has a zero divisor.
        this.max = max <= 0 ? 100 : max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setSecondProgress(int progress) {
        // Clamps against the max in force at the time of the call, so set max first. With max 100,
        // 150 is stored as 100 and -5 as 0.
        this.secondProgress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getSecondProgress() {
        return secondProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing happens inside the padding, and nothing is drawn when either padded side is
        // empty.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // The corner radius never exceeds half the height, so a short bar gets fully round ends:
        // height 10 px with mRound 55 gives a radius of 5.
        float radius = Math.min(attrs.mRound, height / 2f);

        // The paint is shared, so a gradient left from the previous draw's fill must be removed
        // before painting the track.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(attrs.mBackgroundColor);
        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // For example, width 300, secondProgress 40 and max 100 give a 120 px fill. At zero
        // progress the method stops here, after drawing only the track.
        float filled = width * (float) secondProgress / max;
        if (filled <= 0) {
            return;
        }
        rect.set(left, top, left + filled, top + height);
        // If either end color is non-zero, a horizontal gradient spanning only the filled part is
        // used. Otherwise the single fill color is used.
        if (attrs.mSecondPressStartColor != 0 || attrs.mSecondPressEndColor != 0) {
            paint.setShader(new LinearGradient(left, 0, left + filled, 0,
                    attrs.mSecondPressStartColor, attrs.mSecondPressEndColor, Shader.TileMode.CLAMP));
        } else {
            paint.setColor(attrs.mSecondPressColor);
        }
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Cleared so the stripes below are stroked in mLineColor and not in the gradient.
        paint.setShader(null);

        // stripes, clipped to the filled part
        int saved = canvas.save();
        clip.reset();
        // The clip is the fill's own rounded rect, so stripes never spill onto the track or past
        // the fill's rounded end.
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        paint.setColor(attrs.mLineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, attrs.mWLine));
        // A slant outside the open range 0 to 180 degrees falls back to 60, which keeps the
        // tangent away from zero at the ends.
        double radians = Math.toRadians(attrs.mDegrees <= 0 || attrs.mDegrees >= 180 ? 60 : attrs.mDegrees);
        // dx is the horizontal shift across the bar's height. Height 20 at 60 degrees gives 20 /
        // 1.732 ≈ 11.5 px; angles above 90 give a negative dx, so the lines lean the other way.
        float dx = (float) (height / Math.tan(radians));
        // The step is stripe width plus gap, for example 6 + 8 = 14 px at density 2.75. It is at
        // least 1, so the loop always advances.
        float step = Math.max(1, attrs.mWLine + attrs.mDisLine);
        // The loop starts and ends |dx| beyond the fill so slanted lines also reach the corners.
        // Each line runs from the bottom at x to the top at x + dx.
        for (float x = left - Math.abs(dx); x < left + filled + Math.abs(dx); x += step) {
            canvas.drawLine(x, top + height, x + dx, top, paint);
        }
        // Restores the canvas so the clip does not affect drawing after this view.
        canvas.restoreToCount(saved);
    }
}
