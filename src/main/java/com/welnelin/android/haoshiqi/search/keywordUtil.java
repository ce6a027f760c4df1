/*
 * Colours the first occurrence of a keyword inside a text. matcherSearchTitle escapes some regex
 * metacharacters in the keyword, compiles it as a pattern and sets a colour span on the first
 * match in the original text. When there is no match, the keyword is empty or the pattern fails,
 * the text is returned without a span.
 */
package com.welnelin.android.haoshiqi.search;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class keywordUtil {
    public static String escapeExprSpeciaWord(String keyword) {
        if (!TextUtils.isEmpty(keyword))
        {
            // Only these eight characters are escaped. The backslash comes first so that
            // backslashes added for later characters are not doubled again; "a.b" becomes "a\.b".
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "|"};
            for (String key : fbsArr) {
                if (keyword.contains(key)) {
                    keyword = keyword.replace(key, "\\"+key);
                }
            }
        }
        return keyword;
    }
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        SpannableString s = new SpannableString(text);
        keyword=escapeExprSpeciaWord(keyword);
        String ktext=escapeExprSpeciaWord(text);
    // Both strings are escaped the same way, so this containment test stands in for a literal
    // match before any regex work is done.
    if (ktext.contains(keyword)){
          if (!TextUtils.isEmpty(keyword)) {
        // A keyword that is still not a valid pattern, such as one holding "[", throws here; the
        // error is printed and the text comes back uncoloured.
        try {
            Pattern p = Pattern.compile(keyword);
            Matcher m = p.matcher(s);
            if (m.find()) {
                int start = m.start();
                int end = m.end();
                s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        return s;
    }

}
