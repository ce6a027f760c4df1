/*
 * Turns amounts held as integer cents into display text and trims trailing zeros from decimal
 * amount strings.
 */
package com.welnelin.haoshiqi.common.util;

import java.util.Locale;

/**
 * Money text: amounts come in cents.
 */
public class MoneyUtils {

    /** Cents as yuan with two decimals, e.g. 150 gives "1.50". */
    public static String formatPrice(int cent) {
        // Uses the default locale, so some locales print a comma, for example "1,50". Negative
        // amounts keep their sign: -150 gives "-1.50".
        return String.format(Locale.getDefault(), "%.2f", cent / 100.0);
    }

    /** Drops trailing zeros of an amount text: "1.50" gives "1.5", "1.00" gives "1". */
    public static String stringFormat(String amount) {
        // Text with no dot is returned unchanged, so zeros in whole numbers such as "100" are
        // never stripped.
        if (amount == null || amount.indexOf('.') < 0) {
            return amount;
        }
        String result = amount;
        // For example, "10.50" becomes "10.5", and "10.00" becomes "10." and then "10" after the
        // dot is removed.
        while (result.endsWith("0")) {
            result = result.substring(0, result.length() - 1);
        }
        if (result.endsWith(".")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
