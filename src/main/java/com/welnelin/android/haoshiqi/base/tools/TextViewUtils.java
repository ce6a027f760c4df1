/*
 * Small TextView helpers: paint-flag decorations, a setText that skips unchanged text, and a
 * conversion of one character range to another.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.graphics.Paint;
import android.widget.TextView;

public class TextViewUtils {
    public static void addBottomLine(TextView textView) {
       if (textView == null) return;
        // setFlags replaces the whole flag set, so this and addDeleteLine each undo the other and
        // drop any other paint flags; anti-aliasing is turned back on here but not in
        // addDeleteLine.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }

    public static void addDeleteLine(TextView textView) {
        if (textView == null) return;
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }
    public static void setTextWithChangeCheck(TextView textView, String text) {
        // textView must not be null. setText runs only when the text differs; a null text never
        // equals the old string, so it is always set.
        String oldText = textView.getText().toString();
        if (!oldText.equals(text)) {
            textView.setText(text);
        }
    }

    public static String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Char 12288 becomes a plain space, and chars from 65281 to 65374 are shifted down by
            // 65248 into 33 to 126, e.g. 65313 becomes 65, 'A'; every other char is kept and input
            // must not be null.
            if (c[i] == 12288) {
                c[i] = ' ';
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
}
