/*
 * Text span that raises characters by a fifth of the font's ascent, with the same shift for
 * drawing and measuring.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

import androidx.annotation.NonNull;

public class DWDSuperscriptSpan extends SuperscriptSpan {
    public DWDSuperscriptSpan(){
    }

    public DWDSuperscriptSpan(@NonNull Parcel src){

    }

    @Override
    public void updateDrawState(@NonNull TextPaint tp) {
        // ascent() is negative, so an ascent of -40 lifts text by 8 pixels.
        tp.baselineShift += (int) (tp.ascent() / 5);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint tp) {
        tp.baselineShift += (int) (tp.ascent() / 5);
    }
}
