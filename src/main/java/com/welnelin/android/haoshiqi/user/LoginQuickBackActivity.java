/*
 * Drives a phone-number quick-login screen with three routes: an SMS code, OAuth with WeChat, or
 * the password and registration screens. One text watcher on both inputs decides when the code and
 * login buttons are enabled. A code request either starts a countdown that locks the code button,
 * or jumps to a verify URL and keeps its sid; the sliding-verification result then comes back on
 * the event bus as a NotifyEvent and repeats the request. A successful login saves the user, binds
 * the push client, and then either starts the binding flow or finishes with RESULT_OK. Results
 * from child screens come back through onActivityResult.
 */
package com.welnelin.android.haoshiqi.user;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.AuthCodeRequest;
import com.welnelin.android.haoshiqi.apirequest.LoginRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.model.AuthCode;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.LoginBehavior;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.push.PushUtils;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.user.sms.SmsReceiveActivity;
import com.welnelin.android.haoshiqi.user.sms.SmsUtils;
import com.welnelin.android.haoshiqi.user.utils.BindUtils;
import com.welnelin.android.haoshiqi.wxapi.WXEntryActivity;
import com.welnelin.android.haoshiqi.wxapi.WeChatCallBack;
import com.welnelin.android.haoshiqi.wxapi.WeChatUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快捷登录
 */

public class LoginQuickBackActivity extends SmsReceiveActivity implements WeChatUtils.InstallCallBack{
    @BindView(R.id.et_phone)
    public EditText etPhone;
    @BindView(R.id.et_code)
    public EditText etCode;
    @BindView(R.id.btn_auth_code)
    public Button btnAuthCode;
    @BindView(R.id.btn_login)
    public Button btnLogin;
    @BindView(R.id.layout_login_pwd)
    public LinearLayout layoutLoginPwd;
    @BindView(R.id.layout_wechat)
    public RelativeLayout layoutWechat;

    /**
     * Holds what SmsUtils.register returned in onCreate; whenDestroy unregisters it when non-null
     * and logs anything thrown.
     */
    public BroadcastReceiver receiver;

    public static final int ONE_SECOND = 1000;
    public static final String NEW_USER = "new_user";
    /**
     * Set when the server answers a code request with a verify URL; later requests send it unless
     * the caller passes unsetVerifySid.
     */
    public String setVerifySid;
    /**
     * True from doLockAuthCode until the timer's onFinish; while true, checkAuthCodeEnable keeps
     * the code button disabled whatever the phone text.
     */
    public boolean isInCountDown = false;
    public CountDownTimer countDownTimer;

    /**
     * Read from the NEW_USER extra in onPostCreate and passed on to the password screen;
     * doNewUserAction does nothing unless it is true.
     */
    public boolean isNewUser = false;

    @Override
    public void onCreate() {
        setTitle(R.string.login_quick);
        setMenuTitle(R.string.register);
        // Registered before any request so onNotifyEvent can receive sliding-verification results;
        // onDestroy unregisters only if still registered.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_login_quick);
        ButterKnife.bind(this);
        receiver = SmsUtils.register(this, new SmsUtils.AuthCodeCallBack() {
            @Override
            public void onGetAuthCode(String code) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clearing both fields fires the shared watcher, so both buttons become disabled for the
        // reused screen.
        etPhone.setText("");
        etCode.setText("");
    }

    @Override
    public void whenDestroy() {
        try{
            if(receiver != null){
                unregisterReceiver(receiver);
            }
        }catch (Throwable throwable){
            LogUtils.e(throwable.getMessage(), throwable);
        }
    }

    @Override
    public void onPostCreate() {
        isNewUser = getIntent().getBooleanExtra(NEW_USER, false);
        etPhone.addTextChangedListener(emptyCheckWatcher);
        etCode.addTextChangedListener(emptyCheckWatcher);
        setEtSmsCode(etCode);
        btnAuthCode.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Passes empty verification data with unsetVerifySid true, so a press never sends
                // a stored verify sid.
                doGetAuthCode("", "", "", true);
            }
        });
        btnLogin.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // A null union id selects the SMS-code branch of doLogin.
                doLogin(null);
            }
        });
        layoutLoginPwd.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(LoginQuickBackActivity.this, LoginBackActivity.class);
                // Request code 17 is shared with registration; a RESULT_OK from either screen also
                // closes this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(NEW_USER, isNewUser);
                startActivityForResult(intent, 17);
            }
        });
        layoutWechat.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // The dialog is dismissed by the cancel callback, notInstallCallBack, login
                // completion or onStop, whichever comes first.
                showLoadingDialog();
                WeChatUtils.getInstance().oauth(LoginQuickBackActivity.this);
                // Registers weChatCallBack so the OAuth code returned by the flow reaches doLogin.
                WXEntryActivity.setWeChatCallBack(weChatCallBack);
            }
        });
    }

    private void checkAuthCodeEnable(){
        // Trimmed text is tested, so a phone field of only spaces leaves the button disabled.
        btnAuthCode.setEnabled(!isInCountDown && etPhone.getText().toString().trim().length() > 0);
    }

    private void checkLoginEnable(){
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Login needs both trimmed fields non-empty; "  " in either keeps it disabled.
        btnLogin.setEnabled((phone.length() > 0) & (code.length() > 0));
    }

    // 输入发生变化后的回调
    public TextWatcher emptyCheckWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both checks run on every edit of either field because the two fields share this
            // watcher.
            checkAuthCodeEnable();
            checkLoginEnable();
        }
    };


    @Override
    public void onMenuClick() {
        startActivityForResult(new Intent(this, RegisterActivity.class), 17);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, cancellation included, leaves this screen as it is.
        if(resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
            // 17 comes from the password or registration screen; success there counts as success
            // here.
            case 17:
                doNewUserAction();
                setResult(RESULT_OK);
                finish();
                break;
            case 1001:
                startNextStep();
                break;
            case 1000:
                // For 1000, no data or a non-zero "type" goes on to the next step; type 0, which
                // is also the default when the extra is absent, logs out locally and on the server
                // and keeps this screen open.
                if(data == null) startNextStep();
                else if(data.getIntExtra("type", 0) == 0){
                    User.logOut();
                    User.logoutWithServer();
                }else{
                    startNextStep();
                }
                break;
        }
    }


    /**
     * Delivered on the main thread so the follow-up request and its toasts run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        if (notifyEvent.getEventType() == NotifyEvent.ACTION_SLIDING_VERIFY) {
            String verifyToken = notifyEvent.getString("nc_token");
            String sessionId = notifyEvent.getString("csessionid");
            notifyEvent.getString("value");
            String sig = notifyEvent.getString("sig");
            // unsetVerifySid is false, so a verify sid stored from the earlier response is
            // attached.
            doGetAuthCode(sessionId, verifyToken, sig, false);
        }
    }
    /**
     * 获取短信认证码
     */
    private void doGetAuthCode(String sessionId, String verifyToken, String sig, boolean unsetVerifySid) {
        final String phone = etPhone.getText().toString().trim();
        AuthCodeRequest authCodeRequest = new AuthCodeRequest(new DataCallback<Envelope<AuthCode>>() {
            @Override
            public void onSuccess(Envelope<AuthCode> response) {
                if (response.isSuccess(true)) {
                    AuthCode authCode = response.data;
                    // A true res or an empty verify URL means the code was sent: the button locks
                    // for the expired number of seconds.
                    if (authCode.res || TextUtils.isEmpty(authCode.verifyUrl)) {
                        doLockAuthCode(authCode.expired);
                        ToastUtils.makeToast(ResourceUtils.getResString(R.string.code_send_suc, phone));
                    } else {
                        // Otherwise the user is sent to the verify URL; its sid is kept for the
                        // retry that onNotifyEvent triggers.
                        JumpService.jump(authCode.verifyUrl);
                        setVerifySid = authCode.verifySid;

                    }
                } else {
                    ToastUtils.makeToast(response.getErrorMsg());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
            }
        });
        authCodeRequest.setPhone(phone);
        // Every code request from this screen uses type 5.
        authCodeRequest.setType(5);
        authCodeRequest.setTarget(this);
        authCodeRequest.setSessionId(sessionId);
        if (!TextUtils.isEmpty(setVerifySid) && !unsetVerifySid) {
            authCodeRequest.setVerifySid(setVerifySid);
        }
        authCodeRequest.setSign(sig);
        authCodeRequest.setNcToken(verifyToken);
        authCodeRequest.doRequest(this);
    }

    private void doLockAuthCode(int countDown) {
        isInCountDown = true;
        // countDown is in seconds, e.g. 60 gives a 60000 ms timer ticking every 1000 ms; the label
        // shows whole seconds left, truncated, so 42500 ms shows "42s".
        countDownTimer = new CountDownTimer(countDown * ONE_SECOND, ONE_SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnAuthCode.setEnabled(false);
                btnAuthCode.setText(String.valueOf(millisUntilFinished / ONE_SECOND) + "s");
            }

            @Override
            public void onFinish() {
                isInCountDown = false;
                // Same rule as checkAuthCodeEnable now that isInCountDown is false: enabled only
                // with a non-empty phone.
                btnAuthCode.setEnabled(etPhone.getText().toString().trim().length() > 0);
                btnAuthCode.setText(R.string.get_code);
            }
        };
        countDownTimer.start();
    }

    /**
     * 登录操作
     */
    private void doLogin(String wxUnionId) {
        final String phone = etPhone.getText().toString().trim();
        final String smsCode = etCode.getText().toString().trim();

        // 登录
        LoginRequest loginRequest = new LoginRequest(new DataCallback<Envelope<User>>() {
            @Override
            public void onSuccess(Envelope<User> response) {
                if (response.isSuccess(true)) {
                    // 成功
                    User user = response.data;
                    user.saveUser();
                    PushUtils.bindClientId(LoginQuickBackActivity.this);
                    // When BindUtils.bind returns true, this screen stays open and startNextStep
                    // is not called here.
                    if(!BindUtils.bind(LoginQuickBackActivity.this, user.needBind, user.forceBind)){
                        startNextStep();
                    }
                } else {
                    ToastUtils.makeToast(response.getErrorMsg());
                }
                // Runs after both the success and the error-envelope branch, so the dialog never
                // outlives the response.
                cancelLoadingDialog();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
                cancelLoadingDialog();
            }
        });
        // A non-null value is the OAuth code and is sent as the login code with the WeChat type;
        // null sends phone and SMS code as a quick login.
        if(wxUnionId != null){
            loginRequest.setType(LoginRequest.TYPE_WECHAT);
            loginRequest.setCode(wxUnionId);
        }else{
            loginRequest.setType(LoginRequest.TYPE_LOGIN_QUICK);
            loginRequest.setVerifyCode(smsCode);
            loginRequest.setMobile(phone);
        }
        loginRequest.setTarget(LoginQuickBackActivity.this);
        loginRequest.doRequest(LoginQuickBackActivity.this);
    }

    /**
     * Acts only for new users whose logged-in user has a login behavior: "toast" or "tosta" shows
     * its text, "redirect" jumps to its link, and any other type does nothing.
     */
    private void doNewUserAction(){
        if(isNewUser){
            User user = User.getLoginUser();
            if(user != null && user.loginBehavior != null){
                LoginBehavior loginBehavior = user.loginBehavior;
                String type = loginBehavior.getType();
                if("toast".equals(type) || "tosta".equals(type)){
                    // Toast
                    ToastUtils.makeToast(user.loginBehavior.getText());
                }else if("redirect".equals(type)){
                    // 跳转
                    JumpService.jump(user.loginBehavior.getLink());
                }
            }
        }
    }

    public WeChatCallBack weChatCallBack = new WeChatCallBack() {
        @Override
        public void onWeChatCallback(String code) {
            // The OAuth code is passed as wxUnionId, which picks the WeChat branch of doLogin.
            doLogin(code);
        }

        @Override
        public void onWeChatCancel() {
            cancelLoadingDialog();
        }
    };

    /**
     * Common exit: apply any new-user behavior, report RESULT_OK to the caller, close.
     */
    private void startNextStep() {
        doNewUserAction();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void notInstallCallBack() {
        // Only dismisses the loading dialog shown before OAuth started.
        cancelLoadingDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the loading dialog from staying up while the screen is not visible.
        cancelLoadingDialog();
    }
}
