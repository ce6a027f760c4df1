/*
 * Signs a user in either with a mobile number and password or with a WeChat authorization code,
 * and closes with RESULT_OK once login or a follow-up screen completes. onCreate sets the layout
 * and binds the views, and onPostCreate then wires the listeners. The text watcher gates the login
 * button. The login button and the WeChat callback both go through doLogin, which cancels and
 * replaces the request held in loginRequest. On a successful reply the user is saved and the push
 * client id is bound, and the activity finishes unless BindUtils.bind returns true.
 * onActivityResult turns the results of the screens started here into finishing or logging out,
 * and whenDestroy cancels any pending request.
 */
package com.welnelin.android.haoshiqi.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.LoginRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.push.PushUtils;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.user.utils.BindUtils;
import com.welnelin.android.haoshiqi.user.utils.UserInputCheckUtils;
import com.welnelin.android.haoshiqi.user.widget.PwdEditText;
import com.welnelin.android.haoshiqi.wxapi.WXEntryActivity;
import com.welnelin.android.haoshiqi.wxapi.WeChatCallBack;
import com.welnelin.android.haoshiqi.wxapi.WeChatUtils;

public class LoginBackActivity extends BaseTitleActivity implements WeChatUtils.InstallCallBack {

    @BindView(R.id.et_phone)
    public EditText etPhone;
    @BindView(R.id.et_pwd)
    public PwdEditText etPwd;
    @BindView(R.id.btn_login)
    public Button btnLogin;
    @BindView(R.id.layout_wechat)
    public RelativeLayout layoutWechat;
    @BindView(R.id.layout_login_quick)
    public LinearLayout layoutLoginQuick;
    /**
     * Holds the latest login request: doLogin cancels and replaces it, and whenDestroy cancels it.
     */
    public LoginRequest loginRequest;

    @Override
    public void onCreate() {
        // The layout must be set before ButterKnife.bind, or the bound view fields cannot be
        // found.
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setTitle(R.string.login);
        setMenuTitle(R.string.register);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMenuClick() {
        // Request code 17 is shared with the quick-login screens, and onActivityResult finishes
        // this activity with RESULT_OK when either returns OK.
        startActivityForResult(new Intent(this, RegisterActivity.class), 17);
    }

    @Override
    public void onPostCreate() {
        // One watcher serves both fields, so the button state is re-evaluated when either field
        // changes.
        etPhone.addTextChangedListener(textWatcher);
        etPwd.addTextChangedListener(textWatcher);

        btnLogin.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // A null token selects the mobile and password path in doLogin.
                doLogin(null);
            }
        });

        layoutWechat.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // The loading dialog is dismissed in onStop or in notInstallCallBack. The code
                // produced by the authorization arrives through weChatCallBack, which is
                // registered statically on WXEntryActivity.
                showLoadingDialog();
                WeChatUtils.getInstance().oauth(LoginBackActivity.this);
                WXEntryActivity.setWeChatCallBack(weChatCallBack);
            }
        });

        layoutLoginQuick.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                UMengEventUtils.loginQucik(this.getClass().getName());
                Intent intent;
                // Picks the one-key login screen when User.canOneKeyLogin() is true, and the quick
                // login screen otherwise.
                if (User.canOneKeyLogin()) {
                    intent = new Intent(LoginBackActivity.this, OneclickLoginActivity.class);
                } else {
                    intent = new Intent(LoginBackActivity.this, LoginQuickActivity.class);
                }
                // With CLEAR_TOP, if that activity is already in the task, the activities above it
                // are removed instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 17);
            }
        });
    }

    @Override
    public void whenDestroy() {
        BaseRequest request = this.loginRequest;
        if (request != null) {
            request.cancelRequest();
        }
    }

    public WeChatCallBack weChatCallBack = new WeChatCallBack() {
        @Override
        public void onWeChatCallback(String code) {
            // The code is passed as the token, so doLogin takes the WeChat path and ignores the
            // input fields.
            doLogin(code);
        }

        @Override
        public void onWeChatCancel() {
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = etPhone.getText().toString().trim();
            String pwd = etPwd.getText().toString().trim();
            // Requires a non-empty phone and a trimmed password of at least 6 characters: "12345"
            // keeps the button disabled and "123456" enables it. The full format check is left to
            // checkPwd in doLogin.
            btnLogin.setEnabled(phone.length() > 0 && pwd.length() >= 6);
        }
    };

    private void doLogin(final String token) {
        String mobile = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        // The password format is checked only for phone login, because a WeChat login sends the
        // code instead of the fields.
        if (token == null && !UserInputCheckUtils.checkPwd(pwd)) {
            ToastUtils.makeToast(R.string.pwd_format_error);
            return;
        }

        // Any earlier request is cancelled before the reference is replaced, so loginRequest
        // always names the newest request.
        BaseRequest previousRequest = this.loginRequest;
        if (previousRequest != null) {
            previousRequest.cancelRequest();
        }
        loginRequest = new LoginRequest(new DataCallback<Envelope<User>>() {
            @Override
            public void onError(int resultCode, String err) {
                ToastUtils.makeToast(err);
            }

            @Override
            public void onSuccess(Envelope<User> envelope) {
                // A reply that is not successful shows the envelope's error message and leaves the
                // activity open.
                if (envelope.isSuccess(true)) {
                    User user = envelope.data;
                    user.saveUser();
                    PushUtils.bindClientId(LoginBackActivity.this);
                    // startNextStep runs only when BindUtils.bind returns false. When it returns
                    // true the activity stays open, and finishing then depends on
                    // onActivityResult.
                    if (!BindUtils.bind(LoginBackActivity.this, user.needBind, user.forceBind)) {
                        startNextStep();
                    }
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }
        });
        // type 2: WeChat code login, type 1: mobile + password login
        if (token != null) {
            loginRequest.setType(LoginRequest.TYPE_WECHAT);
            loginRequest.setCode(token);
        } else {
            loginRequest.setType(LoginRequest.TYPE_PHONE);
            loginRequest.setMobile(mobile);
            loginRequest.setPwd(pwd);
        }
        // The target and the request fields must be set before doRequest sends the request.
        loginRequest.setTarget(this);
        loginRequest.doRequest(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        cancelLoadingDialog();
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, including a cancel, is ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // With no data the activity finishes. A missing or zero "type" extra logs the user out
            // both locally and on the server and keeps the activity open, while for example type=1
            // finishes it.
            case 1000: {
                if (data == null) { // type not present
                    startNextStep();
                } else if (data.getIntExtra("type", 0) == 0) { //not bind
                    User.logOut();
                    User.logoutWithServer();
                } else { //bind
                    startNextStep();
                }
            }
            break;
            case 1001: {
                startNextStep();
            }
            break;
            case 17: {
                // Passes RESULT_OK back from the register or quick-login screen, so the caller
                // sees a completed login.
                setResult(RESULT_OK);
                finish();
            }
            break;
            default:
        }
    }

    private void startNextStep() {
        // RESULT_OK tells the caller that login has finished.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void notInstallCallBack() {
        // Dismisses the dialog shown by the WeChat click when the install callback reports that
        // the app is not installed.
        cancelLoadingDialog();
    }

}
