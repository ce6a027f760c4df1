/*
 * Routes a link string through JumpService after rejecting a null context or an empty link.
 */
package com.welnelin.android.haoshiqi.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welnelin.android.haoshiqi.common.JumpService;

/**
 * Opens a link (the app's own scheme, or a web page) tapped in a banner, a text or an item.
 */
public class JumpHelper {

    /**
     * An empty link does nothing; others are routed by JumpService from the screen in front.
     */
    public static void jump(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Surrounding whitespace is trimmed before routing. The context is only checked here and
        // is not passed on.
        JumpService.jump(url.trim());
    }
}
