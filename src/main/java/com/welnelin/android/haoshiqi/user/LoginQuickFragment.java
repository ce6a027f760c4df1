/*
 * Phone-number login screen that also offers WeChat and Alipay sign-in. For phone login,
 * doGetAuthCode asks the server to send an SMS code and then either starts a resend countdown or
 * opens a verification page. That page's result comes back as a NotifyEvent and triggers a second
 * code request. The code the user types, or that the SMS receiver fills in, then goes to doLogin.
 * All three login paths send a LoginRequest and save the returned User; on success they end in
 * startNextStep, which finishes the host activity with RESULT_OK, except when BindUtils.bind
 * returns true after a phone or WeChat login. The three login actions only run while the protocol
 * checkbox is ticked, and the EventBus registration, SMS receiver and countdown timer set up here
 * are released in onDestroy and whenDestroy.
 */
package com.welnelin.android.haoshiqi.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.AuthTask;
import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.AuthCodeRequest;
import com.welnelin.android.haoshiqi.apirequest.LoginRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.checkout.AuthResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.im.UDeskService;
import com.welnelin.android.haoshiqi.model.AliSign;
import com.welnelin.android.haoshiqi.model.AuthCode;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.LoginBehavior;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.push.PushUtils;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.user.sms.SmsUtils;
import com.welnelin.android.haoshiqi.user.utils.BindUtils;
import com.welnelin.android.haoshiqi.wxapi.WXEntryActivity;
import com.welnelin.android.haoshiqi.wxapi.WeChatCallBack;
import com.welnelin.android.haoshiqi.wxapi.WeChatUtils;
import com.welnelin.android.promise.Promise;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WeChatUtils.InstallCallBack so WeChatUtils can report through notInstallCallBack,
 * which closes the loading dialog opened before the WeChat OAuth call.
 */
public class LoginQuickFragment extends BaseFragment implements WeChatUtils.InstallCallBack {
    /**
     * Boolean extra read from the host activity's intent; when true, doNewUserAction shows the
     * server's toast or follows its redirect after login.
     */
    public static final String NEW_USER = "new_user";
    public static final String TAG = LoginQuickFragment.class.getSimpleName();
    /**
     * Milliseconds per second, used both to turn the server's expiry seconds into a timer length
     * and as the tick interval.
     */
    public static final int ONE_SECOND = 1000;
    /**
     * Keys under which a sliding-verification NotifyEvent carries its values; onNotifyEvent passes
     * sig as seccode, nc_token as challenge and csessionid as validate.
     */
    private static final String SING_NAME = "sig";
    private static final String TOKEN_NAME = "nc_token";
    private static final String CSESSIONID_NAME = "csessionid";
    @BindView(R.id.et_phone)
    public EditText etPhone;
    @BindView(R.id.et_code)
    public EditText etCode;
    @BindView(R.id.btn_auth_code)
    public Button btnAuthCode;
    @BindView(R.id.btn_login)
    public Button btnLogin;
    public CountDownTimer countDownTimer;
    /**
     * True while the resend countdown runs; checkAuthCodeEnable keeps the code button disabled for
     * that time whatever the phone field holds.
     */
    public boolean isInCountDown = false;
    @BindView(R.id.img_code_clear)
    public ImageView codeClearImageView;
    @BindView(R.id.img_mobile_clear)
    public ImageView mobileClearImageView;
    @BindView(R.id.iv_wechat)
    public ImageView ivWechat;
    @BindView(R.id.iv_alipay)
    public ImageView ivAlipay;
    public boolean isNewUser = false;
    /**
     * Receiver returned by SmsUtils.register in onCreateView and unregistered in whenDestroy.
     */
    public BroadcastReceiver receiver;
    /**
     * Verification session id kept from a code response that required a verify page; it is
     * attached only to the follow-up request made with forceCaptcha false.
     */
    public String setVerifySid;
    @BindView(R.id.logo_icon)
    public ImageView logoIcon;
    /**
     * Not bound by ButterKnife; onCreateView looks this view and llAgreeProtocol up with
     * findViewById.
     */
    public CheckBox cbProtocol;
    @BindView(R.id.tv_agreement)
    public TextView tvAgreement;
    @BindView(R.id.tv_secret)
    public TextView tvSecret;
    public LinearLayout llAgreeProtocol;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.activity_login_quick_1, null);
        ButterKnife.bind(this, rootView);
        // Fills the code field from an incoming SMS and moves the cursor to its end; empty codes
        // are ignored.
        receiver = SmsUtils.register(getActivity(), new SmsUtils.AuthCodeCallBack() {
            @Override
            public void onGetAuthCode(String verifyCode) {
                if (!TextUtils.isEmpty(verifyCode) && etCode != null) {
                    etCode.setText(verifyCode);
                    etCode.setSelection(verifyCode.length());
                }
            }
        });

        cbProtocol = rootView.findViewById(R.id.cb_protocol);
        llAgreeProtocol = rootView.findViewById(R.id.ll_agree_protocol);
        return rootView;
    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {
        super.onViewCreate(savedInstanceState);
        // Shows the launcher icon with rounded corners of radius 100 px.
        Bitmap bitmapSrc = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        RoundedBitmapDrawable drawableRound = RoundedBitmapDrawableFactory.create(getResources(), bitmapSrc);
        drawableRound.setCornerRadius(100);
        drawableRound.setAntiAlias(true);
        logoIcon.setImageDrawable(drawableRound);

        // Registered here so onNotifyEvent receives sliding-verification results; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        isNewUser = getActivity().getIntent().getBooleanExtra(NEW_USER, false);

        // Both fields share one watcher, so each edit re-evaluates both buttons and both clear
        // icons.
        etPhone.addTextChangedListener(emptyCheckWatcher);
        etCode.addTextChangedListener(emptyCheckWatcher);

        setClearListener(codeClearImageView, etCode);
        setClearListener(mobileClearImageView, etPhone);
        // A field's clear icon shows only while that field has focus and is non-empty; losing
        // focus always hides it.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    setClearVisible(etPhone, mobileClearImageView);
                else
                    mobileClearImageView.setVisibility(View.GONE);
            }
        });

        etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    setClearVisible(etCode, codeClearImageView);
                else
                    codeClearImageView.setVisibility(View.GONE);
            }
        });

        btnAuthCode.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Starts a fresh code request: the verification values are empty and forceCaptcha
                // is true, so any stored verify sid is left off.
                doGetAuthCode("", "", "", true);
            }
        });

        btnLogin.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (cbProtocol.isChecked()) {
                    // A null code selects the phone-and-SMS-code login path.
                    doLogin(null);
                } else {
                    com.welnelin.haoshiqi.common.util.ToastUtils.showShort(getResources().getString(R.string.agree_protocol));
                }
            }
        });

        ivWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbProtocol.isChecked()) {
                    // The loading dialog stays up until the WeChat callback logs in or cancels,
                    // notInstallCallBack fires, or the fragment stops.
                    showLoadingDialog();
                    WeChatUtils.getInstance().oauth(LoginQuickFragment.this);
                    WXEntryActivity.setWeChatCallBack(weChatCallBack);

                } else {
                    com.welnelin.haoshiqi.common.util.ToastUtils.showShort(getResources().getString(R.string.agree_protocol));
                }
            }
        });
        ivAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbProtocol.isChecked()) {
                    getAliSign();
                } else {
                    com.welnelin.haoshiqi.common.util.ToastUtils.showShort(getResources().getString(R.string.agree_protocol));
                }
            }
        });
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link opens only when a local Config exists; otherwise the tap does nothing.
                Config config = Config.getLocalConfig();
                if (config != null) {
                    JumpService.jump(config.userAgreement);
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


        // Tapping anywhere on the row flips the checkbox.
        llAgreeProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbProtocol.isChecked()) {
                    cbProtocol.setChecked(false);
                } else {
                    cbProtocol.setChecked(true);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 17 runs doNewUserAction and finishes the host with RESULT_OK.
            case 17:
                doNewUserAction();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            // Request code 1000 continues to startNextStep when there is no data or the type extra
            // is non-zero. A type of 0, which is also the default when the extra is missing, logs
            // the user out locally and on the server and keeps the screen open.
            case 1000:
                if (data == null) {
                    startNextStep();
                } else {
                    int type = data.getIntExtra("type", 0);
                    if (type == 0) {
                        User.logOut();
                        User.logoutWithServer();
                    } else {
                        startNextStep();
                    }
                }
                break;
            case 1001:
                // Request code 1001 always continues to startNextStep.
                startNextStep();
                break;
        }
    }

    @Override
    public void notInstallCallBack() {
        cancelLoadingDialog();
    }

    @Override
    public void whenDestroy() {
        // The receiver is unregistered only on API 19 and above, and only when one was registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (receiver != null) getActivity().unregisterReceiver(receiver);
        }
    }

    private void setClearListener(ImageView clearImageView, final EditText targetEditText) {
        clearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetEditText.setText("");
            }
        });
    }

    /**
     * Changes nothing while the field is unfocused; the focus listeners hide the icon in that
     * case.
     */
    private void setClearVisible(EditText targetEditText, ImageView clearImageView) {
        if (targetEditText.hasFocus()) {
            String text = targetEditText.getText().toString();
            if (text.length() > 0) {
                clearImageView.setVisibility(View.VISIBLE);
            } else {
                clearImageView.setVisibility(View.GONE);
            }
        }
    }

    public TextWatcher emptyCheckWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            checkAuthCodeEnable();
            checkLoginEnable();

        }
    };

    private void checkAuthCodeEnable() {
        // Enabled only when no countdown runs and the trimmed phone text is non-empty; for
        // example, "  " trims to length 0 and leaves the button disabled.
        btnAuthCode.setEnabled(isInCountDown ? false : etPhone.getText().toString().trim().length() > 0 ? true : false);


        // Also refreshes both clear icons after every text change.
        setClearVisible(etCode, codeClearImageView);
        setClearVisible(etPhone, mobileClearImageView);
    }

    private void checkLoginEnable() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Login is enabled only when both the trimmed phone and the trimmed code are non-empty.
        btnLogin.setEnabled(phone.length() > 0 & code.length() > 0);
    }

    /**
     * Requests an SMS code for the trimmed phone. When the response has res set or no verifyUrl,
     * the code was sent: this starts the countdown for authCode.expired seconds and shows a toast.
     * Otherwise it opens verifyUrl and stores a non-empty verifySid, keeping the earlier one if
     * the new one is empty. Network errors and unsuccessful envelopes show their message.
     */
    private void doGetAuthCode(String validate, String challenge, String seccode, boolean forceCaptcha) {
        String phone = etPhone.getText().toString().trim();
        AuthCodeRequest request = new AuthCodeRequest(new DataCallback<Envelope<AuthCode>>() {
            @Override
            public void onError(int errorStatusCode, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
            }

            @Override
            public void onSuccess(Envelope<AuthCode> envelope) {
                if (envelope.isSuccess(true)) {
                    AuthCode authCode = envelope.data;
                    if (authCode.res || TextUtils.isEmpty(authCode.verifyUrl)) {
                        doLockAuthCode(authCode.expired);
                        ToastUtils.makeToast(ResourceUtils.getResString(R.string.code_send_suc, phone));
                    } else {
                        JumpService.jump(authCode.verifyUrl);

                        if (!TextUtils.isEmpty(authCode.verifySid)){
                            setVerifySid = authCode.verifySid;
                        }

                    }
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }
        });
        request.setPhone(phone);
        request.setType(5);
        request.setTarget(this);
        // From the button these three values are all empty strings; after verification they carry
        // csessionid, sig and nc_token.
        request.setSessionId(validate);

        // The stored sid is sent only on the follow-up request from onNotifyEvent, never on a
        // button-started request.
        if (!TextUtils.isEmpty(setVerifySid) && !forceCaptcha){
            request.setVerifySid(setVerifySid);
        }
        request.setSign(seccode);
        request.setNcToken(challenge);
        request.doRequest(this);
    }

    private void doLockAuthCode(int expireDuration) {
        isInCountDown = true;
        // The timer length is expiry times 1000 ms with one tick per second; for expired = 60 it
        // runs 60000 ms, and a tick at 59400 ms left shows 59400 / 1000 = 59 followed by "s" and
        // the suffix text.
        countDownTimer = new CountDownTimer(expireDuration * ONE_SECOND, ONE_SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                // UI updates are skipped once the fragment has no activity; onDestroy also cancels
                // the timer.
                if (getActivity() != null) {
                    btnAuthCode.setEnabled(false);
                    btnAuthCode.setText(String.valueOf(millisUntilFinished / ONE_SECOND) + "s" + getString(R.string.login_time_down));
                }
            }

            @Override
            public void onFinish() {
                isInCountDown = false;
                if (getActivity() != null) {
                    // Re-enables the button by the same phone-text rule that checkAuthCodeEnable
                    // uses.
                    btnAuthCode.setEnabled(etPhone.getText().toString().trim().length() > 0 ? true : false);
                    btnAuthCode.setText(R.string.get_code);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * A code from WeChat goes to doLogin, which selects the WeChat path; cancelling only closes
     * the loading dialog.
     */
    public WeChatCallBack weChatCallBack = new WeChatCallBack() {
        @Override
        public void onWeChatCallback(String code) {
            doLogin(code);
        }

        @Override
        public void onWeChatCancel() {
            cancelLoadingDialog();
        }
    };

    /**
     * A non-null code sends a WeChat login with that code; null sends a quick login with the
     * trimmed mobile and SMS code. Both fields are read either way.
     */
    private void doLogin(String code) {
        String phone = etPhone.getText().toString().trim();
        String code1 = etCode.getText().toString().trim();
        LoginRequest request = new LoginRequest(new DataCallback<Envelope<User>>() {

            @Override
            public void onError(int errorStatusCode, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
                cancelLoadingDialog();
            }

            @Override
            public void onSuccess(Envelope<User> envelope) {
                if (envelope.isSuccess(true)) {
                    User user = envelope.data;
                    // On success the user is saved, the service behind Config.isUDeskEnabled is
                    // initialised if enabled, and the push client id is bound. startNextStep runs
                    // only when BindUtils.bind returns false.
                    user.saveUser();
                    if (Config.isUDeskEnabled()) UDeskService.getInstance().initUDeskInfo();
                    PushUtils.bindClientId(getActivity());
                    if (!BindUtils.bind(getActivity(), user.needBind, user.forceBind)) {
                        startNextStep();
                    }
                    try {
                        JSONObject loginTrackJSON = new JSONObject();
                        loginTrackJSON.put("is_vip", User.isVip());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
                // The loading dialog closes after both the success and the failure envelope;
                // onError closes it too.
                cancelLoadingDialog();
            }
        });


        if (code != null) {
            request.setType(LoginRequest.TYPE_WECHAT);
            request.setCode(code);
        } else {
            request.setType(LoginRequest.TYPE_LOGIN_QUICK);
            request.setVerifyCode(code1);
            request.setMobile(phone);
        }
        request.setTarget(this);
        request.doRequest(this);
    }

    /**
     * Acts only for new users whose logged-in User has a loginBehavior. The types "toast" and
     * "tosta" show its text, "redirect" jumps to its link, and any other type does nothing.
     */
    private void doNewUserAction() {
        if (isNewUser) {
            User user = User.getLoginUser();
            if (user != null && user.loginBehavior != null) {
                LoginBehavior behavior = user.loginBehavior;
                String type = behavior.getType();
                if ("toast".equals(type) || "tosta".equals(type)) {
                    ToastUtils.makeToast(user.loginBehavior.getText());
                } else if ("redirect".equals(type)) {
                    JumpService.jump(user.loginBehavior.getLink());
                }
            }
        }
    }

    /**
     * Runs doNewUserAction first; setResult and finish are skipped when there is no activity or it
     * is already finishing.
     */
    private void startNextStep() {
        doNewUserAction();
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * Delivered on the main thread. Only sliding-verification events trigger a repeat code
     * request, and that request uses forceCaptcha false so the stored verify sid is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getEventType() == NotifyEvent.ACTION_SLIDING_VERIFY) {

            String challenge = event.getString(TOKEN_NAME);
            String validate = event.getString(CSESSIONID_NAME);
            String scene = event.getString("value");
            String seccode = event.getString(SING_NAME);
            doGetAuthCode(validate , challenge, seccode, false);
        }



    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from running after destroy; the
        // isRegistered check makes unregistering safe to call when registration never happened.
        if (countDownTimer != null) countDownTimer.cancel();

        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The loading dialog is closed whenever the fragment stops.
        cancelLoadingDialog();
    }


    /**
     * Message id that carries the Alipay auth result map from the worker thread to mHandler.
     */
    public static final int SDK_AUTH_FLAG = 2;

    /**
     * Pending request for the Alipay sign; getAliSign ignores taps while it is not done.
     */
    public Promise mPromise;
    /**
     * Runs on the Looper of the thread that built the fragment. It wraps the result map in
     * AuthResult and calls loginByAli when both status checks pass; returning true marks the
     * message handled.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unused")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且 result_code 为“200”代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        loginByAli(authResult.getAuthCode());
                    } else {
                        // 其他状态值则为授权失败
                        if (getActivity() != null && !isDetached()
                                )
                            Toast.makeText(getActivity(), "授权失败",
                                    Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }

            return true;
        }
    });

    /**
     * Fetches a signed auth string from the server, then runs AuthTask.authV2 on a new thread
     * because the call waits for the user's decision. The result is posted to mHandler as an
     * SDK_AUTH_FLAG message.
     */
    private void getAliSign() {
        if (mPromise != null && !mPromise.isDone()) {
            return;
        }
        mPromise = ApiManager.get("/common/alipayapploginsign", null, new ApiResultListener<AliSign>() {

            @Override
            public void onResult(final ApiResult<AliSign> result) {
                // Results that arrive after the activity is gone, finishing or detached are
                // dropped.
                if (getActivity() == null || getActivity().isFinishing() || isDetached()
                        )
                    return;

                // A failed call or an empty payload only shows the error message.
                if (!result.isSuccess() || result.payload == null) {
                    ToastUtils.makeToast(result.errorMessage);
                    return;
                }

                final String authInfo = result.payload.getSingString();
                Runnable authRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造AuthTask 对象
                        AuthTask authTask = new AuthTask(getActivity());
                        // 调用授权接口，获取授权结果
                        Map<String, String> result = authTask.authV2(authInfo, true);

                        Message msg = new Message();
                        msg.what = SDK_AUTH_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                Thread authThread = new Thread(authRunnable);
                authThread.start();
            }


        }, AliSign.class, TAG);
    }

    /**
     * An empty auth code returns silently. Unlike doLogin, this path shows no loading dialog and
     * calls startNextStep on every successful envelope without a bind check.
     */
    private void loginByAli(String authcode) {
        if (TextUtils.isEmpty(authcode)) {
            return;
        }

        LoginRequest request = new LoginRequest(new DataCallback<Envelope<User>>() {
            @Override
            public void onError(int errorStatusCode, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
            }

            @Override
            public void onSuccess(Envelope<User> envelope) {
                if (envelope.isSuccess(true)) {
                    User user = envelope.data;
                    user.saveUser();
                    if (Config.isUDeskEnabled()) UDeskService.getInstance().initUDeskInfo();
                    PushUtils.bindClientId(getActivity());
                    startNextStep();
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }
        });
        request.setType(LoginRequest.TYPE_ALI_APP);
        request.setAuthCode(authcode);
        request.setTarget(this);
        request.doRequest(this);
    }
}
