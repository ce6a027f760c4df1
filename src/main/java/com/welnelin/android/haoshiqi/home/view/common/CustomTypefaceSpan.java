/*
 * Makes covered text fake-bold during both measuring and drawing, so measured widths match drawn
 * text; the superclass typeface handling is skipped.
 */
package com.welnelin.android.haoshiqi.home.view.common;

import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {


    public CustomTypefaceSpan() {
        super("");
    }

    public static void applyCustomTypeface(TextPaint paint) {
        paint.setFakeBoldText(true);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeface(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeface(paint);
    }
}
