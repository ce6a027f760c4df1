/*
 * Abstract base activity that registers an SMS receiver through SmsUtils in onCreate and writes
 * any recognised code into the EditText supplied by setEtSmsCode, with the cursor after it.
 * onDestroy unregisters that receiver.
 */
package com.welnelin.android.haoshiqi.user.sms;

import android.content.BroadcastReceiver;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;

public abstract class SmsReceiveActivity extends BaseTitleActivity {

    public BroadcastReceiver receiver;
    public EditText etSmsCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = SmsUtils.register(this, new SmsUtils.AuthCodeCallBack() {
            @Override
            public void onGetAuthCode(String authCode) {
                // A null code (no match) is skipped. The field is read only when the SMS arrives,
                // so a subclass may call setEtSmsCode after super.onCreate.
                if (!TextUtils.isEmpty(authCode) && null != etSmsCode) {
                    etSmsCode.setText(authCode);
                    etSmsCode.setSelection(authCode.length());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is the same API-level check that SmsUtils.register uses before registering. Below
        // KitKat the receiver was never registered, so it must not be unregistered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && null != receiver) {
            unregisterReceiver(receiver);
        }
    }

    public void setEtSmsCode(EditText etSmsCode) {
        this.etSmsCode = etSmsCode;
    }
}
