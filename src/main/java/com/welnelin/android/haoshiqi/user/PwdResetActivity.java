/*
 * Password reset screen where the user requests a verification code for a phone number, then
 * submits phone, code and new password. A shared watcher enables the code button while the phone
 * field has text and no countdown runs, and enables the reset button while all three fields have
 * text. A successful code request starts a countdown of the server-given length that keeps the
 * code button disabled and shows the seconds left. A successful reset saves the returned user,
 * sets RESULT_OK and finishes, and whenDestroy cancels the timer and both requests.
 */
package com.welnelin.android.haoshiqi.user;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.AuthCodeRequest;
import com.welnelin.android.haoshiqi.apirequest.PwdRetRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.model.AuthCode;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.user.utils.UserInputCheckUtils;
import com.welnelin.android.haoshiqi.user.widget.PwdEditText;

/**
 * 密码重置
 */
public class PwdResetActivity extends BaseTitleActivity {
    /**
     * Milliseconds per second, used both as the timer tick interval and to convert between seconds
     * and milliseconds.
     */
    private static final int ONE_SECOND = 1000;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_auth_code)
    Button btnAuthCode;
    @BindView(R.id.et_pwd)
    PwdEditText etPwd;
    @BindView(R.id.btn_reset)
    Button btnReset;

    private AuthCodeRequest authCodeRequest;//验证码请求
    private CountDownTimer countDownTimer;//重试间隔计时
    private PwdRetRequest pwdRetRequest;//重置密码请求
    /**
     * Read by emptyWatcher, so typing in the phone field during a countdown cannot re-enable the
     * code button.
     */
    private boolean isInCountdown;//是否在验证码倒计时
    private TextWatcher emptyWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = etPhone.getText().toString().trim();
            String code = etCode.getText().toString().trim();
            String pwd = etPwd.getText().toString().trim();
            // With the phone filled but no code yet, the code button can be enabled while the
            // reset button stays disabled.
            btnAuthCode.setEnabled(!isInCountdown && phone.length() > 0);
            btnReset.setEnabled(phone.length() > 0 && code.length() > 0 && pwd.length() > 0);
        }
    };

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_pwd_reset);
        ButterKnife.bind(this);
        setTitle(R.string.pwd_reset_title);
    }

    @Override
    public void onPostCreate() {
        // One watcher is attached to all three fields, so both button states follow any edit.
        etCode.addTextChangedListener(emptyWatcher);
        etPhone.addTextChangedListener(emptyWatcher);
        etPwd.addTextChangedListener(emptyWatcher);
        btnAuthCode.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                doGetAuthCode();
            }
        });
        btnReset.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                doResetPwd();
            }
        });
    }

    /**
     * 重置密码
     */
    private void doResetPwd() {
        final String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        // Checks run phone first, then password, so only the first failure is shown. The code only
        // has to be non-empty, which the reset button's enabling already ensures.
        if (!UserInputCheckUtils.checkPhoneNumber(phone)) {
            ToastUtils.makeToast(R.string.phone_format_error);
        } else if (!UserInputCheckUtils.checkPwd(pwd)) {
            ToastUtils.makeToast(R.string.pwd_format_error);
        } else {
            pwdRetRequest = new PwdRetRequest(new DataCallback<Envelope<User>>() {
                @Override
                public void onSuccess(Envelope<User> resultPacket) {
                    if (resultPacket.isSuccess(true)) {
                        resultPacket.data.saveUser();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.makeToast(resultPacket.getErrorMsg());
                    }
                }

                @Override
                public void onError(int status, String errorMsg) {
                    ToastUtils.makeToast(errorMsg);
                }
            });
            // The request is kept in pwdRetRequest so that whenDestroy can cancel it.
            pwdRetRequest.setCode(code);
            pwdRetRequest.setMobile(phone);
            pwdRetRequest.setPwd(pwd);
            pwdRetRequest.setTarget(this);
            pwdRetRequest.doRequest(this);
        }
    }

    /**
     * 获取验证码
     */
    private void doGetAuthCode() {
        final String phone = etPhone.getText().toString().trim();
        if (!UserInputCheckUtils.checkPhoneNumber(phone)) {
            ToastUtils.makeToast(R.string.phone_format_error);
        } else {
            // Cancels any earlier code request before the field is replaced, so whenDestroy can
            // still reach the one in flight.
            if (authCodeRequest != null) {
                authCodeRequest.cancelRequest();
            }
            authCodeRequest = new AuthCodeRequest(new DataCallback<Envelope<AuthCode>>() {
                @Override
                public void onSuccess(Envelope<AuthCode> resultPacket) {
                    if (resultPacket.isSuccess(true)) {
                        AuthCode authCode = resultPacket.data;
                        // The server's expiry in seconds sets the countdown length, and the toast
                        // passes the phone number into the sent-message string.
                        doLockAuthCode(authCode.expired);
                        ToastUtils.makeToast(ResourceUtils.getResString(R.string.code_send_suc, phone));
                    } else {
                        ToastUtils.makeToast(resultPacket.getErrorMsg());
                    }
                }

                @Override
                public void onError(int status, String errorMsg) {
                    ToastUtils.makeToast(errorMsg);
                }
            });
            authCodeRequest.setPhone(phone);
            authCodeRequest.setType(1);
            authCodeRequest.setTarget(this);
            authCodeRequest.doRequest(this);
        }
    }

    /**
     * 锁定验证码获取
     *
     * @param expiredSeconds
     */
    private void doLockAuthCode(int expiredSeconds) {
        isInCountdown = true;
        // Both length and interval are in milliseconds: an expiry of 60 gives 60 * 1000 = 60000
        // ms, with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(expiredSeconds * ONE_SECOND, ONE_SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling on every tick keeps the button off for the whole countdown.
                btnAuthCode.setEnabled(false);
                // Integer division truncates, so 59400 ms left shows "59s".
                btnAuthCode.setText(String.valueOf(millisUntilFinished / ONE_SECOND) + "s");
            }

            @Override
            public void onFinish() {
                // Cleared before re-enabling, so later watcher runs see the countdown as over.
                isInCountdown = false;
                // Re-enables under the same phone-not-empty rule the watcher uses, then restores
                // the original label.
                btnAuthCode.setEnabled(etPhone.getText().toString().trim().length() > 0);
                btnAuthCode.setText(R.string.get_code);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void whenDestroy() {
        // Cancelling stops further ticks from touching the button after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (authCodeRequest != null) {
            authCodeRequest.cancelRequest();
        }
        if (pwdRetRequest != null) {
            pwdRetRequest.cancelRequest();
        }
    }
}
