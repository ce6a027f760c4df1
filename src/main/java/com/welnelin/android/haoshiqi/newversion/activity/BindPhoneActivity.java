/*
 * Binds a phone number in two steps: request a verification code, then submit the phone with the
 * code. Tapping get-code calls doGetAuthCode; if the server demands a sliding check, it opens
 * verifyUrl, and the NotifyEvent handler retries with the returned session, token and signature. A
 * successful code send starts a countdown that locks the button and stores the response in
 * baseModel, which the submit button later uses to choose between binding directly and showing the
 * merge, unbind or exchange dialogs. bindMobile routes the server's reply the same way, and
 * needMerge is shared state that the merge paths set before resending. The screen closes with
 * RESULT_OK, carrying a nobind extra when the user leaves without binding.
 */
package com.welnelin.android.haoshiqi.newversion.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.AccountBindMobileReuqest;
import com.welnelin.android.haoshiqi.apirequest.AuthCodeRequest;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.ViewUtils;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.CustomAlertDialog;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.model.AccountBindMobileModel;
import com.welnelin.android.haoshiqi.model.AuthCode;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.newversion.utils.BindDialogHelper;
import com.welnelin.android.haoshiqi.order.adapter.TextWatcherAdapter;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 绑定手机页
public class BindPhoneActivity extends DWDActivity {

    /**
     * Milliseconds per second. It is the countdown tick interval and converts the server's expiry
     * seconds to milliseconds.
     */
    public static final int ONE_SECOND = 1000;
    /**
     * Request code for launching UnBindPhoneActivity for a result. Its value matches ONE_SECOND,
     * but the two are unrelated.
     */
    public static final int CODE_UNBIND=1000;
    public CountDownTimer countDownTimer;          //计时器，控制获取验证码
    /**
     * Despite its name, unBindTextView acts as the submit button: its click runs the bind flow,
     * and checkLoginEnable controls whether it is enabled.
     */
    public TextView unBindTextView,//解绑
            leftTextView,//左上角退出
            centerTextView,//标题
            getCodeTextView;//获取验证码

    /**
     * Read from the bind_force intent extra in initViews. When it is true, the back key does
     * nothing.
     */
    public boolean isForceBind = false;//是否强制绑定
    public EditText phoneEditText;//手机号
    public EditText codeEditText;//验证码
    public View baseTopView;//statusbar
    /**
     * Set by doLockAuthCode and cleared in the timer's onFinish. While it is true,
     * checkAuthCodeEnable keeps the get-code button disabled however the text changes.
     */
    public boolean isInCountDown;//是否在倒计时中
    /**
     * Kept so that a new bind attempt can cancel one still in flight.
     */
    public AccountBindMobileReuqest request;//绑定手机号码接口

    /**
     * Attached to both input fields, so editing either one re-evaluates both the get-code and the
     * submit button.
     */
    public TextWatcherAdapter adapter = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
            checkAuthCodeEnable();
            checkLoginEnable();
        }
    };

    /**
     * Sent with every bind request. showTip and the merge dialog callbacks set it before calling
     * bindMobile, because bindMobile copies the current value into the new request.
     */
    public boolean needMerge;
    /**
     * The verifySid from the last code response that required a sliding check. doGetAuthCode sends
     * it back only when it is non-empty and skipVerifySid is false.
     */
    public String setVerifySid;
    /**
     * The last code response that actually sent a code. While it is null, the submit button binds
     * directly; otherwise showTip routes on its accountBehaviour.
     */
    public AuthCode baseModel;

    /**
     * Sends the phone and code with the current needMerge flag. A success with res true closes the
     * screen with RESULT_OK. Otherwise bindBehaviour 1 asks to merge and, if accepted, resends
     * with needMerge true, and bindBehaviour 2 opens the exchange dialog. A failed envelope sends
     * two error numbers to the unbind dialog, one to the exchange dialog, and any other to a
     * toast.
     */
    private void bindMobile(final String mobile, final String authCode) {
        //绑定手机号
        if (request != null) {
            // Only the latest attempt should report back, so any pending request is cancelled
            // first.
            request.cancelRequest();
        }

        request = new AccountBindMobileReuqest(new DataCallback<Envelope<AccountBindMobileModel>>() {
            @Override
            public void onError(final int errCode, final String msg) {
                ToastUtils.makeToast(msg);
            }

            @Override
            public void onSuccess(final Envelope<AccountBindMobileModel> response) {
                //正常的请求
                if (response.isSuccess()) {
                    final AccountBindMobileModel mobileModel = response.data;

                    if (mobileModel.isRes()) {
                        //执行成功:退出当前页面
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Any bindBehaviour other than 1 or 2 leaves the screen unchanged and
                        // shows no message.
                        int behaviour = mobileModel.getBindBehaviour();
                        switch (behaviour) {
                            case 1:
                                //弹出合并账号对话框
                                BindDialogHelper.showMergeDialog(BindPhoneActivity.this, 1,
                                        new BindDialogHelper.OnMergeClickListener() {
                                            @Override
                                            public void onClick() {
                                                //如果,同意则与后台确认
                                                needMerge = true;
                                                bindMobile(mobile, authCode);
                                            }
                                        });
                                break;

                            case 2:
                                showExchangeDialog(mobile);
                                break;
                        }
                    }
                } else {
                    final int errCode = response.getErrorNumber();
                    final String message = response.getErrorMsg();
                    switch (errCode) {
                        case 510007:
                        case 9510007:
                            showUnbindDialog();
                            break;

                        case 510006:
                            //无需解绑,只需要交换处理
                            showExchangeDialog(mobile);
                            break;

                        default:
                            ToastUtils.makeToast(message);
                            break;
                    }
                }
            }
        });

        request.setNeedMerge(needMerge);
        request.setMobile(mobile);
        request.setVerifyCode(authCode);
        request.setTarget(this);
        request.doRequest(this);
    }

    private void checkAuthCodeEnable() {
        // 获取验证码按钮状态
        boolean isPhoneValid = phoneEditText.getText().toString().trim().length() > 0;
        // For example, with a phone typed in but the countdown running, the button stays disabled.
        getCodeTextView.setEnabled(!isInCountDown && isPhoneValid);
    }

    private void checkLoginEnable() {
        String phone = phoneEditText.getText().toString().trim();
        String authCode = codeEditText.getText().toString().trim();
        // Enabled only when both the trimmed phone and the trimmed code are non-empty.
        unBindTextView.setEnabled( phone.length() > 0 && authCode.length() > 0);
    }

    /**
     * Locks the get-code button for the server-given expired seconds, then toasts a confirmation
     * that includes the phone number.
     */
    private void codeOperation(final AuthCode authCode, String phone) {
        // 验证码请求成功，倒计时开始
        doLockAuthCode(authCode.expired);
        ToastUtils.makeToast(ResourceUtils.getResString(R.string.code_send_suc, phone));
    }

    /**
     * csessionId nc会话信息
     * ncToken nc令牌
     * sign 签名
     * skipVerifySid 不带上次的verifySid
     */
    private void doGetAuthCode(final String csessionId, final String ncToken, final String sign,
                               boolean skipVerifySid) {
        // Requests a code for the trimmed phone. Clicks pass empty strings with skipVerifySid
        // true; the sliding-check event passes real values with false, so the stored verifySid
        // goes along. A reply with res false and a non-empty verifyUrl opens that URL and keeps
        // its verifySid instead of starting the countdown. Any other successful reply is stored in
        // baseModel and locks the button.
        final String phone = phoneEditText.getText().toString().trim();
        AuthCodeRequest request = new AuthCodeRequest(
                new DataCallback<Envelope<AuthCode>>() {
                    @Override
                    public void onError(int errCode, String errmsg) {
                        ToastUtils.makeToast(errmsg);
                    }

                    @Override
                    public void onSuccess(Envelope<AuthCode> response) {
                        if (response.isSuccess(true)) {
                            AuthCode authCode = response.data;
                            //判断是否需要验证码校验
                            if (!authCode.res && !TextUtils.isEmpty(authCode.verifyUrl)) {
                                JumpService.jump(authCode.verifyUrl);
                                if (!TextUtils.isEmpty(authCode.verifySid)) {
                                    // An empty verifySid does not overwrite one kept from an
                                    // earlier reply.
                                    setVerifySid = authCode.verifySid;
                                }
                            } else {
                                baseModel = authCode;
                                codeOperation(authCode, phone);
                            }
                        } else {
                            ToastUtils.makeToast(response.getErrorMsg());
                        }
                    }
                });

        //请求获取Code
        request.setPhone(phone);
        request.setType(7);
        request.setTarget(this);
        request.setSessionId(csessionId);
        if (!TextUtils.isEmpty(setVerifySid) && !skipVerifySid) {
            request.setVerifySid(setVerifySid);
        }
        request.setSign(sign);
        request.setNcToken(ncToken);
        request.doRequest(this);
    }

    /**
     * Builds a timer of seconds × 1000 ms that ticks once per second. For example, 60 gives a
     * 60000 ms timer whose label shows millisUntilFinished / 1000 truncated, so 59400 becomes
     * "59s".
     */
    private void doLockAuthCode(final int seconds) {
        isInCountDown = true;
        countDownTimer =
                new CountDownTimer(seconds * ONE_SECOND, ONE_SECOND) {
                    @Override
                    public void onFinish() {
                        isInCountDown = false;
                        // When the countdown ends, the button re-enables only if a phone is still
                        // typed; otherwise it waits for the text watcher.
                        getCodeTextView.setEnabled(phoneEditText.getText()
                                .toString()
                                .trim()
                                .length() > 0);
                        getCodeTextView.setText(R.string.get_code);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        getCodeTextView.setEnabled(false);
                        //设置倒计时时间显示
                        getCodeTextView.setText(
                                String.valueOf(millisUntilFinished / ONE_SECOND) + "s");
                    }
                };
        countDownTimer.start();
    }

    /**
     * The result for leaving without binding: RESULT_OK with type 0 and nobind 1.
     */
    private void exitActivityNoBind() {
        //直接退出跳过绑定手机号码
        Intent intent = new Intent();
        intent.putExtra("type", 0);
        intent.putExtra("nobind", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Confirming returns RESULT_OK with nobind 0, logs the user out, opens the login route and
     * closes this screen; cancelling only dismisses the dialog.
     */
    private void showExchangeDialog(final String mobile) {
        // Called from network callbacks that may arrive after the screen has started closing;
        // showing a dialog on a finishing activity can fail with a window token error.
        if (isFinishing()) {
            return;
        }

        //支持多个按钮,多个按钮的逻辑需要自己编写
        CustomAlertDialog.Builder builder =
                new CustomAlertDialog.Builder(BindPhoneActivity.this);
        //设置标题
        builder.setTitle(getString(R.string.tip));
        //设置具体内容
        builder.setContent(String.format(getString(R.string.new_exchange_phone), mobile));
        //设置按钮,按钮的监听自己注册
        builder.setOkButton(getString(R.string.new_exchange),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("nobind", 0);
                        setResult(RESULT_OK, intent);
                        User.logOut();
                        JumpService.jump(RouteMapped.format("/login"));
                        BindPhoneActivity.this.finish();
                    }
                });

        builder.setCancelButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Chooses the submit path from accountBehaviour: 1 shows the unbind dialog, 2 asks to merge
     * and binds with needMerge true once confirmed, 3 shows the exchange dialog, and any other
     * value binds right away with needMerge false.
     */
    private void showTip(final AuthCode baseModel, final String phone, final String authCode) {
        // Reset so that a flag left from an earlier attempt is not sent in case 1, case 3 or the
        // default path.
        needMerge = false;
        int behaviour = baseModel.accountBehaviour;
        switch (behaviour) {
            case 1:
                //当前的手机号码已经绑定，则需要解绑之后才能执行某些操作
                showUnbindDialog();
                break;

            case 2:
                needMerge = true;
                BindDialogHelper.showMergeDialog(BindPhoneActivity.this,
                        1, new BindDialogHelper.OnMergeClickListener() {
                            @Override
                            public void onClick() {
                                bindMobile(phone, authCode);
                            }
                        });
                break;

            case 3:
                showExchangeDialog(phone);
                break;

            default:
                bindMobile(phone, authCode);
                break;
        }
    }

    /**
     * Confirming opens UnBindPhoneActivity for a result under CODE_UNBIND. When it returns
     * RESULT_OK, onActivityResult closes this screen.
     */
    private void showUnbindDialog() {
        //支持多个按钮,多个按钮的逻辑需要自己编写
        CustomAlertDialog.Builder builder =
                new CustomAlertDialog.Builder(BindPhoneActivity.this);
        //设置标题
        builder.setTitle(getString(R.string.tip));
        //设置具体内容
        builder.setContent(getString(R.string.new_unbind_phone));
        //设置按钮,按钮的监听自己注册
        builder.setOkButton(getString(R.string.new_unbind),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(BindPhoneActivity.this,
                                UnBindPhoneActivity.class);
                        startActivityForResult(intent, CODE_UNBIND);
                    }
                });

        builder.setCancelButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * 初始化监听操作
     */
    @Override
    public void initListeners(Bundle state) {
        //验证码状态改变的监听
        codeEditText.addTextChangedListener(adapter);
        //phone状态改变的监听
        phoneEditText.addTextChangedListener(adapter);
        getCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty session values and skipVerifySid true, so a manual request never reuses an
                // old verifySid.
                doGetAuthCode("", "", "", true);
            }
        });
        //左上角退出
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivityNoBind();
            }
        });
        //绑定手机号
        unBindTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read at click time; baseModel then decides between binding
                // directly and going through showTip.
                final String phone = phoneEditText.getText().toString().trim();
                final String authCode = codeEditText.getText().toString().trim();

                if (baseModel == null) {//直接请求绑定手机号码
                    // Cleared so that a merge flag from an earlier attempt is not sent with a
                    // direct bind.
                    needMerge = false;
                    bindMobile(phone, authCode);
                } else {
                    showTip(baseModel, phone, authCode);
                }
            }
        });
    }

    /**
     * 初始化布局
     */
    @Override
    public View initViews(Bundle state) {
        setContentView(R.layout.new_activity_bind_phone);
        // Registered here and unregistered in onDestroy. The registration lets onNotifyEvent
        // receive the sliding-check result.
        EventBus.getDefault().register(this);
        baseTopView = ViewHelper.getView(this, R.id.view_base_top);
        getCodeTextView = ViewHelper.getView(this, R.id.tv_getcode); //获取验证码
        unBindTextView = ViewHelper.getView(this, R.id.tv_unbind);//解绑（返回）
        codeEditText = ViewHelper.getView(this, R.id.et_code);//code
        phoneEditText = ViewHelper.getView(this, R.id.et_phone);//phone

        isForceBind = getIntent().getBooleanExtra("bind_force", false);
        //左上角退出
        leftTextView = ViewHelper.getView(this, R.id.tv_base_top_left);
        //标题
        centerTextView = ViewHelper.getView(this, R.id.tv_base_top_center);
        centerTextView.setText(R.string.new_bind_mobile);
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case CODE_UNBIND:
                // A successful unbind ends this flow with RESULT_OK and no extras, unlike
                // exitActivityNoBind, which adds nobind 1.
                setResult(RESULT_OK);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 按返回键，非强制绑定时退出
     */
    @Override
    public void onBackPressed() {
        TrackSPM.markActive();
        // super.onBackPressed is never called, so with isForceBind true the back key is swallowed.
        // Otherwise the screen exits with the no-bind result.
        if (!isForceBind) {
            exitActivityNoBind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against unregistering a subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread. Only ACTION_SLIDING_VERIFY events act here, resending the code
     * request with sig, csessionid and nc_token and with skipVerifySid false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getEventType() == NotifyEvent.ACTION_SLIDING_VERIFY) {
            final String sig = event.getString("sig");
            final String csessionid = event.getString("csessionid");
            final String token = event.getString("nc_token");
            final String value = event.getString("value");

            //请求获取验证码Code
            doGetAuthCode(csessionid, token, sig, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the top bar's background color on every resume.
        ViewUtils.forceSetBackgroundColor(baseTopView, R.color.new_white_bar);
    }
}
