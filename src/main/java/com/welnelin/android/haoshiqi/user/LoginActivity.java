/*
 * Login screen that signs a user in either by phone number and password or by a WeChat
 * authorization code, both through a single LoginRequest. A text watcher keeps the login button
 * enabled only while both fields have text. A tap on the button validates the input and sends the
 * request, while the WeChat entry shows a loading dialog and waits for a code delivered through
 * weChatCallBack. A successful response saves the user, sets RESULT_OK and finishes. The
 * reset-password and register screens are started for result, and an OK from either also finishes
 * this screen with RESULT_OK.
 */
package com.welnelin.android.haoshiqi.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.LoginRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.user.utils.UserInputCheckUtils;
import com.welnelin.android.haoshiqi.user.widget.PwdEditText;
import com.welnelin.android.haoshiqi.wxapi.WXEntryActivity;
import com.welnelin.android.haoshiqi.wxapi.WeChatCallBack;
import com.welnelin.android.haoshiqi.wxapi.WeChatUtils;

public class LoginActivity extends BaseTitleActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;//登录手机号
    @BindView(R.id.et_pwd)
    PwdEditText etPwd;//登录密码
    @BindView(R.id.tv_pwd_rest)
    TextView tvPwdRest;//忘记密码
    @BindView(R.id.btn_login)
    Button btnLogin;//登录动作
    @BindView(R.id.layout_wechat)
    RelativeLayout layoutWechat;//微信登录
    @BindView(R.id.tv_register)
    TextView tvRegister;//开始使用

    /**
     * Only the latest request is kept: doLogin cancels the previous one before replacing it, and
     * whenDestroy cancels whatever remains.
     */
    private LoginRequest loginRequest;//网络请求需要跟随activity的生命周期

    /**
     * Registered with WXEntryActivity on each WeChat tap. A returned code goes to doLogin, where
     * the non-null code skips the phone and password checks, while a cancel only closes the
     * loading dialog.
     */
    private WeChatCallBack weChatCallBack = new WeChatCallBack() {
        @Override
        public void onWeChatCallback(String code) {
            doLogin(code);
        }

        @Override
        public void onWeChatCancel() {
            cancelLoadingDialog();
        }
    };

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_login);
        // Must follow setContentView, since binding looks the views up in the layout that was just
        // set.
        ButterKnife.bind(this);
        setTitle(R.string.login);
    }

    @Override
    public void onPostCreate() {
        // Both fields share one watcher, so the button state is recomputed after either field
        // changes.
        etPhone.addTextChangedListener(textWatcher);
        etPwd.addTextChangedListener(textWatcher);
        btnLogin.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                doLogin(null);
            }
        });
        tvPwdRest.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Request code 17 is also used for registration, and onActivityResult treats
                // RESULT_OK from either screen as a finished login.
                startActivityForResult(new Intent(LoginActivity.this, PwdResetActivity.class), 17);
            }
        });
        layoutWechat.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // The dialog shown here is closed by onWeChatCancel, and also by onStop whenever
                // the activity stops.
                showLoadingDialog();
                WeChatUtils.getInstance().oauth(null);
                WXEntryActivity.setWeChatCallBack(weChatCallBack);
            }
        });
        tvRegister.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), 17);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelLoadingDialog();
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = etPhone.getText().toString().trim();
            String pwd = etPwd.getText().toString().trim();
            // Whitespace alone does not count: a phone field holding only spaces trims to length 0
            // and keeps the button disabled.
            btnLogin.setEnabled(phone.length() > 0 && pwd.length() > 0);
        }
    };

    @Override
    public void whenDestroy() {
        if(loginRequest != null){
            loginRequest.cancelRequest();
        }
    }

    /**
     * 登录动作
     *
     * @param code
     */
    private void doLogin(String code) {
        // Phone and password are read even on the WeChat path, but they are used only when code is
        // null.
        String phone = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        // A null code means phone login, so only that path validates input. Each failed check
        // shows a toast and sends nothing.
        if (code == null) {
            if (!UserInputCheckUtils.checkPhoneNumber(phone)) {
                ToastUtils.makeToast(R.string.phone_format_error);
                return;
            }
            if (!UserInputCheckUtils.checkPwd(pwd)) {
                ToastUtils.makeToast(R.string.pwd_format_error);
                return;
            }
        }
        if (loginRequest != null) {
            loginRequest.cancelRequest();
        }
        // On a server-level failure the envelope's error message is shown and the screen stays
        // open. Transport errors show the message passed to onError.
        loginRequest = new LoginRequest(new DataCallback<Envelope<User>>() {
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
        // The code decides the login type: WeChat sends only the code, and phone login sends
        // mobile and password.
        if (code != null) {
            loginRequest.setType(LoginRequest.TYPE_WECHAT);
            loginRequest.setCode(code);
        } else {
            loginRequest.setType(LoginRequest.TYPE_PHONE);
            loginRequest.setMobile(phone);
            loginRequest.setPwd(pwd);
        }
        loginRequest.setTarget(this);
        loginRequest.doRequest(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both started screens use request code 17, so any other request or a non-OK result is
        // ignored and this screen stays open.
        if (resultCode == RESULT_OK && requestCode == 17) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
