/*
 * Drives the password login screen and two third-party logins, which all end on the same success
 * path: save the returned User, start UDeskService when Config enables it, bind the push client
 * id, and finish the host activity with RESULT_OK. Password and WeChat login share doLogin, told
 * apart by whether a WeChat code is passed. Alipay first fetches a signed string from the server,
 * then runs AuthTask on a worker thread and hands the result through mHandler to loginByAli. The
 * password button and both third-party icons only act while the protocol checkbox is checked.
 * onActivityResult carries the flow on after screens opened for a result.
 */
package com.welnelin.android.haoshiqi.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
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
import com.welnelin.android.haoshiqi.apirequest.LoginRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.checkout.AuthResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.im.UDeskService;
import com.welnelin.android.haoshiqi.model.AliSign;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.newversion.utils.DLog;
import com.welnelin.android.haoshiqi.push.PushUtils;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.user.utils.BindUtils;
import com.welnelin.android.haoshiqi.user.utils.UserInputCheckUtils;
import com.welnelin.android.haoshiqi.wxapi.WXEntryActivity;
import com.welnelin.android.haoshiqi.wxapi.WeChatCallBack;
import com.welnelin.android.haoshiqi.wxapi.WeChatUtils;
import com.welnelin.android.promise.Promise;

import java.util.Map;

import timber.log.Timber;

/**
 * Implements InstallCallBack so that WeChatUtils.oauth can report that WeChat is missing, which
 * closes the loading dialog opened by the WeChat tap.
 */
public class LoginFragment extends BaseFragment implements WeChatUtils.InstallCallBack {
    public static final String TAG = LoginFragment.class.getSimpleName();
    /**
     * Message what-value that tags the Alipay auth result sent from the worker thread to mHandler;
     * handleMessage ignores any other value.
     */
    public static final int SDK_AUTH_FLAG = 2;

    @BindView(R.id.et_phone)
    public EditText etPhone;
    @BindView(R.id.et_pwd)
    public EditText etPwd;

    @BindView(R.id.btn_login)
    public Button btnLogin;
    @BindView(R.id.layout_login_quick)
    public LinearLayout layoutLoginQuick;

    @BindView(R.id.img_mobile_clear)
    public ImageView mobileClearImageView;

    @BindView(R.id.img_pwd_clear)
    public ImageView pwdClearImageView;

    @BindView(R.id.cb_pwd)
    public CheckBox pwdCheckBox;
    @BindView(R.id.iv_wechat)
    public ImageView ivWechat;
    @BindView(R.id.iv_alipay)
    public ImageView ivAlipay;
    @BindView(R.id.tv_agreement)//用户协议
    public TextView tvAgreement;
    @BindView(R.id.tv_secret)//隐私条款
    public TextView tvSecret;
    public CheckBox cbProtocol;
    public LinearLayout llAgreeProtocol;

    /**
     * Holds only the latest phone or WeChat request: doLogin cancels it before replacing it, and
     * whenDestroy cancels it. loginByAli builds its own local request instead.
     */
    public LoginRequest loginRequest;

    /**
     * Pending sign request from getAliSign; while it is not done, further Alipay taps are ignored.
     */
    public Promise mPromise;
    /**
     * Set by the host activity; when it is null the quick-login link only logs its event.
     */
    public ChangePageListener pageListener;

    /**
     * Registered with WXEntryActivity when WeChat login starts. A returned code goes to doLogin as
     * a WeChat login, while a cancel only closes the loading dialog opened on the tap.
     */
    public WeChatCallBack weChatCallBack = new WeChatCallBack() {

        @Override
        public void onWeChatCallback(String data) {
            doLogin(data);
        }

        @Override
        public void onWeChatCancel() {
            cancelLoadingDialog();
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Runs for edits in either field, so the button state reflects both. Login enables only
        // when the trimmed phone is non-empty and the trimmed password has at least 6 characters:
        // phone "1" with password "abcde" stays disabled, while "abcdef" enables it.
        @Override
        public void afterTextChanged(Editable editable) {
            String phone = etPhone.getText().toString().trim();
            String pwd = etPwd.getText().toString().trim();
            if (phone.length() > 0 && pwd.length() >= 6) {
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }
            setClearVisible(etPhone, mobileClearImageView);
            setClearVisible(etPwd, pwdClearImageView);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_login_1, null);
        ButterKnife.bind(this, view);
        cbProtocol = view.findViewById(R.id.cb_protocol);
        llAgreeProtocol = view.findViewById(R.id.ll_agree_protocol);
        return view;
    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {
        super.onViewCreate(savedInstanceState);

        etPhone.addTextChangedListener(textWatcher);
        etPwd.addTextChangedListener(textWatcher);

        setClearListener(pwdClearImageView, etPwd);
        setClearListener(mobileClearImageView, etPhone);
        // Starts masked to match the unchecked pwdCheckBox; toggling the box switches between
        // showing and masking the characters.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    //设置密码可见
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // The clear icon depends on focus as well as text, so focus changes must refresh it too.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                setClearVisible(etPhone, mobileClearImageView);
            }
        });
        etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                setClearVisible(etPwd, pwdClearImageView);
            }
        });


        // With the agreement unchecked, a tap only shows a toast; doLogin(null) takes the
        // phone/password path.
        btnLogin.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (cbProtocol.isChecked()) {
                    doLogin(null);
                } else {
                    com.welnelin.haoshiqi.common.util.ToastUtils.showShort(getResources().getString(R.string.agree_protocol));
                }
            }
        });
        ivWechat.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (cbProtocol.isChecked()) {
                    showLoadingDialog();
                    // The loading dialog opened above is closed by onWeChatCancel,
                    // notInstallCallBack or onStop.
                    WeChatUtils.getInstance().oauth(LoginFragment.this);
                    WXEntryActivity.setWeChatCallBack(weChatCallBack);
                } else {
                    com.welnelin.haoshiqi.common.util.ToastUtils.showShort(getResources().getString(R.string.agree_protocol));
                }
            }
        });
        // Uses a plain listener, so repeated taps are filtered only by the mPromise check in
        // getAliSign.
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
        layoutLoginQuick.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // changePage(0) makes the host check rb_mobile, which shows page 0.
                UMengEventUtils.loginQucik(this.getClass().getName());
                if (pageListener != null) {
                    pageListener.changePage(0);
                }
            }
        });
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link opens only when a cached Config exists; otherwise the tap does nothing.
                Config config = Config.getLocalConfig();
                if (config != null) {
                    JumpService.jump(config.userAgreement);
                }
            }
        });
        tvSecret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Config config = Config.getLocalConfig();
                if (config != null) {
                    JumpService.jump(config.userProtocol);
                }
            }
        });
        // Makes the whole row a tap target that flips cbProtocol.
        llAgreeProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbProtocol.isChecked()) {
                    cbProtocol.setChecked(false);
                } else {
                    cbProtocol.setChecked(true);
                }
            }
        });
    }

    /**
     * A null code means phone/password login from the field contents; a non-null code means WeChat
     * login with that code, and the fields are then ignored. The password format is checked only
     * on the phone path. On success the activity finishes at once, unless BindUtils.bind reports
     * that a binding step was started; in that case onActivityResult finishes it later.
     */
    private void doLogin(String code) {
        String mobile = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();

        if (code == null && !UserInputCheckUtils.checkPwd(pwd, 1)) {
            ToastUtils.makeToast(R.string.pwd_format_login_error);
            return;
        }
        // Cancels the earlier request before the field is replaced, since only the newest one
        // stays reachable for cancelling in whenDestroy.
        if (loginRequest != null) {
            loginRequest.cancelRequest();
        }
        loginRequest = new LoginRequest(new DataCallback<Envelope<User>>() {
            @Override
            public void onSuccess(Envelope<User> userEnvelope) {
                // On failure the server's error message is toasted and the screen stays open.
                if (userEnvelope.isSuccess(true)) {
                    User user = userEnvelope.data;
                    user.saveUser();
                    if (Config.isUDeskEnabled()) {
                        UDeskService.getInstance().initUDeskInfo();
                    }
                    Timber.d("LoginFragment=====%s", User.getUserId());
                    DLog.i("开始绑定的操作");
                    PushUtils.bindClientId(getActivity());
                    // A true result means a binding step was started, so finishing is left to
                    // onActivityResult.
                    boolean isNeedBind = BindUtils.bind(getActivity(), user.needBind, user.forceBind);
                    if (!isNeedBind) {
                        startNextStep();
                    }
                } else {
                    ToastUtils.makeToast(userEnvelope.getErrorMsg());
                }
            }

            @Override
            public void onError(int i, String errMsg) {
                Timber.d("weChatCallBack==%s", i);
                ToastUtils.makeToast(errMsg);
            }
        });
        if (code != null) {
            loginRequest.setType(LoginRequest.TYPE_WECHAT);
            loginRequest.setCode(code);
        } else {
            loginRequest.setType(LoginRequest.TYPE_PHONE);
            loginRequest.setMobile(mobile);
            loginRequest.setPwd(pwd);
        }

        loginRequest.setTarget(this);
        loginRequest.doRequest(this);
    }

    /**
     * Bound to the looper of the thread that builds the fragment. The auth worker thread posts
     * here so that the toast and loginByAli run on that thread rather than on the worker.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // resultStatus 为“9000”且result_code 为“200”代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        loginByAli(authResult.getAuthCode());
                    } else {
                        // 其他状态值则为授权失败
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();

                        }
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
     * Asks the server for the signed auth string, then runs AuthTask on a new thread, because
     * authV2 blocks until the user finishes authorizing. The result Map comes back through
     * mHandler tagged SDK_AUTH_FLAG.
     */
    private void getAliSign() {
        if (mPromise != null && !mPromise.isDone()) {
            return;
        }
        ApiResultListener listener = new ApiResultListener<AliSign>() {
            @Override
            public void onResult(ApiResult<AliSign> result) {
                // The response may arrive after the user has left; it is dropped when there is no
                // live activity or the fragment is detached.
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                if (result.isSuccess() && result.payload != null) {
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
                } else {
                    ToastUtils.makeToast(result.errorMessage);
                }
            }
        };
        // The returned Promise is kept for the in-flight check at the top of this method.
        mPromise = ApiManager.get("/common/alipayapploginsign", null, listener, AliSign.class, TAG);
    }

    /**
     * 支付宝登录
     */
    private void loginByAli(String data) {
        // An empty auth code stops here without any message.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        LoginRequest loginRequest = new LoginRequest(new DataCallback<Envelope<User>>() {
            @Override
            public void onSuccess(Envelope<User> userEnvelope) {

                if (userEnvelope.isSuccess(true)) {
                    User user = userEnvelope.data;
                    user.saveUser();
                    if (Config.isUDeskEnabled()) {
                        UDeskService.getInstance().initUDeskInfo();
                    }
                    PushUtils.bindClientId(getActivity());
                    // Unlike doLogin, no BindUtils check runs here; success finishes the activity
                    // directly.
                    startNextStep();
                } else {
                    ToastUtils.makeToast(userEnvelope.getErrorMsg());
                }
            }

            @Override
            public void onError(int i, String s) {
                ToastUtils.makeToast(s);
            }
        });
        loginRequest.setType(LoginRequest.TYPE_ALI_APP);
        loginRequest.setAuthCode(data);
        loginRequest.setTarget(this);
        loginRequest.doRequest(this);
    }

    /**
     * Clearing the text fires textWatcher, which disables login and hides the now-empty field's
     * clear icon.
     */
    private void setClearListener(ImageView imageView, final EditText editText) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
            }
        });
    }

    /**
     * The icon is VISIBLE only when the field is focused and non-empty; otherwise it is GONE.
     */
    private void setClearVisible(EditText editText, ImageView imageView) {
        if (editText.hasFocus()) {
            if (editText.getText().toString().length() > 0) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Only RESULT_OK is handled; any other result code leaves the screen open. Request 17 finishes
     * with OK directly, 1001 finishes through startNextStep, and 1000 decides by the returned
     * type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 17:
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;
                case 1001:
                    startNextStep();
                    break;
                case 1000:
                    if (data == null) {
                        startNextStep();
                    } else {
                        // A missing extra reads as 0, the same as an explicit 0: the user is
                        // logged out locally and on the server and the screen stays open. Any
                        // other type finishes, e.g. type 2 leads to startNextStep.
                        int type = data.getIntExtra("type", 0);
                        if (type == 0) {
                            User.logOut();
                            User.logoutWithServer();
                        } else {
                            startNextStep();
                        }
                    }

                    break;
            }

        }
    }

    @Override
    public void notInstallCallBack() {
        cancelLoadingDialog();
    }

    /**
     * Guarded so that a late response after the activity finished or the fragment detached does
     * nothing.
     */
    private void startNextStep() {
        if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any loading dialog still shown, such as the one opened before WeChat auth, when
        // the screen stops.
        cancelLoadingDialog();
    }

    @Override
    public void whenDestroy() {
        if (loginRequest != null) {
            loginRequest.cancelRequest();
        }
    }

    public void setChangePageListener(ChangePageListener listener) {
        this.pageListener = listener;
    }

    /**
     * Implemented by the host, which receives the page number unchanged; LoginQuickActivity maps 1
     * to the password tab and any other value to the mobile tab.
     */
    public interface ChangePageListener {
        void changePage(int page);
    }

}
