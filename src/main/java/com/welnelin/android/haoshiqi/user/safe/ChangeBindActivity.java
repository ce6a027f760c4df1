/*
 * Runs a two-stage flow that moves the account to a new phone number. In the first stage the
 * current number is shown read-only, and an SMS code is requested for it and checked. A successful
 * check stores the returned sid in preAuthSid and switches currentType, after which updateUIByType
 * clears the fields so the user can enter a new number and its code. getAuth requests codes in
 * either stage and locks the code button with a CountDownTimer, or it opens a verification page
 * whose result comes back as an EventBus NotifyEvent that calls getAuth again. doBindNew submits
 * the new number and code, saves the number on the logged-in user and finishes with RESULT_OK.
 */
package com.welnelin.android.haoshiqi.user.safe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.AuthCodeCheckRequest;
import com.welnelin.android.haoshiqi.apirequest.AuthCodeRequest;
import com.welnelin.android.haoshiqi.apirequest.BindMobileRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.model.AuthCode;
import com.welnelin.android.haoshiqi.model.AuthSid;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.user.sms.SmsReceiveActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 重新绑定手机
 */
public class ChangeBindActivity extends SmsReceiveActivity {
    /**
     * Tick interval in milliseconds; the total countdown length is computed separately in
     * doLockAuthCode from a count of seconds.
     */
    public static final int ONE_SECOND = 1000;

    /**
     * Intent extra read in onPostCreate to choose the starting stage; when it is absent the screen
     * starts in TYPE_AUTH.
     */
    public static final String TAG_TYPE = "tagType";

    // 验证手机码
    public static final int TYPE_AUTH = 1;
    // 绑定
    public static final int TYPE_BIND = 2;
    // 请求码
    public static final int REQUEST_CODE = 17;

    /**
     * Filled by ButterKnife.bind in onCreate through ChangeBindActivity_ViewBinding, and set back
     * to null when that binding is unbound.
     */
    @BindView(R.id.tv_tips)
    public TextView tvTips;
    @BindView(R.id.tv_auth)
    public TextView tvAuth;
    @BindView(R.id.tv_bind)
    public TextView tvBind;
    @BindView(R.id.et_phone)
    public EditText etPhone;
    @BindView(R.id.btn_auth_code)
    public Button btnAuthCode;
    @BindView(R.id.et_code)
    public EditText etCode;
    @BindView(R.id.btn_action)
    public Button btnAction;
    @BindView(R.id.img_code_clear)
    public ImageView codeClearImageView;
    @BindView(R.id.img_mobile_clear)
    public ImageView mobileClearImageView;
    @BindView(R.id.divider)
    public View divider;

    /**
     * 当前所属阶段
     */
    public int currentType = TYPE_AUTH;

    /**
     * Replaced by each doLockAuthCode call, and cancelled when the bind stage starts or in
     * whenDestroy.
     */
    public CountDownTimer countDownTimer;
    /**
     * While true, checkAuth keeps the code button disabled whatever the phone field holds;
     * onFinish and the switch to TYPE_BIND reset it.
     */
    public boolean isInCountDown;


    /**
     * 验证码获取sid
     */
    public String setVerifySid;

    /**
     * 获取验证码sid
     */
    public String preAuthSid;

    /**
     * 验证验证码
     */
    public AuthCodeCheckRequest authCodeCheckRequest;
    /**
     * 获取验证码
     */
    public AuthCodeRequest authCodeRequest;
    /**
     * 绑定新手机
     */
    public BindMobileRequest bindMobileRequest;

    /**
     * Attached to etCode in both stages and to etPhone only in TYPE_BIND; after any edit it
     * re-evaluates both buttons and the clear icons.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            checkAuth();
            checkAction();
        }
    };

    /**
     * 检查下一步按钮是否可用
     */
    private void checkAction() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Both trimmed fields must be non-empty, so a phone field holding only spaces trims to ""
        // and keeps the button disabled.
        boolean enable = phone.length() > 0 && code.length() > 0;
        btnAction.setEnabled(enable);
    }

    /**
     * Enables the code button only when no countdown runs and the phone field has trimmed text,
     * then refreshes both clear icons.
     */
    private void checkAuth() {
        boolean phoneEnable = etPhone.getText().toString().trim().length() > 0;
        btnAuthCode.setEnabled(!isInCountDown && phoneEnable);

        setClearVisible(etCode, codeClearImageView);
        setClearVisible(etPhone, mobileClearImageView);
    }

    /**
     * 加锁倒计时
     */
    private void doLockAuthCode(int cd) {
        this.isInCountDown = true;
        // cd is in seconds, so cd = 60 gives 60000 ms with one tick per second; onTick uses
        // integer division, so 59400 ms left shows "59s后重试".
        countDownTimer = new CountDownTimer(cd * 1000, ONE_SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnAuthCode.setEnabled(false);
                btnAuthCode.setText(String.valueOf(millisUntilFinished / 1000) + "s后重试");
            }

            @Override
            public void onFinish() {
                isInCountDown = false;
                // When the lock ends, the button comes back only if the phone field still has
                // text.
                btnAuthCode.setEnabled(etPhone.getText().toString().trim().length() > 0);
                btnAuthCode.setText(R.string.get_code);
            }
        };
        countDownTimer.start();
    }

    /**
     * 设置删除
     */
    private void setClearVisible(EditText editText, final ImageView clearImageView) {
        // The clear icon shows only on a focused field with text; the length check is untrimmed,
        // so a single space is enough to show it.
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
     * 根据类型更新UI
     */
    private void updateUIByType() {
        switch (currentType) {
            case TYPE_AUTH: {
                // In the first stage the field shows the logged-in user's mobile through a format
                // string, or an empty argument when no user is logged in. It is disabled so the
                // code always goes to the current number.
                User user = User.getLoginUser();
                etPhone.setText(ResourceUtils.getResString(R.string.bind_change_phone_format, user != null ? user
                        .mobile : ""));
                etPhone.setEnabled(false);
                etPhone.setTextColor(ResourceUtils.getColor(R.color.black_light));
                tvTips.setVisibility(View.VISIBLE);
                // The code button is enabled at once because the phone field is already filled and
                // cannot be edited here.
                btnAuthCode.setEnabled(true);
            }
            break;
            case TYPE_BIND: {
                // Stops a countdown left over from the first stage, so checkAuth can enable the
                // code button as soon as a new number is typed.
                if (countDownTimer != null) {
                    isInCountDown = false;
                    countDownTimer.cancel();
                }
                etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                divider.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.GONE);
                etPhone.setEnabled(true);
                etCode.setText("");
                etPhone.setText("");
                etPhone.addTextChangedListener(textWatcher);
                etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        setClearVisible(etPhone, mobileClearImageView);
                    }
                });
                btnAuthCode.setText(R.string.get_code);
                btnAuthCode.setEnabled(false);


                // Swaps the step icons and text colours to mark the second step as the current
                // one.
                Drawable drawable1 = ResourceUtils.getDrawable(R.drawable.ic_one_disable);
                Drawable drawable2 = ResourceUtils.getDrawable(R.drawable.ic_two_enable);

                tvAuth.setCompoundDrawables(drawable1, null, null, null);
                tvBind.setCompoundDrawables(drawable2, null, null, null);
                tvAuth.setTextColor(ResourceUtils.getColor(R.color.line_divider));
                tvBind.setTextColor(ResourceUtils.getColor(R.color.important_black));
                btnAction.setEnabled(false);
                // The action button now confirms the binding and stays disabled until checkAction
                // sees both fields filled.
                btnAction.setText(R.string.pwd_ok);
            }
            break;
        }
        // The steps below run at the end of every call, for both stages.
        etCode.addTextChangedListener(textWatcher);
        etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                setClearVisible(etCode, codeClearImageView);
            }
        });
        btnAction.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                doPrecess();
            }
        });
        btnAuthCode.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Empty session, token and signature make a plain request; onNotifyEvent supplies
                // real values after the sliding check.
                getAuth("", "", "");
            }
        });
        // Underlines the first occurrence of the resource keyword in the tips text; for the text
        // "abc call us" and the key "call us", the index is 4 and the span covers 4 to 11.
        String text = tvTips.getText().toString().trim();
        String key = ResourceUtils.getResString(R.string.bind_change_tips_key);
        if (text.contains(key)) {
            SpannableString spannableString = new SpannableString(text);
            int index = text.indexOf(key);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            spannableString.setSpan(underlineSpan, index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTips.setText(spannableString);
        }
        // Tapping the tips dials the service phone from the locally cached Config, and does
        // nothing when no config is cached.
        tvTips.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Config config = Config.getLocalConfig();
                if (config != null) {
                    PhoneUtils.makePhoneCall(ChangeBindActivity.this, config.getServicePhone());
                }
            }
        });
    }

    /**
     * 按钮响应逻辑
     */
    private void doPrecess() {
        // Routes the action button by stage; any other value of currentType does nothing.
        switch (currentType) {
            case TYPE_AUTH: {
                // 验证手机码
                doCheckAuth();
            }
            break;
            case TYPE_BIND: {
                // 新绑定
                doBindNew();
            }
        }
    }

    /**
     * 绑定新手机
     */
    private void doBindNew() {
        final String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // A pending bind request is cancelled before a new one replaces it in the field.
        if (this.bindMobileRequest != null) {
            bindMobileRequest.cancelRequest();
        }
        bindMobileRequest = new BindMobileRequest(new DataCallback<Envelope>() {
            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtils.makeToast(errMsg);
            }

            @Override
            public void onSuccess(Envelope data) {
                // The stored mobile is updated locally only after the server reports success;
                // RESULT_OK then tells the caller the binding changed.
                if (data.isSuccess()) {
                    User user = User.getLoginUser();
                    if (user != null) {
                        user.setMobile(phone);
                        user.saveUser();
                    }
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.makeToast(data.getErrorMsg());
                }
            }
        });
        bindMobileRequest.setTarget(this);
        bindMobileRequest.setMobile(phone);
        bindMobileRequest.setAuthCode(code);
        bindMobileRequest.doRequest(this);
    }

    /**
     * 设置清空按钮
     */
    private void setClearListener(ImageView imageView, final EditText editText) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires any attached text watcher, which hides the icon and
                // re-evaluates the buttons.
                editText.setText("");
            }
        });
    }

    /**
     * 验证手机码
     */
    private void doCheckAuth() {
        if (this.authCodeCheckRequest != null) {
            this.authCodeCheckRequest.cancelRequest();
        }
        // The code typed by the user is checked as type 3; on success the returned sid moves the
        // screen into the bind stage.
        authCodeCheckRequest = new AuthCodeCheckRequest(new DataCallback<Envelope<AuthSid>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtils.makeToast(errMsg);
            }

            @Override
            public void onSuccess(Envelope<AuthSid> data) {
                if (data.isSuccess(true)) {
                    // preAuthSid is sent with every later getAuth call, including the type 4
                    // request for the new number.
                    preAuthSid = data.data.authSid;
                    currentType = TYPE_BIND;
                    updateUIByType();
                } else {
                    ToastUtils.makeToast(data.getErrorMsg());
                }
            }
        });
        authCodeCheckRequest.setTarget(this);
        authCodeCheckRequest.setType(3); // 换绑
        authCodeCheckRequest.setVerifyCode(etCode.getText().toString().trim());
        authCodeCheckRequest.doRequest(this);
    }

    /**
     * 获取验证码
     */
    private void getAuth(String sessionId, String nc, String sig) {
        if (this.authCodeRequest != null) {
            this.authCodeRequest.cancelRequest();
        }
        // The number is captured when the request is made and used in the success toast for the
        // bind stage.
        final String phone = etPhone.getText().toString().trim();
        authCodeRequest = new AuthCodeRequest(new DataCallback<Envelope<AuthCode>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtils.makeToast(errMsg);
            }

            @Override
            public void onSuccess(Envelope<AuthCode> data) {
                if (data.isSuccess(true)) {
                    AuthCode authMod = data.data;
                    // Reset on each successful response, so a verify sid is sent only on the
                    // request that follows the page that produced it.
                    setVerifySid = "";
                    // A false res together with a verifyUrl means extra verification: the page
                    // opens and its sid is kept. Otherwise the button locks for authMod.expired
                    // seconds, and the toast names the old number in the first stage or the typed
                    // number in the second.
                    if (!authMod.res && !TextUtils.isEmpty(authMod.verifyUrl)) {
                        JumpService.jump(authMod.verifyUrl);
                        setVerifySid = authMod.verifySid;
                    } else {
                        doLockAuthCode(authMod.expired);
                        ToastUtils.makeToast(ResourceUtils.getResString(R.string.bind_change_auth_suc, currentType == TYPE_AUTH ? User.getLoginUser().mobile : phone));
                    }

                } else {
                    ToastUtils.makeToast(data.getErrorMsg());
                }
            }
        });
        authCodeRequest.setTarget(this);
        // Type 3 targets the current number and sends no phone; type 4 sends the newly typed
        // number.
        authCodeRequest.setType(currentType == TYPE_AUTH ? 3 : 4);
        authCodeRequest.setPhone(currentType == TYPE_AUTH ? null : phone);
        authCodeRequest.setAuthSid(this.preAuthSid);

        authCodeRequest.setSessionId(sessionId);

        // The verify sid is added only when an earlier response set one.
        if (!TextUtils.isEmpty(setVerifySid)) {
            authCodeRequest.setVerifySid(this.setVerifySid);
        }

        authCodeRequest.setSign(sig);
        authCodeRequest.setNcToken(nc);
        authCodeRequest.doRequest(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a REQUEST_CODE result also closes this screen as
        // bound.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE: {
                // 绑定完成
                setResult(RESULT_OK);
                finish();
            }
            break;
        }
    }

    @Override
    public void onCreate() {
        // The layout must be set before ButterKnife.bind looks views up; the EventBus registration
        // made here is released in onDestroy.
        setContentView(R.layout.activity_bind_change);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        setTitle(R.string.bind_change_title);
    }

    @Override
    public void onPostCreate() {

        // The stage comes from the intent, and updateUIByType needs the views bound in onCreate.
        currentType = getIntent().getIntExtra(TAG_TYPE, TYPE_AUTH);
        updateUIByType();
        setClearListener(codeClearImageView, etCode);
        setClearListener(mobileClearImageView, etPhone);
        // Passes the code field to the parent class SmsReceiveActivity.
        setEtSmsCode(etCode);
    }

    @Override
    public void whenDestroy() {
        // Cancelling the timer stops onTick from updating the button after teardown; a pending
        // code request is cancelled as well.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (this.authCodeRequest != null) {
            authCodeRequest.cancelRequest();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Only ACTION_SLIDING_VERIFY is handled. csessionid, nc_token and sig go to getAuth as its
        // first, second and third arguments.
        if (event.getEventType() == NotifyEvent.ACTION_SLIDING_VERIFY) {
            String nc = event.getString("nc_token");
            String cs = event.getString("csessionid");
            event.getString("value");
            String sig = event.getString("sig");
            Timber.d("====================changeBind===%s", cs);
            getAuth(cs, nc, sig);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when this activity is still registered with EventBus.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

    }
}
