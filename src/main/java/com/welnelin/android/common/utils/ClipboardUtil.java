/*
 * Puts plain text with no label on the system clipboard as the primary clip, and does nothing when
 * the clipboard service is unavailable.
 */
package com.welnelin.android.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * description 剪贴板工具类
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ClipboardUtil {
    /**
     * 复制文本到剪贴板
     */
    public static void copyText(Context context, CharSequence text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
