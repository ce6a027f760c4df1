/*
 * Lets the user link a WeChat account, or skip doing so. The bind button shows a loading dialog,
 * calls `WeChatUtils.oauth` and registers `weChatCallBack` with `WXEntryActivity`. A returned code
 * is passed to `bindWechat`, which sends a `BindWeChatRequest`. Depending on the response, the
 * activity closes, offers to switch accounts or offers to merge. A merge sends a second request
 * that carries the `mergeSid` saved from the first response. The `bind_force` intent extra decides
 * whether the back key can leave the screen.
 */
package com.welnelin.android.haoshiqi.newversion.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.BindWeChatRequest;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.ViewUtils;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.CustomAlertDialog;
import com.welnelin.android.haoshiqi.model.BindWeChatModel;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.newversion.utils.BindDialogHelper;
import com.welnelin.android.haoshiqi.wxapi.WXEntryActivity;
import com.welnelin.android.haoshiqi.wxapi.WeChatCallBack;
import com.welnelin.android.haoshiqi.wxapi.WeChatUtils;

public class BindWeChatActivity extends DWDActivity implements View.OnClickListener, WeChatUtils.InstallCallBack {
    public View topView;
    public TextView bindTextView;
    public TextView ignoreTextView;
    public TextView leftTextView;
    public TextView centerTextView;
    /**
     * The single request in flight; `bindWechat` cancels it before creating a replacement.
     */
    public BindWeChatRequest request;
    /**
     * Overwritten by every successful response, and read later when the user confirms the merge
     * dialog.
     */
    public String mergeSid;
    /**
     * Read from the launching intent in `initViews`, which `DWDActivity.onCreate` runs before
     * `initListeners`.
     */
    public boolean isForceBind = false;

    @Override
    public void initListeners(Bundle savedInstanceState) {
        // Removes all four compound drawables from the left title-bar view.
        leftTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        centerTextView.setText(R.string.new_bind_wechat_app);
        bindTextView.setOnClickListener(this);
        ignoreTextView.setOnClickListener(this);
    }

    @Override
    public View initViews(Bundle savedInstanceState) {
        setContentView(R.layout.new_activity_bind_wechat);
        topView = ViewHelper.getView(this, R.id.view_base_top);
        bindTextView = ViewHelper.getView(this, R.id.tv_bind);
        ignoreTextView = ViewHelper.getView(this, R.id.tv_ignore);
        leftTextView = ViewHelper.getView(this, R.id.tv_base_top_left);
        centerTextView = ViewHelper.getView(this, R.id.tv_base_top_center);
        isForceBind = getIntent().getBooleanExtra("bind_force", false);
        return null;
    }

    @Override
    public void onBackPressed() {
        // When binding is forced, the press is swallowed: `super.onBackPressed` is never called,
        // so the screen stays open.
        if (!isForceBind) {
            TrackSPM.markActive();
            exitActivity();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bind:
                startWeChat();
                break;
            case R.id.tv_ignore:
                showIgnoreDialog();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume rather than once in `initViews`.
        ViewUtils.forceSetBackgroundColor(topView, R.color.new_white_bar);
    }

    private void startWeChat() {
        showLoadingDialog();
        WeChatUtils.getInstance().oauth(this, getString(R.string.install_wechat));
        // The callback is registered after `oauth` is called; the result arrives later through it,
        // not from this method.
        WXEntryActivity.setWeChatCallBack(weChatCallBack);
    }

    @Override
    public void notInstallCallBack() {
        cancelLoadingDialog();
    }

    /**
     * 微信快捷登录回调
     */
    public WeChatCallBack weChatCallBack = new WeChatCallBack() {
        @Override
        public void onWeChatCallback(String code) {
            cancelLoadingDialog();
            bindWechat(code, null, false);
        }

        @Override
        public void onWeChatCancel() {
            cancelLoadingDialog();
        }
    };

    /**
     * 绑定微信
     */
    private void bindWechat(String code, String mergeSid, boolean needMerge) {
        // Cancelling the old request first means only the latest attempt's callback acts on the
        // screen.
        if (request != null) {
            request.cancelRequest();
        }
        request = new BindWeChatRequest(new DataCallback<Envelope<BindWeChatModel>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                // Transport errors only show a toast, so the screen stays open for another try.
                ToastUtils.makeToast(errMsg);
            }

            @Override
            public void onSuccess(Envelope<BindWeChatModel> response) {
                if (isFinishing()) return;
                if (response.isSuccess()) {
                    BindWeChatModel model = response.data;
                    // Saved before the branch so that `showMergeDialog` can send it back if the
                    // user chooses to merge.
                    BindWeChatActivity.this.mergeSid = model.getMergeSid();
                    if (model.isRes()) {
                        ToastUtils.makeToast(R.string.new_bind_success);
                        exitActivity();
                    } else {
                        // A behaviour value of 2 shows the switch-account dialog, with the WeChat
                        // code filled into its text. A value of 1 shows the merge dialog. Any
                        // other value shows nothing and leaves the screen as it is.
                        switch (model.getBindBehaviour()) {
                            case 2:
                                showExchangeDialog(model.getWechatCode());
                                break;
                            case 1:
                                showMergeDialog();
                                break;
                        }
                    }
                } else if (response.getErrorNumber() == 510038
                        || response.getErrorNumber() == 9510038) {
                    showWechatInfoDialog();
                } else {
                    ToastUtils.makeToast(response.getErrorMsg());
                }
            }
        });
        // The first attempt sends the OAuth code. The merge retry sends a null code with the saved
        // `mergeSid` and `needMerge` true.
        request.setCode(code);
        request.setMergeSid(mergeSid);
        request.setNeedMerge(needMerge);
        request.setTarget(this);
        request.doRequest(this);
    }

    /**
     * 账号合并
     */
    private void showMergeDialog() {
        BindDialogHelper.showMergeDialog(this, 0, new BindDialogHelper.OnMergeClickListener() {
            @Override
            public void onClick() {
                // Inside the listener, `mergeSid` resolves to the activity field, so its value is
                // read at click time.
                bindWechat(null, mergeSid, true);
            }
        });
    }

    private void exitActivity() {
        // All exits return `RESULT_OK`: success, the ignore dialog, the info dialog and an
        // unforced back press. The result code alone therefore doesn't tell a caller whether
        // binding happened.
        setResult(RESULT_OK);
        this.finish();
    }

    /**
     * 切换账号
     */
    private void showExchangeDialog(String name) {
        // The dialog is built only while the activity is still alive.
        if (isFinishing()) return;
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tip));
        String content = getString(R.string.new_exchange_wechat);
        // `String.format` fills the resource text's format specifier with `name`.
        builder.setContent(String.format(content, name));
        builder.setOkButton(getString(R.string.new_exchange), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming hands control to `User.logoutAndReLogin`; this screen doesn't call
                // `exitActivity` here.
                User.logoutAndReLogin(BindWeChatActivity.this);
            }
        });
        builder.setCancelButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        CustomAlertDialog customAlertDialog = builder.create();
        customAlertDialog.show();
    }

    /**
     * 忽略dialog
     */
    private void showIgnoreDialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tip));
        builder.setContent(getString(R.string.bind_wechat_ignore));
        // This is the only dialog here marked cancelable. Dismissing it leaves the user on the
        // bind screen, and only the acknowledge button exits.
        builder.setCacelAble(true);
        builder.setOkButton(getString(R.string.has_read), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitActivity();
            }
        });
        CustomAlertDialog customAlertDialog = builder.create();
        customAlertDialog.show();
    }

    /**
     * 微信信息异常的时候
     */
    private void showWechatInfoDialog() {
        // There is no cancel button, so acknowledging is the only way out and it closes the
        // screen.
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tip));
        builder.setContent(getString(R.string.new_wechat_bind_error));
        builder.setOkButton(getString(R.string.has_read), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitActivity();
            }
        });
        CustomAlertDialog customAlertDialog = builder.create();
        customAlertDialog.show();
    }
}
