/*
 * Shows a dialog with one icon for each recognised entry in a JSON array of channel names. Tapping
 * an icon gets a user authorisation code from that channel. The "alipay" icon fetches a signed
 * string from the server and runs the com.alipay AuthTask on a worker thread, handing the result
 * back through mHandler. The "wechat" icon starts OAuth through WeChatUtils and gets its code
 * through weChatCallBack registered on WXEntryActivity. Both routes end in paymentAccount, which
 * sends the code with a channel type to the server and closes the dialog when the call succeeds.
 */
package com.welnelin.android.haoshiqi.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.welnelin.android.api.ApiResult;
import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.BindWeChatRequest;
import com.welnelin.android.haoshiqi.base.LoadingDialogInterface;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.checkout.AuthResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.model.AliSign;
import com.welnelin.android.haoshiqi.model.BindWeChatModel;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.wxapi.WXEntryActivity;
import com.welnelin.android.haoshiqi.wxapi.WeChatCallBack;
import com.welnelin.android.haoshiqi.wxapi.WeChatUtils;
import com.welnelin.android.promise.Promise;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class SignAuthDialog extends Dialog implements WeChatUtils.InstallCallBack, LoadingDialogInterface {
    public ImageView close;
    public LinearLayout authChannel;
    /**
     * Channel names in display order. Entries other than "alipay" and "wechat" add no icon, but
     * they still count when deciding which icon is last.
     */
    public JSONArray mAuthWays;
    /**
     * Holds the latest sign request. getAliSign ignores taps while this request is not done, so
     * repeated taps never start two sign requests at once.
     */
    public Promise mPromise;
    /**
     * Set on WXEntryActivity each time the wechat icon is tapped. A returned code goes to
     * paymentAccount with type 1. A cancel does nothing and leaves the dialog open.
     */
    public WeChatCallBack weChatCallBack = new WeChatCallBack() {
        @Override
        public void onWeChatCallback(String code) {
            paymentAccount(code, 1);
        }

        @Override
        public void onWeChatCancel() {
        }
    };

    /**
     * Used both as the message "what" posted by the auth thread and as the type passed into
     * getAliSign. mHandler acts only on this value.
     */
    public static final int SDK_AUTH_FLAG = 2;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog. The
     * AuthTask result from the worker thread is therefore handled there, where the toast and the
     * network call are made.
     */
    public Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且 result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        String authCode = authResult.getAuthCode();
                        paymentAccount(authCode, 2);
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(getContext(), "授权失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public SignAuthDialog(Context context, JSONArray authWays) {
        super(context);
        mAuthWays = authWays;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = getLayoutInflater().inflate(R.layout.dialog_sign_auth, null);
        // Two-thirds of the reported phone height, with integer division done after the multiply.
        // For example, 1920 * 2 / 3 gives 1280.
        int height=PhoneUtils.getPhoneHeight(getContext())*2/3;
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        close = findViewById(R.id.sign_dialog_close);
        authChannel = findViewById(R.id.auth_channel);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // If anything fails while building the icons, the stack trace is printed and the dialog
        // still shows any icons added before the failure.
        try {
            for (int i = 0; i < mAuthWays.length(); i++) {
                if ("alipay".equals(mAuthWays.optString(i))) {
                    ImageView zifubao = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtil.dip2px(getContext(), 67), DipUtil.dip2px(getContext(), 67));
                    // Every icon except the one at the last array index gets a 60dp gap on its
                    // right. For example, ["alipay","wechat"] gives alipay the gap and wechat
                    // none.
                    if (mAuthWays.length() > 1 && i < mAuthWays.length() - 1) {
                        params.rightMargin = DipUtil.dip2px(getContext(), 60);
                    }
                    zifubao.setLayoutParams(params);
                    zifubao.setImageDrawable(getContext().getResources().getDrawable(R.drawable.sign_zifubao_pay));
                    authChannel.addView(zifubao);

                    zifubao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getAliSign(SDK_AUTH_FLAG);
                        }
                    });
                } else if ("wechat".equals(mAuthWays.optString(i))) {
                    ImageView wechat = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtil.dip2px(getContext(), 67), DipUtil.dip2px(getContext(), 67));
                    if (mAuthWays.length() > 1 && i < mAuthWays.length() - 1) {
                        params.rightMargin = DipUtil.dip2px(getContext(), 60);
                    }
                    wechat.setLayoutParams(params);
                    wechat.setImageDrawable(getContext().getResources().getDrawable(R.drawable.sign_wechat_pay));
                    authChannel.addView(wechat);

                    wechat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The callback is registered on WXEntryActivity here, so a code that
                            // arrives there is routed to paymentAccount.
                            WeChatUtils.getInstance().oauth(SignAuthDialog.this::notInstallCallBack);
                            WXEntryActivity.setWeChatCallBack(weChatCallBack);
                        }
                    });
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Kept so that a new bind cancels any earlier request that is still running.
     */
    public BindWeChatRequest bindWeChatRequest;

    /**
     * Sends a WeChat code with the merge sid and flag. A success toast appears only when
     * data.isRes() is true. Error numbers 510038 and 9510038 are silent, and any other failure
     * shows the server message.
     */
    private void bindWechat(String code, String sid, boolean needMerge) {
        if (bindWeChatRequest != null) bindWeChatRequest.cancelRequest();
        bindWeChatRequest = new BindWeChatRequest(new DataCallback<Envelope<BindWeChatModel>>() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.makeToast(message);
            }

            @Override
            public void onSuccess(Envelope<BindWeChatModel> envelope) {
                if (envelope.isSuccess()) {
                    if (envelope.data.isRes()) {
                        ToastUtils.makeToast(R.string.new_bind_success);
                    }
                } else {
                    int errNo = envelope.getErrorNumber();
                    if (errNo != 510038 && errNo != 9510038) {
                        ToastUtils.makeToast(envelope.getErrorMsg());
                    }
                }
            }
        });
        bindWeChatRequest.setCode(code);
        bindWeChatRequest.setMergeSid(sid);
        bindWeChatRequest.setNeedMerge(needMerge);
        bindWeChatRequest.setTarget(this);
        bindWeChatRequest.doRequest(this);
    }

    @Override
    public void notInstallCallBack() {

    }

    /**
     * Reports the auth code to "/user/empowerpaymentaccount". On success the dialog always closes,
     * and "绑定成功" is shown only when payload.res is true. On failure the dialog stays open and
     * shows errorMessage. The request is tagged with the host context's class name.
     */
    private void paymentAccount(String authCode, int empowerType) {
        HashMap<String, String> data = new HashMap<>();
        data.put("authCode", authCode);
        data.put("empowerType", String.valueOf(empowerType)); //授权类型,1:微信授权,2:支付宝授权
        ApiManager.get("/user/empowerpaymentaccount", data, new ApiResultListener<BooleanResult>() {
            @Override
            public void onResult(ApiResult<BooleanResult> result) {
                if (result.isSuccess()) {
                    dismiss();
                    if (result.payload.res) {
                        com.welnelin.haoshiqi.common.util.ToastUtils.showShort("绑定成功");
                    }
                } else {
                    ToastUtils.makeToast(result.errorMessage);
                }
            }
        }, BooleanResult.class, getContext().getClass().getSimpleName());
    }

    /**
     * Posts an Alipay code to "/user/bindalipay" and closes the dialog only on success. Error
     * 510040 shows an alert titled with the server message, whose only button closes the alert.
     * Error 510002 shows a fixed toast, and any other error shows the server message.
     */
    private void bindAli(String authCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("authCode", authCode);
        ApiManager.post("/user/bindalipay", params, new ApiResultListener<BooleanResult>() {
            @Override
            public void onResult(ApiResult<BooleanResult> result) {
                if (result.isSuccess()) {
                    Toast.makeText(getContext(), "绑定成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    if (result.errorCode == 510040) {
                        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(getContext());
                        normalDialog.setTitle(result.errorMessage);
                        normalDialog.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        normalDialog.create().show();
                    } else if (result.errorCode == 510002) {
                        ToastUtils.makeToast("该支付宝号为已存在账号，是否切换至支付宝登陆样例商城");
                    } else {
                        ToastUtils.makeToast(result.errorMessage);
                    }
                }
            }
        }, BooleanResult.class, SignAuthDialog.class.getSimpleName());
    }

    /**
     * Works in two steps. First it fetches a signed auth string from the server. Then it runs
     * authV2, which returns its result map synchronously, so it is started on a new thread instead
     * of the callback's thread.
     */
    public void getAliSign(final int type) {
        if (mPromise != null && !mPromise.isDone()) return;
        mPromise = ApiManager.get("/common/alipayapploginsign", null, new ApiResultListener<AliSign>() {
            @Override
            public void onResult(ApiResult<AliSign> result) {
                if (result.isSuccess() && result.payload != null) {
                    final String authInfo = result.payload.getSingString();
                    Runnable authRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // AuthTask is built with the application's top activity, not with the
                            // dialog's context.
                            AuthTask authTask = new AuthTask(BaseApplication.getInstance().getTopActivity());
                            Map<String, String> result = authTask.authV2(authInfo, true);
                            Message msg = new Message();
                            // The caller's type becomes the message "what". Only SDK_AUTH_FLAG is
                            // handled, so any other type is dropped.
                            msg.what = type;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread authThread = new Thread(authRunnable);
                    authThread.start();
                } else {
                    // Runs both on failure and when the call succeeds with a null payload.
                    ToastUtils.makeToast(result.errorMessage);
                }
            }
        }, AliSign.class, SignAuthDialog.class.getSimpleName());
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void cancelLoadingDialog() {

    }
}
