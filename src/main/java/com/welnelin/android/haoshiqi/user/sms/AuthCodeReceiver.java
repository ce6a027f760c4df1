/*
 * Broadcast receiver that reads the first "pdus" entry of an SMS broadcast, builds a message from
 * it and searches the displayed body for six consecutive digits. Missing extras, no PDUs or an
 * empty body end the call early, and any exception from the casts or parsing is caught and
 * printed.
 */
package com.welnelin.android.haoshiqi.user.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 识别接收到的短信，提取其中的验证码
 */
public class AuthCodeReceiver extends BroadcastReceiver {
    /**
     * The pattern is unanchored, so inside a longer digit run such as 12345678 the first match is
     * 123456.
     */
    public static final String PATTER_STR = "\\d{6}";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) return;

        try {
            //获取短信内容
            Object[] objects = (Object[]) extras.get("pdus");
            if (objects == null || objects.length <= 0) return;
            // 只读取第一条短信即可，一般验证码的短信只有一条
            SmsMessage message = SmsMessage.createFromPdu((byte[]) objects[0]);
            String msg = message.getDisplayMessageBody();

            if (TextUtils.isEmpty(msg)) return;

            // 查找6位数字验证码
            Pattern pattern = Pattern.compile(PATTER_STR);
            Matcher matcher = pattern.matcher(msg);
            if(matcher.find()) {
                String authCode = matcher.group(0);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
