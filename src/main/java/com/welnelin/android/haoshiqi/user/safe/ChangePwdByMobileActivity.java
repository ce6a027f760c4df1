/*
 * Lets a logged-in user set a new login password by confirming an SMS code sent to their phone
 * number. Tapping the code button asks the server for a code. The server either sends it, which
 * starts a countdown lock on the button, or returns a verification URL to open. A later
 * sliding-verify NotifyEvent arrives on the EventBus and repeats the code request with its tokens
 * and the stored verify sid. The reset button stays disabled until a code is entered and the
 * password has at least six characters. It then sends the code and password, saves the returned
 * user and finishes with RESULT_OK.
 */
package com.welnelin.android.haoshiqi.user.safe;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.AuthCodeRequest;
import com.welnelin.android.haoshiqi.apirequest.PwdRetRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.model.AuthCode;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.user.sms.SmsReceiveActivity;
import com.welnelin.android.haoshiqi.user.utils.UserInputCheckUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePwdByMobileActivity extends SmsReceiveActivity {

    @BindView(R.id.btn_auth_code)
    public Button btnAuthCode;

    @BindView(R.id.et_pwd)
    public EditText etPwd;

    @BindView(R.id.btn_reset)
    public Button btnReset;

    @BindView(R.id.tv_mobile)
    public TextView tvMobile;

    @BindView(R.id.et_code)
    public EditText etCode;

    @BindView(R.id.img_code_clear)
    public ImageView codeClearImageView;
    @BindView(R.id.img_pwd_clear)
    public ImageView pwdClearImageView;
    @BindView(R.id.cb_pwd)
    public CheckBox pwdCheckBox;

    /**
     * Milliseconds per second, used both to scale the server's expiry into a timer length and as
     * the tick interval.
     */
    public static final int ONE_SECOND = 1000;
    public CountDownTimer countDownTimer;
    /**
     * Set to true when the countdown starts in doLockAuthCode and back to false in onFinish.
     */
    public boolean isInCountdown;

    public AuthCodeRequest authCodeRequest;
    public PwdRetRequest pwdRetRequest;
    /**
     * One watcher is shared by both input fields, so typing in either one rechecks the reset
     * button and both clear icons together.
     */
    public TextWatcher emptyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String code = etCode.getText().toString().trim();
            String pwd = etPwd.getText().toString().trim();
            // Lengths are taken after trimming: a code "1234" with password "abc12" (5 characters)
            // leaves the button disabled, and "abc123" enables it.
            btnReset.setEnabled(code.length() > 0 && pwd.length() >= 6);

            setClearVisible(etCode, codeClearImageView);
            setClearVisible(etPwd, pwdClearImageView);
        }
    };

    /**
     * Holds the verify sid from a response that asked for extra verification, so the follow-up
     * request from the sliding-verify event can send it back.
     */
    public String setVerifySid;

    /**
     * Two callers use this method: the code button, with empty tokens and skipVerifySid true, and
     * onNotifyEvent, with the slider tokens and skipVerifySid false. Any earlier request is
     * cancelled first, so only the latest response is handled.
     */
    private void doGetAuthCode(String sessionId, String ncToken, String sign, boolean skipVerifySid) {
        if (authCodeRequest != null) {
            authCodeRequest.cancelRequest();
        }
        authCodeRequest = new AuthCodeRequest(new DataCallback<Envelope<AuthCode>>() {
            @Override
            public void onSuccess(Envelope<AuthCode> envelope) {
                if (envelope.isSuccess(true)) {
                    AuthCode data = envelope.data;
                    // A true res, or a missing verifyUrl, counts as the code having been sent.
                    // Otherwise the user is sent to verifyUrl and the countdown does not start.
                    if (data.res || TextUtils.isEmpty(data.verifyUrl)) {
                        doLockAuthCode(data.expired);
                        ToastUtils.makeToast(ResourceUtils.getResString(R.string.code_send_suc, User.getLoginUser().mobile));
                    } else {
                        JumpService.jump(data.verifyUrl);
                        // An empty sid does not overwrite one stored earlier.
                        if (!TextUtils.isEmpty(data.verifySid)) {
                            setVerifySid = data.verifySid ;
                        }
                    }
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.makeToast(msg);
            }
        });
        authCodeRequest.setType(6);
        authCodeRequest.setTarget(this);
        authCodeRequest.setSessionId(sessionId);
        // The stored sid goes out only when one is known and the caller did not ask to skip it.
        if (!TextUtils.isEmpty(this.setVerifySid) && !skipVerifySid) {
            authCodeRequest.setVerifySid(this.setVerifySid);
        }
        authCodeRequest.setSign(sign);
        authCodeRequest.setNcToken(ncToken);
        authCodeRequest.doRequest(this);
    }

    /**
     * expired is in seconds. With 60 the timer runs 60 × 1000 = 60000 ms, ticking every 1000 ms,
     * and the label counts down from about 60 by integer division.
     */
    private void doLockAuthCode(int expired) {
        isInCountdown = true;
        countDownTimer = new CountDownTimer(expired * ONE_SECOND, ONE_SECOND) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The button is disabled on every tick and enabled again only in onFinish.
                btnAuthCode.setEnabled(false);
                btnAuthCode.setText(String.valueOf(millisUntilFinished / ONE_SECOND) + "s后重试");
            }

            @Override
            public void onFinish() {
                isInCountdown = false;
                btnAuthCode.setEnabled(true);
                btnAuthCode.setText(R.string.get_code);
            }
        };
        countDownTimer.start();
    }

    /**
     * The password format is checked locally before any request is built, so a rejected password
     * shows a toast and sends nothing.
     */
    private void doResetPwd() {
        String code = etCode.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        if (!UserInputCheckUtils.checkPwd(pwd)) {
            ToastUtils.makeToast(R.string.pwd_format_error);
            return;
        }
        pwdRetRequest = new PwdRetRequest(new DataCallback<Envelope<User>>() {
            @Override
            public void onSuccess(Envelope<User> envelope) {
                // On success the returned user is saved before the activity closes, and RESULT_OK
                // tells the caller the change went through.
                if (envelope.isSuccess(true)) {
                    User user = envelope.data;
                    user.saveUser();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.makeToast(msg);
            }
        });
        pwdRetRequest.setCode(code);
        pwdRetRequest.setPwd(pwd);
        pwdRetRequest.setType(PwdRetRequest.TYPE_PWD_SET);
        pwdRetRequest.setTarget(this);
        pwdRetRequest.doRequest(this);
    }

    @Override
    public void onCreate() {
        // The layout must be set before ButterKnife binds the fields. Registering here lets the
        // sliding-verify result reach onNotifyEvent.
        setContentView(R.layout.activity_pwd_reset_by_mobile);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        setTitle(R.string.safe_login_pwd);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check makes sure unregister runs only for a subscriber that is still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, because the handler builds a request and can later update
     * views. Only sliding-verify events are acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        if (notifyEvent.getEventType() == NotifyEvent.ACTION_SLIDING_VERIFY) {
            String ncToken = notifyEvent.getString("nc_token");
            String sessionId = notifyEvent.getString("csessionid");
            notifyEvent.getString("value");
            String sign = notifyEvent.getString("sig");
            doGetAuthCode(sessionId, ncToken, sign, false);
        }
    }

    @Override
    public void onPostCreate() {
        // The listeners are attached here, after onCreate has bound the views.
        etCode.addTextChangedListener(emptyWatcher);
        etPwd.addTextChangedListener(emptyWatcher);
        // The password starts masked. The checkbox below switches between showing and masking it.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        setClearListener(codeClearImageView, etCode);
        setClearListener(pwdClearImageView, etPwd);
        etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setClearVisible(etCode, codeClearImageView);
            }
        });
        etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setClearVisible(etPwd, pwdClearImageView);
            }
        });

        setEtSmsCode(etCode);
        User loginUser = User.getLoginUser();
        // With no logged-in user, the format gets 0 in place of a mobile number.
        tvMobile.setText(ResourceUtils.getResString(R.string.bind_change_phone_format, (loginUser != null ? loginUser.mobile : 0)));
        btnAuthCode.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // A button press carries no slider tokens and skips the stored sid, so it always
                // starts a fresh request.
                doGetAuthCode("","", "", true);
            }
        });
        btnReset.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                doResetPwd();
            }
        });
        //事件监听
        pwdCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    private void setClearListener(ImageView imageView, final EditText editText) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }

    /**
     * The clear icon shows only when its field has focus and is not empty, and is hidden in every
     * other case.
     */
    private void setClearVisible(EditText editText, ImageView imageView) {
        if (editText.hasFocus()) {
            String str = editText.getText().toString();
            if (str.length() > 0) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void whenDestroy() {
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
