/*
 * Sets fake bold or strikethrough on a TextView by changing its Paint.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * 文字处理
 */

public class PaintUtils {
    public static void paintBold(TextView tv) {
        tv.getPaint().setFakeBoldText(true);
    }

    /**
     * 加删除线
     */
    public static void strikeThru(TextView tv) {
        // setFlags replaces every flag on the paint with these two. Calling paintBold and then
        // this method therefore drops the fake bold.
        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
