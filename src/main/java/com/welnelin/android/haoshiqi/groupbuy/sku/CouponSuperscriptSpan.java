/*
 * Moves a span of text vertically by a fraction of its font ascent, up for a positive offset and
 * down for a negative one.
 */
package com.welnelin.android.haoshiqi.groupbuy.sku;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

import androidx.annotation.NonNull;

public class CouponSuperscriptSpan extends SuperscriptSpan {

    /**
     * 升高程度
     */
    public final int offset;

    /**
     * 构造函数
     * baseLineShift的值是个负数，由于SuperscriptSpan本身只向上变化的，
     * 这个值其实是一个dy，直接确定绘制文字的y坐标的，而这个绘制的文字的y坐标是底部坐标
     * 所以要使得文字向下移动（offset<0）,只能在原来底部坐标的基础上加上一个正数进行移偏移
     *
     * @param offset 偏移量
     */
    public CouponSuperscriptSpan(int offset) {
      this.offset = offset;
    }

    public CouponSuperscriptSpan(@NonNull Parcel parcel, int offset) {
        this.offset = offset;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint textPaint) {
        // super is not called, so this replaces the superscript shift. The ascent is negative:
        // offset 3 with ascent -30 adds -10 and raises the text, while offset -3 adds 10 and
        // lowers it.
        textPaint.baselineShift += (int)(textPaint.ascent() / offset);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint textPaint) {
        // The same shift is applied when measuring so that measured and drawn positions agree.
        textPaint.baselineShift += (int)(textPaint.ascent() / offset);
    }
}
