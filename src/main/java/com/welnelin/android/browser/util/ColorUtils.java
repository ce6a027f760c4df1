/*
 * Normalises colour strings by trying a hex pattern first and then an rgb()/rgba() pattern, and
 * falls back to the caller's default for anything else. Both patterns are compiled once and
 * shared. formatColor is the single path, and getValidColor only forwards to it.
 */
package com.welnelin.android.browser.util;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the colours pages and the server give ("#fff", "ff0000", "#80ff0000", "rgb(1,2,3)",
 * "rgba(1,2,3,0.5)") into a text Color.parseColor reads ("#RRGGBB" or "#AARRGGBB").
 */
public class ColorUtils {
    /**
     * Accepts exactly 3, 6 or 8 hex digits with an optional leading '#', so 4 or 5 digits fail
     * here and end in the default.
     */
    private static final Pattern HEX = Pattern.compile("^#?([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");
    private static final Pattern RGB = Pattern.compile(
            "^rgba?\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*(?:,\\s*([0-9.]+)\\s*)?\\)$");

    /** The colour as "#RRGGBB"/"#AARRGGBB", or defaultColor when it is empty or not a colour. */
    public static String formatColor(String color, String defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        String value = color.trim();
        Matcher hex = HEX.matcher(value);
        if (hex.matches()) {
            String digits = hex.group(1);
            // The short form doubles each digit, so "#f0a" becomes "#FF00AA".
            if (digits.length() == 3) {
                StringBuilder builder = new StringBuilder();
                for (char c : digits.toCharArray()) {
                    builder.append(c).append(c);
                }
                digits = builder.toString();
            }
            return "#" + digits.toUpperCase(Locale.US);
        }
        // The value is lower-cased so "RGB(...)" matches too, and either prefix may carry the
        // fourth value.
        Matcher rgb = RGB.matcher(value.toLowerCase(Locale.US));
        if (rgb.matches()) {
            int r = Integer.parseInt(rgb.group(1));
            int g = Integer.parseInt(rgb.group(2));
            int b = Integer.parseInt(rgb.group(3));
            // Three digits allow up to 999, so values above 255 are refused here.
            if (r > 255 || g > 255 || b > 255) {
                return defaultColor;
            }
            if (rgb.group(4) == null) {
                return String.format(Locale.US, "#%02X%02X%02X", r, g, b);
            }
            float alpha;
            try {
                // The pattern lets through text such as "1.2.3", which fails to parse here and
                // gives the default.
                alpha = Float.parseFloat(rgb.group(4));
            } catch (NumberFormatException e) {
                return defaultColor;
            }
            // Alpha is clamped to 0..1 and scaled to 0..255: 0.5 gives round(127.5) = 128, written
            // as "80" in front of the RGB digits.
            int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
            return String.format(Locale.US, "#%02X%02X%02X%02X", a, r, g, b);
        }
        return defaultColor;
    }

    public static String getValidColor(String color, String defaultColor) {
        return formatColor(color, defaultColor);
    }
}
