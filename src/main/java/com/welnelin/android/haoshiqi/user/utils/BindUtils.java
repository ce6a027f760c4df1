/*
 * Starts the phone-binding or WeChat-binding screen for a result and passes the force flag under
 * BIND_FORCE. Each screen gets its own request code, so the calling activity's onActivityResult
 * can tell which binding finished.
 */
package com.welnelin.android.haoshiqi.user.utils;

import android.app.Activity;
import android.content.Intent;

import com.welnelin.android.haoshiqi.newversion.activity.BindPhoneActivity;
import com.welnelin.android.haoshiqi.newversion.activity.BindWeChatActivity;

public class BindUtils {

    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_WECHAT = 2;
    public static final String BIND_FORCE = "bind_force";
    public static final int CODE_MOBILE = 1000;
    /**
     * Evaluates to 1001, one above CODE_MOBILE.
     */
    public static final int CODE_WECHAT = CODE_MOBILE + 1;

    /**
     * Returns true only when a screen was started. It returns false for a null activity or any
     * other type value, such as 0 or 3.
     */
    public static boolean bind(Activity context, int type, boolean force) {
        if (null == context) return false;
        Intent intent;
        switch (type) {
            case TYPE_MOBILE:
                intent = new Intent(context, BindPhoneActivity.class);
                intent.putExtra(BIND_FORCE, force);
                context.startActivityForResult(intent, CODE_MOBILE);
                return true;
            case TYPE_WECHAT:
                intent = new Intent(context, BindWeChatActivity.class);
                intent.putExtra(BIND_FORCE, force);
                context.startActivityForResult(intent, CODE_WECHAT);
                return true;
        }

        return false;
    }
}
