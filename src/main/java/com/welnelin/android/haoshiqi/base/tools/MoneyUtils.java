/*
 * Turns prices into display strings, taking integer fen (1/100 yuan) or double yuan. Variants add
 * or drop the yuan sign, round to whole yuan, keep six decimals, or strip trailing zeros. YUAN and
 * YUAN_INT are the number of fen in one yuan.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.text.DecimalFormat;
import java.util.Locale;

public class MoneyUtils {

    public static final double YUAN = 100;
    public static final int YUAN_INT = 100;

    public static final DecimalFormat MONEY_FORMAT = new DecimalFormat("##0.00");
    public static final DecimalFormat MONEY_FORMAT_WHOLE = new DecimalFormat("##0");
    public static final DecimalFormat MONEY_COUNTDOWN_FORMAT = new DecimalFormat("##0.000000");


    public static String format(int cent) {
        // Negative amounts are clamped to zero: -50 gives "¥ 0.00", and 1999 gives "¥ 19.99". The
        // int variants put a space after the sign; the double variants do not.
        double yuan = cent < 0 ? 0 : cent / YUAN;
        return "¥ " + MONEY_FORMAT.format(yuan);
    }

    public static SpannableStringBuilder format(SpannableStringBuilder spannableStringBuilder){
            // Edits the builder in place and returns it, and expects text ending in two decimals.
            // "1.50" loses one zero to become "1.5". "1.00" loses one zero and then the remaining
            // ".0" to become "1".
            if (String.valueOf(spannableStringBuilder.charAt(spannableStringBuilder.length() - 1)).equals("0")) {
                spannableStringBuilder.delete(spannableStringBuilder.length() - 1, spannableStringBuilder.length());
                if (String.valueOf(spannableStringBuilder.charAt(spannableStringBuilder.length() - 1)).equals("0")) {
                    spannableStringBuilder.delete(spannableStringBuilder.length() - 2, spannableStringBuilder.length());
                }
            }
        return spannableStringBuilder;
    }

    public static String format(double price){
        return "¥" + MONEY_FORMAT.format(price);
    }

    public static String fomatCountdown(double price){
        // Six fixed decimals: 0.5 gives "¥0.500000".
        return "¥" + MONEY_COUNTDOWN_FORMAT.format(price);
    }

    public static String formatWithoutSymbol(double price) {
        return MONEY_FORMAT.format(price);
    }

    /**
     * 去掉小数点的显示
     */
    public static String formatWithoutDecimals(int cent){
        // DecimalFormat rounds half-even by default, so 1999 fen, which is 19.99, shows as "¥ 20".
        double yuan = cent/YUAN;
        return "¥ " + MONEY_FORMAT_WHOLE.format(yuan);
    }

    public static String formatWithoutSymbol(int cent) {
        return MONEY_FORMAT.format(cent / YUAN);
    }

    public static String formatWithoutSymbolWhole(int cent){
        return MONEY_FORMAT_WHOLE.format(cent / YUAN);
    }

    /**
     * 去掉金额字符串末尾的0, 例如 1.50-->1.5, 1.00-->1
     */
    public static String stringFormat(String cent){
        return String.valueOf(format(new SpannableStringBuilder(cent)));
    }


    public static CharSequence charFormat(CharSequence text) {
        return format(new SpannableStringBuilder(text));
    }

    public static String formatPrice(int cent) {
        // Works in float and formats with the default locale, so the separator follows the device
        // language. 1999 gives "19.99".
        return String.format(Locale.getDefault(), "%.2f", cent * 0.01f);
    }

    public static final DecimalFormat MONEY_FORMAT_FIXED = new DecimalFormat("#0.##");
    public static String formatFixedPrice(int cent) {
        // Locale.US gives a dot that Double.valueOf can parse. "#0.##" then drops trailing zeros,
        // so 1950 becomes "19.50", then 19.5, then "19.5", and 2000 becomes "20".
        return MONEY_FORMAT_FIXED.format(Double.valueOf(String.format(Locale.US, "%.2f", cent * 0.01f)));
    }
    public static String formatFixedPrice(String first,int cent) {
        return first + MONEY_FORMAT_FIXED.format(Double.valueOf(String.format(Locale.US, "%.2f", cent * 0.01f)));
    }

    public static double getRightValue(double value){
        // Rounds to two decimals by way of fen: 2.346 becomes 234.6, rounds to 235, and returns
        // 2.35.
        return ((int)Math.round(value * YUAN)) / YUAN;
    }
    /**
     * 返回小数部分缩小为0.6倍字体的 spannableString
     */
    public static SpannableString changTVsize(String string) {
        SpannableString spannableString = new SpannableString(string);
        // From the first dot to the end, text is drawn at 0.6 of normal size, so in "12.50" the
        // ".50" is smaller. Text without a dot comes back unstyled.
        if (string.contains(".")) {
            spannableString.setSpan(new RelativeSizeSpan(0.60f), string.indexOf("."), string.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      return spannableString;
    }
}
