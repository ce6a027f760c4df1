/*
 * Puts text on the system clipboard as an unlabeled plain-text clip, replacing the clip held
 * before.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 文本处理工具
 */
public class TextTools {

    public static void copyText(Context context, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, text));
    }

}
