/*
 * Replaces the phone number bound to the account. The user enters a new number, requests a
 * verification code and then submits the number and code with the merge and unbind flags set. A
 * code request can be answered with a verification URL instead. In that case the app jumps to the
 * URL and keeps the returned verify sid. The result of that verification comes back as a
 * NotifyEvent on EventBus and triggers a second code request that carries the token, session id
 * and signature. One text watcher enables the get-code and submit buttons only when their inputs
 * are filled and no countdown is running.
 */
package com.welnelin.android.haoshiqi.newversion.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.AccountBindMobileReuqest;
import com.welnelin.android.haoshiqi.apirequest.AuthCodeRequest;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.model.AccountBindMobileModel;
import com.welnelin.android.haoshiqi.model.AuthCode;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.order.adapter.TextWatcherAdapter;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Unbind phone and rebind.
 */
public class UnBindPhoneActivity extends DWDActivity {

    public EditText phoneEditText;
    public EditText codeEditText;

    public TextView leftTextView;
    public TextView centerTextView;
    public TextView getCodeTextView;
    public TextView unBindTextView;

    /**
     * This is true from a successful code send until the countdown finishes, and while it is true
     * the get-code button stays disabled.
     */
    public boolean isInCountDown;//is in count down
    public static final int ONE_SECOND = 1000;

    /**
     * The verify sid returned along with a verification URL; later code requests triggered by the
     * verification event attach it.
     */
    public String setVerifySid;

    public CountDownTimer countDownTimer;
    /**
     * Kept in a field so that a repeated submit can cancel the earlier bind call.
     */
    public AccountBindMobileReuqest request;

    @Override
    public View initViews(Bundle savedInstanceState) {
        setContentView(R.layout.new_activity_bind_phone);
        // Registering here, before any code can be requested, lets the verification result reach
        // onNotifyEvent.
        EventBus.getDefault().register(this);
        getCodeTextView = ViewHelper.getView(this, R.id.tv_getcode);
        unBindTextView = ViewHelper.getView(this, R.id.tv_unbind);
        codeEditText = ViewHelper.getView(this, R.id.et_code);
        phoneEditText = ViewHelper.getView(this, R.id.et_phone);
        phoneEditText.setHint(R.string.new_unbind_phone_hint);
        unBindTextView.setText(R.string.new_finish_and_bind);

        leftTextView = ViewHelper.getView(this, R.id.tv_base_top_left);
        centerTextView = ViewHelper.getView(this, R.id.tv_base_top_center);

        centerTextView.setText(R.string.new_unbind_mobile);


        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return null;
    }

    @Override
    public void initListeners(Bundle savedInstanceState) {
        codeEditText.addTextChangedListener(adapter);
        phoneEditText.addTextChangedListener(adapter);
        getCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button press sends empty verification fields with isVerify set to true, so the
                // stored verify sid is not attached.
                doGetAuthCode("", "", "", true);
            }
        });
        unBindTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEditText.getText().toString().trim();
                String verifyCode = codeEditText.getText().toString().trim();
                bindMobile(phone, verifyCode);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard skips unregistering when the activity is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Only sliding-verification events are handled. Their token, session id and signature go
        // into a new code request.
        if (event.getEventType() == NotifyEvent.ACTION_SLIDING_VERIFY) {
            String num = event.getString("nc_token");
            String sid = event.getString("csessionid");
            String type = event.getString("value");
            String sign = event.getString("sig");
            // Here isVerify is false, so the stored verify sid is attached if one is present.
            doGetAuthCode(sid, num, sign, false);
        }
    }

    /**
     * The same watcher is attached to both fields, and each edit re-checks both buttons.
     */
    public TextWatcherAdapter adapter = new TextWatcherAdapter() {
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            checkAuthCodeEnable();
            checkLoginEnable();
        }
    };

    /**
     * check phone and verify code
     */
    private void checkLoginEnable() {
        String phone = phoneEditText.getText().toString().trim();
        String pwd = codeEditText.getText().toString().trim();

        boolean enable = true;
        if (phone.length() <= 0) {
            enable = false;
        }
        if (pwd.length() <= 0) {
            enable = false;
        }
        unBindTextView.setEnabled(enable);
    }

    private void checkAuthCodeEnable() {
        boolean isAuthCodeEnable = true;
        // A running countdown disables the button whatever the phone field holds.
        if (isInCountDown) {
            isAuthCodeEnable = false;
        } else {
            String phone = phoneEditText.getText().toString().trim();
            if (phone.length() <= 0) {
                isAuthCodeEnable = false;
            }
        }
        getCodeTextView.setEnabled(isAuthCodeEnable);
    }

    private void doGetAuthCode(String setVerifySid, String noToken, final String sign, boolean isVerify) {
        // The phone is read when the call starts and captured for the success toast, so edits made
        // while the request runs do not change it.
        final String phone = phoneEditText.getText().toString().trim();
        AuthCodeRequest request = new AuthCodeRequest(new DataCallback<Envelope<AuthCode>>() {
            public void onSuccess(Envelope<AuthCode> envelope) {
                if (envelope.isSuccess(true)) {
                    AuthCode authCode = envelope.data;
                    // When res is true or no URL comes back, the code counts as sent and the
                    // countdown starts. Otherwise the user is sent to the URL and the sid is kept
                    // for the follow-up request.
                    if (authCode.res || TextUtils.isEmpty(authCode.verifyUrl)) {
                        codeOperation(authCode, phone);
                    } else {
                        JumpService.jump(authCode.verifyUrl);
                        UnBindPhoneActivity.this.setVerifySid = authCode.verifySid;
                    }
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }

            public void onError(int code, String msg) {
                ToastUtils.makeToast(msg);
            }
        });
        request.setPhone(phone);
        request.setType(7);
        request.setTarget(this);
        // The parameter shadows the field, so this sets the session id passed in (empty from the
        // button press).
        request.setSessionId(setVerifySid);
        // The stored sid is attached only when it is non-empty and the call did not come from the
        // button.
        if (!TextUtils.isEmpty(this.setVerifySid) && !isVerify) {
            request.setVerifySid(this.setVerifySid);
        }
        request.setSign(sign);
        request.setNcToken(noToken);
        request.doRequest(this);
    }

    private void codeOperation(AuthCode AuthCode, String phone) {
        // The countdown length is the expired value, taken as seconds.
        doLockAuthCode(AuthCode.expired);
        ToastUtils.makeToast(ResourceUtils.getResString(R.string.code_send_suc, new Object[]{phone}));
    }

    /**
     * Counts down from time seconds in 1000 ms ticks, showing whole seconds. For example, time 60
     * gives 60000 ms, and the first tick shows about "60s".
     */
    private void doLockAuthCode(int time) {
        isInCountDown = true;
        countDownTimer = new CountDownTimer((long) (time * 1000), 1000) {
            public void onFinish() {
                isInCountDown = false;
                // When the countdown ends, the button is enabled again only if the phone field is
                // non-empty.
                getCodeTextView.setEnabled(phoneEditText.getText().toString().trim().length() > 0);
                getCodeTextView.setText(R.string.get_code);
            }

            public void onTick(long millisUntilFinished) {
                getCodeTextView.setEnabled(false);
                getCodeTextView.setText(String.valueOf(millisUntilFinished / 1000) + "s");
            }
        };
        countDownTimer.start();
    }

    /**
     * Apart from the submit button being enabled, no check is made here. On success it returns
     * RESULT_OK and closes the screen, and on failure it shows the error.
     */
    private void bindMobile(String phone, String verifyCode) {
        if (request != null) {
            request.cancelRequest();
            request = null;
        }
        request = new AccountBindMobileReuqest(new DataCallback<Envelope<AccountBindMobileModel>>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.makeToast(msg);
            }

            @Override
            public void onSuccess(Envelope<AccountBindMobileModel> data) {
                if (data.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.makeToast(data.getErrorMsg());
                }
            }
        });
        request.setMobile(phone);
        request.setVerifyCode(verifyCode);
        // Both flags are sent as true, asking the server to merge and to unbind.
        request.setNeedMerge(true);
        request.setNeedUnbind(true);
        request.setTarget(this);
        request.doRequest(this);
    }
}
