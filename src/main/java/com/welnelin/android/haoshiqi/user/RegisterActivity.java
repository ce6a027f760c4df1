/*
 * Registers a new account from a phone number, SMS code and password, or signs the user in through
 * WeChat or Alipay authorization, and finishes with RESULT_OK on success. One shared text watcher
 * on the three input fields re-runs the checks that enable the code and register buttons and show
 * or hide each field's clear icon. A code request may return a verification URL instead of sending
 * the SMS. In that case the returned sid is stored, and a later EventBus NotifyEvent repeats the
 * request with captcha tokens. For Alipay, a server sign is fetched, AuthTask runs on a worker
 * thread, and its result is passed to mHandler, which calls loginByAli. Pending register and code
 * requests and the countdown are cancelled in whenDestroy.
 */
package com.welnelin.android.haoshiqi.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.AuthTask;
import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.AuthCodeRequest;
import com.welnelin.android.haoshiqi.apirequest.LoginRequest;
import com.welnelin.android.haoshiqi.apirequest.RegisterRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.browser.WebBrowserActivity;
import com.welnelin.android.haoshiqi.checkout.AuthResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.im.UDeskService;
import com.welnelin.android.haoshiqi.model.AliSign;
import com.welnelin.android.haoshiqi.model.AuthCode;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.push.PushUtils;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.user.sms.SmsReceiveActivity;
import com.welnelin.android.haoshiqi.user.utils.BindUtils;
import com.welnelin.android.haoshiqi.user.utils.UserInputCheckUtils;
import com.welnelin.android.haoshiqi.wxapi.WXEntryActivity;
import com.welnelin.android.haoshiqi.wxapi.WeChatCallBack;
import com.welnelin.android.haoshiqi.wxapi.WeChatUtils;
import com.welnelin.android.promise.Promise;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * WeChatUtils.InstallCallBack lets the WeChat helper report that the app is missing, and
 * notInstallCallBack then closes the loading dialog opened by the WeChat tap.
 */
public class RegisterActivity extends SmsReceiveActivity implements WeChatUtils.InstallCallBack {
    public static final String TAG = RegisterActivity.class.getSimpleName();
    /**
     * Serves as the millisecond factor for the code countdown: the server's expiry in seconds
     * times ONE_SECOND gives the timer length, and each tick is one second.
     */
    public static final int ONE_SECOND = 1000;
    /**
     * Message.what tag for the Alipay auth result that the worker thread posts to mHandler; any
     * other value is ignored there.
     */
    public static final int SDK_AUTH_FLAG = 2;

    @BindView(R.id.img_mobile_clear)
    public ImageView    mobileClearImageView;
    @BindView(R.id.et_phone)
    public EditText     etPhone;
    @BindView(R.id.et_code)
    public EditText     etCode;
    @BindView(R.id.btn_auth_code)
    public Button       btnAuthCode;
    @BindView(R.id.et_pwd)
    public EditText     etPwd;
    @BindView(R.id.img_pwd_clear)
    public ImageView    pwdClearImageView;
    @BindView(R.id.cb_pwd)
    public CheckBox     pwdCheckBox;
    @BindView(R.id.cb_rule)
    public CheckBox     cbRule;
    @BindView(R.id.tv_rule)
    public TextView     tvRule;
    @BindView(R.id.tv_secret)
    public TextView     tvSecret;
    @BindView(R.id.img_code_clear)
    public ImageView    codeClearImageView;
    @BindView(R.id.btn_register)
    public Button       btnRegister;
    @BindView(R.id.tv_rule_tag)
    public TextView     tvRuleTag;
    @BindView(R.id.iv_wechat)
    public ImageView    ivWechat;
    @BindView(R.id.iv_alipay)
    public ImageView    ivAlipay;
    /**
     * Kept in fields so whenDestroy can cancel a register or code request still in flight.
     */
    public RegisterRequest registerRequest;
    public AuthCodeRequest authCodeRequest;
    public LinearLayout llAgreeProtocol;
    /**
     * Set true when the countdown starts and false in its onFinish; checkAuthCodeEnable keeps the
     * code button disabled while it is true, even as the phone field is edited.
     */
    public boolean isInCountDown = false;
    /**
     * Holds the sid the server returns together with a verification URL. It is sent on the next
     * code request only when apigw is false, which is the NotifyEvent path, not a plain button
     * tap.
     */
    public String setVerifySid;
    public CountDownTimer countDownTimer;
    /**
     * WeChat login request created each time the WeChat callback delivers an auth code.
     */
    public LoginRequest loginRequest;
    /**
     * Set true when the WeChat icon is tapped and false when phone registration starts; it is
     * saved to and restored from the instance state bundle under "is_wechat".
     */
    public boolean isWechatRegister = false;
    /**
     * Handed to WXEntryActivity on a WeChat tap. The auth code it receives is exchanged for a user
     * via a LoginRequest of TYPE_WECHAT.
     */
    public WeChatCallBack weChatCallBack = new WeChatCallBack() {
        @Override
        public void onWeChatCallback(String authCode) {
            loginRequest = new LoginRequest(new DataCallback<Envelope<User>>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    ToastUtils.makeToast(errorMsg);
                }

                @Override
                public void onSuccess(Envelope<User> response) {
                    // On success, the user is saved and the push client id is bound before
                    // BindUtils decides the next step. When bind returns false, the activity
                    // finishes with the is_register extra. When it returns true, the activity
                    // stays open and onActivityResult handles the outcome.
                    if (response.isSuccess(true)) {
                        User user = response.data;
                        user.saveUser();
                        PushUtils.bindClientId(RegisterActivity.this);
                        if (!BindUtils.bind(RegisterActivity.this, user.needBind, user.forceBind)) {
                            exitWithWechat();
                        }
                    } else {
                        ToastUtils.makeToast(response.getErrorMsg());
                    }
                }
            });
            loginRequest.setType(LoginRequest.TYPE_WECHAT);
            loginRequest.setCode(authCode);
            loginRequest.setTarget(RegisterActivity.this);
            loginRequest.doRequest(RegisterActivity.this);
        }

        @Override
        public void onWeChatCancel() {

        }
    };

    @Override
    public void onCreate() {
        // The layout must be set before ButterKnife.bind, because binding looks up the @BindView
        // ids in it. EventBus registration here is paired with the unregister in onDestroy.
        setContentView(R.layout.activity_register_1);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // initView must run before initEvent, since initEvent attaches a listener to
        // llAgreeProtocol, which initView finds.
        initView();
        initEvent();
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
     * Delivered on the main thread, so the views can be read safely. Only event type 16 is
     * handled: its token, session id and sig are passed to doGetAuthCode with apigw false, so a
     * stored setVerifySid goes with the repeated request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        if (16 == notifyEvent.getEventType()) {
            String ncToken = notifyEvent.getString("nc_token");
            String sessionId = notifyEvent.getString("csessionid");
            String scene = notifyEvent.getString("value");
            String sig = notifyEvent.getString("sig");
            doGetAuthCode(sessionId, ncToken, sig, false);
        }
    }

    private void initEvent() {
        // Toggling cbRule here fires its checked-change listener, so checkRegisterEnable re-runs
        // without a direct call.
        llAgreeProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbRule.isChecked()) {
                    cbRule.setChecked(false);
                } else {
                    cbRule.setChecked(true);
                }
            }
        });
    }

    private void initView() {
        // Found by id rather than through ButterKnife, so this field stays null until initView
        // runs.
        llAgreeProtocol = findViewById(R.id.ll_agree_protocol);//协议提示的布局，点击checkbox的同时点击文字，也使checkbox响应

    }

    @Override
    public void onPostCreate() {
        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.left_arrow);
        getPageTitleTextView().setTextColor(getResources().getColor(R.color.black_light));
        setTitle(R.string.register);
        // The password starts masked; pwdCheckBox switches it between masked and plain text.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etPhone.addTextChangedListener(emptyCheckWatcher);
        etCode.addTextChangedListener(emptyCheckWatcher);
        etPwd.addTextChangedListener(emptyCheckWatcher);

        // Each focus listener re-runs checkVisible, so a field's clear icon is hidden when the
        // field loses focus and shown again when it gains focus with text in it.
        etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                checkVisible(etPwd, pwdClearImageView);
            }
        });
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                checkVisible(etPhone, mobileClearImageView);
            }
        });

        etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                checkVisible(etCode, codeClearImageView);
            }
        });
        setClearListener(codeClearImageView, etCode);
        setClearListener(pwdClearImageView, etPwd);
        setClearListener(mobileClearImageView, etPhone);
        setEtSmsCode(etCode);
        // OnClickListenerWithCheck routes taps to onTrulyClick. Here it sends the code request
        // with empty captcha values and apigw true, so no stored verify sid is attached.
        btnAuthCode.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                doGetAuthCode("", "", "", true);
            }
        });
        btnRegister.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                doRegister();
            }
        });
        cbRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkRegisterEnable();
            }
        });
        tvRuleTag.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                cbRule.setChecked(!cbRule.isChecked());
            }
        });
        tvRule.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                // With no local Config the tap does nothing. Otherwise the agreement URL opens in
                // the in-app browser, titled with the service rules string.
                Config config = Config.getLocalConfig();
                if (config != null) {
                    WebBrowserActivity.start(RegisterActivity.this, ResourceUtils.getResString(R.string.service_rules), config.userAgreement);
                }
            }
        });
        tvSecret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config config = Config.getLocalConfig();
                if (config != null) {
                    JumpService.jump(config.userProtocol);
                }
            }
        });
        pwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, unchecked masks it again.
                if (isChecked) {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end of the text after the transformation is
                // swapped.
                etPwd.setSelection(etPwd.getText().toString().length());
            }
        });

        ivWechat.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                // Both third-party sign-ins require the agreement box to be checked; otherwise
                // only a short toast appears. The loading dialog shown here is closed by
                // notInstallCallBack or onStop.
                if (cbRule.isChecked()) {
                    showLoadingDialog();
                    isWechatRegister = true;
                    WeChatUtils.getInstance().oauth(RegisterActivity.this);
                    WXEntryActivity.setWeChatCallBack(weChatCallBack);
                } else {
                    com.welnelin.haoshiqi.common.util.ToastUtils.showShort(getResources().getString(R.string.agree_protocol));
                }
            }
        });

        ivAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbRule.isChecked()) {
                    getAliSign();
                } else {
                    com.welnelin.haoshiqi.common.util.ToastUtils.showShort(getResources().getString(R.string.agree_protocol));
                }
            }
        });
    }

    /**
     * Holds the pending sign request so getAliSign can ignore taps while one is still running.
     */
    public Promise mPromise;

    /**
     * 获取授权信息签名
     */
    private void getAliSign() {
        // Returns early while a previous sign request has not finished, so repeated taps do not
        // start parallel Alipay flows.
        if (mPromise != null && !mPromise.isDone()) {
            return;
        }

        // GET with no parameters; the payload is parsed as AliSign, and TAG is passed along with
        // the request.
        mPromise = ApiManager.get("/common/alipayapploginsign", null,
                new ApiResultListener<AliSign>() {
                    @Override
                    public void onResult(ApiResult<AliSign> result) {
                        if (result.isSuccess() && result.payload != null) {
                            final String authInfo = result.payload.getSingString();
                            // authV2 blocks while the Alipay SDK runs its authorization, so it
                            // runs on a new thread. Its result map goes back to the main thread
                            // through mHandler as an SDK_AUTH_FLAG message.
                            Runnable authRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    AuthTask authTask = new AuthTask(RegisterActivity.this);
                                    // This local result map shadows the ApiResult parameter of the
                                    // enclosing onResult.
                                    Map<String, String> result = authTask.authV2(authInfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_AUTH_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread authThread = new Thread(authRunnable);
                            authThread.start();
                        } else {
                            ToastUtils.makeToast(result.errorMessage);
                        }
                    }
                }, AliSign.class, TAG);
    }

    /**
     * Created during activity construction, so it uses the main thread's looper, and the Alipay
     * result is processed on the UI thread. Returning true marks every message as handled.
     */
    public final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) message.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且result_code 为“200”代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 传入授权码，得到用户id
                        loginByAli(authResult.getAuthCode());
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(RegisterActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }

            return true;
        }
    });

    /**
     * An empty auth code returns silently, with no toast or request.
     */
    private void loginByAli(String authCode) {
        if (TextUtils.isEmpty(authCode)) {
            return;
        }

        LoginRequest request = new LoginRequest(new DataCallback<Envelope<User>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
            }

            @Override
            public void onSuccess(Envelope<User> response) {
                // Unlike the WeChat and phone paths, no BindUtils check runs here. After saving
                // the user, optionally starting UDesk and binding the push id, the activity
                // finishes with RESULT_OK and no extras.
                if (response.isSuccess(true)) {
                    response.data.saveUser();
                    // 初始化用户信息
                    if (Config.isUDeskEnabled()) {
                        UDeskService.getInstance().initUDeskInfo();
                    }
                    //绑定设备号
                    PushUtils.bindClientId(RegisterActivity.this);
                    RegisterActivity.this.setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.makeToast(response.getErrorMsg());
                }
            }
        });

        request.setType(LoginRequest.TYPE_ALI_APP);
        request.setAuthCode(authCode);
        request.setTarget(this);
        request.doRequest(this);
    }

    /**
     * The clear icon is visible only when the field has focus and holds text. Lost focus or an
     * empty field hides it.
     */
    private void checkVisible(EditText editText, ImageView clearImageView) {
        if (editText.hasFocus()) {
            if (editText.getText().toString().length() > 0) {
                clearImageView.setVisibility(View.VISIBLE);
            } else {
                clearImageView.setVisibility(View.GONE);
            }
        } else {
            clearImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the text fires emptyCheckWatcher, which hides the icon and re-disables any button
     * that needed the text.
     */
    private void setClearListener(final ImageView clearImageView, final EditText editText) {
        clearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
            }
        });
    }

    /**
     * Sends the register-type code request for the trimmed phone. The captcha arguments are empty
     * on a button tap and filled from NotifyEvent after verification.
     */
    private void doGetAuthCode(String sessionId, String ncToken, String sig, boolean apigw) {
        final String phone = etPhone.getText().toString().trim();
        authCodeRequest = new AuthCodeRequest(new DataCallback<Envelope<AuthCode>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
            }

            @Override
            public void onSuccess(Envelope<AuthCode> response) {
                if (response.isSuccess(true)) {
                    AuthCode data = response.data;
                    // When res is false and a verifyUrl is present, the SMS was not sent: the
                    // verification page opens and its sid is stored for the retry. Otherwise the
                    // countdown starts with the server's expiry and a toast names the phone.
                    if (!data.res && !TextUtils.isEmpty(data.verifyUrl)) {
                        JumpService.jump(data.verifyUrl);
                        setVerifySid = data.verifySid;
                    } else {
                        doLockAuthCode(data.expired);
                        ToastUtils.makeToast(ResourceUtils.getResString(R.string.code_send_suc, phone));
                    }
                } else {
                    ToastUtils.makeToast(response.getErrorMsg());
                }
            }
        });
        authCodeRequest.setPhone(phone);
        authCodeRequest.setType(2);
        authCodeRequest.setTarget(this);
        authCodeRequest.setSessionId(sessionId);
        // The stored sid is attached only on the captcha retry, where apigw is false. A fresh
        // button tap leaves it out even if one is stored.
        if (!TextUtils.isEmpty(setVerifySid) && !apigw) {
            authCodeRequest.setVerifySid(setVerifySid);
        }
        authCodeRequest.setSign(sig);
        authCodeRequest.setNcToken(ncToken);
        authCodeRequest.doRequest(this);
    }

    /**
     * Example: expired 60 gives CountDownTimer(60000, 1000). Each tick disables the button and
     * shows the remaining whole seconds, and onFinish clears isInCountDown.
     */
    private void doLockAuthCode(int expired) {
        isInCountDown = true;
        countDownTimer = new CountDownTimer(expired * ONE_SECOND, ONE_SECOND) {
            @Override
            public void onFinish() {
                isInCountDown = false;
                // After the countdown, the button is enabled again only if the phone field is not
                // empty, matching checkAuthCodeEnable.
                btnAuthCode.setEnabled(etPhone.getText().toString().trim().length() > 0);
                btnAuthCode.setText(R.string.get_code);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                btnAuthCode.setEnabled(false);
                // millisUntilFinished 59400 divides to 59, so the button reads "59s" followed by
                // the countdown string.
                btnAuthCode.setText(millisUntilFinished / ONE_SECOND + "s" + RegisterActivity.this.getString(R.string.login_time_down));
            }
        };
        countDownTimer.start();
    }

    /**
     * Only the password format is checked here, through UserInputCheckUtils. Phone and code are
     * sent trimmed as typed, and the register button is already disabled unless both are
     * non-empty.
     */
    private void doRegister() {
        final String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        isWechatRegister = false;
        if (!UserInputCheckUtils.checkPwd(pwd)) {
            ToastUtils.makeToast(R.string.pwd_format_error);
            return;
        }
        registerRequest = new RegisterRequest(new DataCallback<Envelope<User>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
            }

            @Override
            public void onSuccess(Envelope<User> response) {
                if (response.isSuccess(true)) {
                    User user = response.data;
                    user.saveUser();
                    PushUtils.bindClientId(RegisterActivity.this);
                    // A false result from bind ends registration with a plain RESULT_OK. A true
                    // result leaves the activity open for onActivityResult.
                    if (!BindUtils.bind(RegisterActivity.this, user.needBind, user.forceBind)) {
                        exitWithPhone();
                    }
                } else {
                    ToastUtils.makeToast(response.getErrorMsg());
                }
            }
        });
        registerRequest.setPhone(phone);
        registerRequest.setTarget(this);
        registerRequest.setCode(code);
        registerRequest.setPwd(pwd);
        registerRequest.doRequest(this);
    }

    /**
     * Phone-based exit: RESULT_OK with no data, unlike exitWithWechat, which adds is_register.
     */
    private void exitWithPhone() {
        setResult(RESULT_OK);
        finish();
    }

    private void exitWithWechat() {
        // The caller can tell a WeChat sign-in from a phone registration by the is_register extra
        // set to true.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("is_register", true);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * The non-short-circuit & evaluates every condition. Example: phone "13800000000", code
     * "1234", password "abcdefg" (7 chars) and the box checked still disable the button, because
     * the password needs at least 8 characters.
     */
    private void checkRegisterEnable() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        btnRegister.setEnabled((phone.length() > 0) & (code.length() > 0) & (pwd.length() >= 8) & cbRule.isChecked());
    }

    /**
     * Also refreshes the code field's clear icon, because this is the only watcher check that
     * covers etCode.
     */
    private void checkAuthCodeEnable() {
        btnAuthCode.setEnabled(!isInCountDown && etPhone.getText().toString().trim().length() > 0);
        checkVisible(etCode, codeClearImageView);
    }

    private void checkMobileEnable() {
        checkVisible(etPhone, mobileClearImageView);
    }

    private void checkPwdEnable() {
        checkVisible(etPwd, pwdClearImageView);
    }

    /**
     * Only afterTextChanged does work: after each edit in phone, code or password, it recomputes
     * both button states and all three clear icons.
     */
    public TextWatcher emptyCheckWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkAuthCodeEnable();
            checkRegisterEnable();
            checkMobileEnable();
            checkPwdEnable();
        }
    };

    @Override
    public void whenDestroy() {
        if (registerRequest != null) {
            registerRequest.cancelRequest();
        }
        if (authCodeRequest != null) {
            authCodeRequest.cancelRequest();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps isWechatRegister across activity recreation, for example while the user is away in
        // WeChat.
        outState.putBoolean("is_wechat", isWechatRegister);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the flag saved in onSaveInstanceState, defaulting to false if the key is
        // absent.
        isWechatRegister = savedInstanceState.getBoolean("is_wechat", false);
    }

    @Override
    public void notInstallCallBack() {
        cancelLoadingDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Request 1001 exits with the is_register extra, while 1000 and
        // 17 both finish with a plain RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    exitWithWechat();
                    break;
                case 1000:
                    exitWithPhone();
                    break;
                case 17:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        // Closes any loading dialog when the screen stops, including when the user leaves for
        // WeChat or Alipay authorization.
        super.onStop();
        cancelLoadingDialog();
    }
}
