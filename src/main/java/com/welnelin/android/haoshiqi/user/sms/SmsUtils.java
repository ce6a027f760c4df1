/*
 * Turns an SMS broadcast intent into a six-digit code and registers a receiver that hands that
 * code to a callback. getAuthCode returns null when extras or PDUs are missing, the body is empty,
 * no digits match, or parsing throws. register wraps getAuthCode in an anonymous receiver and
 * registers it for SMS_RECEIVED only on KitKat and later. It returns the receiver in every case,
 * so callers must repeat the version check before unregistering.
 */
package com.welnelin.android.haoshiqi.user.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从接收到的短信提取验证码
 */
public class SmsUtils {
    public static final String PATTER_STR = "\\d{6}";

    public static String getAuthCode(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) return null;

        try {
            // 获取短信内容
            Object[] objects = (Object[]) extras.get("pdus");
            if (objects == null || objects.length <= 0) return null;
            // 只读取第一条短信即可，一般验证码的短信只有一条
            SmsMessage message = SmsMessage.createFromPdu((byte[]) objects[0]);
            String msg = message.getDisplayMessageBody();

            if (TextUtils.isEmpty(msg)) return null;

            // 查找6位数字验证码
            Pattern pattern = Pattern.compile(PATTER_STR);
            Matcher matcher = pattern.matcher(msg);
            if(matcher.find()) {
                // group(0) is the whole match. For example, the body "code 482913, valid 5 min"
                // yields "482913".
                return matcher.group(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static BroadcastReceiver register(Activity activity, final AuthCodeCallBack authCodeCallBack) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This runs for every SMS while the receiver is registered, not only for
                // verification messages.
                String authCode = getAuthCode(intent);
                // 回调结果，未识别到时为null
                authCodeCallBack.onGetAuthCode(authCode);
            }
        };
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // A priority of 999 is just below IntentFilter.SYSTEM_HIGH_PRIORITY (1000). It places
            // this receiver early among ordered receivers of the broadcast.
            filter.setPriority(999);
            activity.registerReceiver(receiver, filter);
        }
        // The receiver is returned even when registration was skipped on older API levels.
        return receiver;
    }

    public  interface  AuthCodeCallBack {
        void onGetAuthCode(String authCode);
    }
}
