/*
 * Builds price text for display. It makes plain yuan strings from a double, and styled spannables
 * from an amount in fen in which the yuan sign, integer part and decimals get their own sizes.
 * Variants add one colour over the whole text or strike through a given price string.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import java.text.DecimalFormat;
import java.util.Locale;

public class MoneyTextUtil {
    /**
     * 3.5 formats as "¥3.50". At least one integer digit is printed, so 0.2 gives "¥0.20".
     */
    public static final DecimalFormat MONEY_FORMAT = new DecimalFormat("¥##0.00");
    public static final int DEFAULT_COLOR = Color.rgb(237,0,0);

    // 人民币格式化
    public static String formater(double price) {
        return  MONEY_FORMAT.format(price);
    }

    /**
     * 分: 100 -> 元: ¥1.00
     * 价格显示, 整数部分加粗并单独设置字体大小
     * @param price  价格(分)
     * @param mainSize ¥符号和小数部分字体大小 (px)
     * @param subSize  整数部分字体大小 (px)
     */
    public static CharSequence moneyFormat(int price, int mainSize, int subSize) {
        // Price 12345 gives "¥123.45". The yuan sign at [0,1) gets mainSize, "123" gets subSize
        // and bold, and the last three characters ".45" get mainSize. The fixed -3 relies on %.2f
        // always giving a separator and two decimals.
        String moneyStr = String.format(Locale.getDefault(), "¥%.2f", price * 0.01d);
        SpannableStringBuilder moneySpannable = new SpannableStringBuilder(moneyStr);
        moneySpannable.setSpan(new AbsoluteSizeSpan(mainSize), 0, 1, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        moneySpannable.setSpan(new AbsoluteSizeSpan(subSize), 1, moneySpannable.length() - 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneySpannable.setSpan(new StyleSpan(Typeface.BOLD), 1, moneySpannable.length() - 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneySpannable.setSpan(new AbsoluteSizeSpan(mainSize), moneySpannable.length() - 3,
                moneySpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return moneySpannable;
    }

    public static CharSequence moneyFormatWithColor(int color,int price, int mainSize, int subSize) {
        // Same layout as moneyFormat, plus one colour span over the whole text, set last.
        String moneyStr = String.format(Locale.getDefault(), "¥%.2f", price * 0.01d);
        SpannableStringBuilder moneySpannable = new SpannableStringBuilder(moneyStr);
        moneySpannable.setSpan(new AbsoluteSizeSpan(mainSize), 0, 1, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        moneySpannable.setSpan(new AbsoluteSizeSpan(subSize), 1, moneySpannable.length() - 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneySpannable.setSpan(new StyleSpan(Typeface.BOLD), 1, moneySpannable.length() - 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneySpannable.setSpan(new AbsoluteSizeSpan(mainSize), moneySpannable.length() - 3,
                moneySpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneySpannable.setSpan(new ForegroundColorSpan(color),0,moneySpannable.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return moneySpannable;
    }

    /**
     * 划线价 字体大小
     */
    public static CharSequence strikeStyle(String price, int size) {
        // The text is shown as given. No price formatting happens here, so the caller passes a
        // string that is already formatted.
        SpannableStringBuilder strikePrice = new SpannableStringBuilder(price);
        strikePrice.setSpan(new AbsoluteSizeSpan(size), 0, price.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        strikePrice.setSpan(new StrikethroughSpan(), 0, price.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return strikePrice;
    }
}
