/*
 * Draws the scan overlay from the shared CameraManager's framing rect, and draws nothing before
 * CameraManager.init. With no result bitmap it animates by redrawing only the frame area after
 * each delay. Setting a bitmap stops the animation and paints that bitmap into the square.
 * drawViewfinder starts the loop again.
 */
package com.welnelin.android.haoshiqi.zxing.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.welnelin.android.haoshiqi.zxing.camera.CameraManager;

/**
 * Laid over the camera preview: darkens everything outside the framing rect, frames it with
 * corners and a moving scan line, and shows the last decoded frame inside it until the next
 * redraw.
 */
public final class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 30L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int RESULT_COLOR = 0xB0000000;
    private static final int FRAME_COLOR = 0xFFE8380D;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap resultBitmap;
    /**
     * -1 lies outside any frame, so the first draw resets the line to the top.
     */
    private int scanLineTop = -1;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        int width = getWidth();
        int height = getHeight();

        paint.setColor(resultBitmap != null ? RESULT_COLOR : MASK_COLOR);
        // The four bands cover above, left, right and below the frame. They stop one pixel past
        // right and bottom, so the uncovered area runs from frame.left to frame.right inclusive.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // The mask colour left its alpha in the paint, so alpha is reset to opaque before the
            // bitmap is drawn.
            paint.setAlpha(0xFF);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
            // Returning here posts no further invalidate, so the scan line stays stopped until
            // drawViewfinder.
            return;
        }
        // Corners of the frame.
        paint.setColor(FRAME_COLOR);
        // Sizes follow the frame: a 675 px frame gives corner 67 and thick 11, and the minimums
        // keep a tiny frame visible.
        int corner = Math.max(frame.width() / 10, 1);
        int thick = Math.max(corner / 6, 2);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // The scan line moves down and starts again at the top.
        if (scanLineTop < frame.top || scanLineTop > frame.bottom - thick) {
            scanLineTop = frame.top;
        } else {
            // Moves one thickness per redraw. With thick 11 in a 675 px frame, it wraps to the top
            // after about 61 steps.
            scanLineTop += thick;
        }
        canvas.drawRect(frame.left + thick, scanLineTop, frame.right - thick, scanLineTop + thick / 2 + 1, paint);
        // Only the frame area is invalidated, so the next draw is limited to that region.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * Drops the shown result and goes back to the live frame.
     */
    public void drawViewfinder() {
        resultBitmap = null;
        // invalidate leads to onDraw, which restarts the animation loop.
        invalidate();
    }

    /**
     * Shows the decoded frame (may be null) inside the framing rect.
     */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        // A null barcode behaves like drawViewfinder.
        invalidate();
    }

}
