/*
 * Shows the logged-in user's account profile and handles its edits: avatar, nickname, birthday,
 * phone, address, security, and linking WeChat and Alipay. onCreate binds the views, onPostCreate
 * fills the rows from User.getLoginUser() and wires the click handlers, and onResume refreshes the
 * phone row. An avatar change runs through permission, camera or gallery, crop, upload, then a
 * profile update, with photoUri and cropUri carrying the files between activity results. Alipay
 * linking fetches a sign string, authorizes on a worker thread and returns through mHandler to
 * bindAli. WeChat linking gets a code through a registered callback and posts it with bindWechat,
 * which may lead to a merge or account-switch dialog.
 */
package com.welnelin.android.haoshiqi.user;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.AuthTask;
import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.BindWeChatRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.BitmapUtils;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.UploadUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.CustomAlertDialog;
import com.welnelin.android.haoshiqi.checkout.AuthResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.model.AliSign;
import com.welnelin.android.haoshiqi.model.BindWeChatModel;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.newversion.activity.BindPhoneActivity;
import com.welnelin.android.haoshiqi.newversion.utils.BindDialogHelper;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.user.address.AddressListActivity;
import com.welnelin.android.haoshiqi.user.safe.AccountSafeActivity;
import com.welnelin.android.haoshiqi.user.safe.ChangeBindActivity;
import com.welnelin.android.haoshiqi.user.widget.AccountView;
import com.welnelin.android.haoshiqi.utils.PermissionRequest;
import com.welnelin.android.haoshiqi.wxapi.WXEntryActivity;
import com.welnelin.android.haoshiqi.wxapi.WeChatCallBack;
import com.welnelin.android.haoshiqi.wxapi.WeChatUtils;
import com.welnelin.android.promise.Promise;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements WeChatUtils.InstallCallBack so WeChatUtils can report that WeChat is missing;
 * notInstallCallBack then dismisses the loading dialog.
 */
public class AccountActivity extends BaseTitleActivity implements WeChatUtils.InstallCallBack {

    public static final String TAG = AccountActivity.class.getSimpleName();

    /**
     * Butterknife fills these row views in ButterKnife.bind during onCreate, so they are null
     * before that call.
     */
    @BindView(R.id.layout_head)
    public AccountView layoutHead;
    @BindView(R.id.layout_nickname)
    public AccountView layoutNickname;
    @BindView(R.id.tv_id)
    public TextView tvId;
    @BindView(R.id.layout_birthday)
    public AccountView layoutBirthday;
    @BindView(R.id.layout_phone)
    public AccountView layoutPhone;
    @BindView(R.id.layout_address)
    public AccountView layoutAddress;
    @BindView(R.id.layout_tob)
    public AccountView layoutToB;
    @BindView(R.id.layout_safe)
    public AccountView layoutSafe;
    @BindView(R.id.layout_wechat)
    public AccountView layoutWeChat;
    @BindView(R.id.layout_ali)
    public AccountView layoutAli;

    /**
     * These codes tell activity results apart in onActivityResult. The phone-binding screen uses
     * the literal 1000 instead of a constant.
     */
    public static final int REQUEST_CODE_NICKNAME = 17;
    public static final int REQUEST_CODE_CAPTURE = 18;
    public static final int REQUEST_CODE_PICK = 19;
    public static final int REQUEST_CODE_CROP = 20;
    /**
     * Shared by ChangeBindActivity and AccountSafeActivity, so an OK result from either screen
     * refreshes the phone row.
     */
    public static final int REQUEST_CODE_CHANG_BIND = 21;

    /**
     * Set in whenDestroy. doUpload checks it before loading the new avatar, because the upload
     * callback can arrive after the activity is destroyed.
     */
    public boolean isDestory = false;
    /**
     * Holds the latest WeChat bind request, so bindWechat can call cancelRequest on it before
     * starting another one.
     */
    public BindWeChatRequest bindWeChatRequest;

    /**
     * Camera output file created in startChangeImg. It is the crop source when the camera returns
     * no data or no Uri, and it is deleted after a successful upload.
     */
    public Uri photoUri;
    /**
     * Destination file of the crop, created anew in each startPhotoCrop call. doUpload uploads it
     * and then deletes it.
     */
    public Uri cropUri;

    /**
     * Used as the Message.what for the Alipay auth result. getAliSign is called with it, and
     * mHandler only acts on this value.
     */
    public static final int SDK_AUTH_FLAG = 2;
    /**
     * Tracks the pending sign request. getAliSign returns at once while it is not done, so
     * repeated taps start only one request.
     */
    public Promise mPromise;
    /**
     * Stored from each successful WeChat bind response, so the merge dialog resends the sid from
     * the most recent response.
     */
    public String mergeSid;

    @Override
    public void onCreate() {
        // The layout must be set before ButterKnife.bind, because the binding looks up the
        // annotated views in it.
        setContentView(R.layout.activity_account);
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        setTitle(R.string.my_account);
        // If no user is logged in, every row stays unfilled and initLogic is skipped, so none of
        // the row click handlers are wired.
        User loginUser = User.getLoginUser();
        int loginType = User.getUserLoginType();
        if (loginUser != null) {
            layoutHead.loadImg(loginUser.avatarUrl);
            layoutNickname.setValues(loginUser.userName);
            layoutBirthday.setValues(loginUser.getBirthday());
            tvId.setText(ResourceUtils.getResString(R.string.id_format, loginUser.id));
            // With a mobile number the row shows it. Without one the row shows "未绑定" only for
            // login types 9 and 3 and is hidden for the others, and the security row is hidden in
            // both cases.
            if (!TextUtils.isEmpty(loginUser.mobile)) {
                layoutPhone.setValues(loginUser.mobile);
            } else {
                layoutPhone.setValues("未绑定");
                if (!(loginType == 9 || loginType == 3)) {
                    layoutPhone.setVisibility(View.GONE);
                }
                layoutSafe.setVisibility(View.GONE);
            }
            setWechatInfo(loginUser);
            setAliInfo(loginUser);
            // The ToB row becomes visible and clickable only when Config.isToBEnabled() is true
            // and isDealer equals 1.
            if (Config.isToBEnabled() && loginUser.isDealer == 1) {
                layoutToB.setVisibility(View.VISIBLE);
                layoutToB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoToBVerifyStatusPage();
                    }
                });
            }
            initLogic();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        User loginUser = User.getLoginUser();
        int loginType = User.getUserLoginType();
        if (loginUser != null) {
            if (!TextUtils.isEmpty(loginUser.mobile)) {
                layoutPhone.setValues(loginUser.mobile);
            } else if (!(loginType == 9 || loginType == 3)) {
                layoutPhone.setVisibility(View.GONE);
                layoutSafe.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Attaches the row click handlers. Each one goes through OnClickListenerWithCheck, so the work
     * happens in onTrulyClick rather than onClick.
     */
    private void initLogic() {
        layoutHead.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Asks for camera and storage access before offering the source dialog. Only
                // onRequestSuccess continues to startChangeImg, and a refusal does nothing.
                PermissionRequest.requestPermissions(AccountActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, "“示例商城”想访问你的相机和相册", "该权限将被用于设置头像", true, new PermissionRequest.PermissionListener() {
                    @Override
                    public void onRequestSuccess() {
                        startChangeImg();
                    }

                    @Override
                    public void onRequestFail() {

                    }
                });
            }
        });
        layoutNickname.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // ChangeNicknameActivity returns the new name in the "nameTag" extra, which
                // onActivityResult puts into the row.
                startActivityForResult(new Intent(AccountActivity.this, ChangeNicknameActivity.class), REQUEST_CODE_NICKNAME);
            }
        });
        layoutBirthday.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                startChangeBirthday();
            }
        });
        layoutPhone.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                User loginUser = User.getLoginUser();
                int loginType = User.getUserLoginType();
                // 这两种登录方式下没有手机号时需先绑定手机号
                if ((loginType == 9 || loginType == 3) && TextUtils.isEmpty(loginUser.mobile)) {
                    // Request code 1000 is matched by the literal case in onActivityResult, which
                    // usually finishes this activity after binding.
                    startActivityForResult(new Intent(AccountActivity.this, BindPhoneActivity.class), 1000);
                } else {
                    startActivityForResult(new Intent(AccountActivity.this, ChangeBindActivity.class), REQUEST_CODE_CHANG_BIND);
                }

            }
        });
        layoutAddress.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(AccountActivity.this, AddressListActivity.class);
                // With this flag the launch counts as not user-initiated, so this activity does
                // not receive onUserLeaveHint for it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
        layoutSafe.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Shares REQUEST_CODE_CHANG_BIND with the change-bind screen, so an OK return
                // refreshes the phone text.
                startActivityForResult(new Intent(AccountActivity.this, AccountSafeActivity.class), REQUEST_CODE_CHANG_BIND);
            }
        });
    }

    /**
     * Hides the Alipay row for login type 2 but still configures it. An empty alipayId makes the
     * row clickable with an arrow that starts authorization. Otherwise the listener is removed and
     * the row shows "已绑定" without an arrow.
     */
    private void setAliInfo(User loginUser) {
        int loginType = User.getUserLoginType();
        if (loginType == 2) {
            layoutAli.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(loginUser.alipayId)) {
            layoutAli.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAliSign(SDK_AUTH_FLAG);
                }
            });
            layoutAli.setValues(getString(R.string.new_bind_ali_app));
            layoutAli.showImageArrow(true);
        } else {
            layoutAli.setOnClickListener(null);
            layoutAli.setValues("已绑定");
            layoutAli.showImageArrow(false);
        }
    }

    /**
     * Fetches the sign string with a GET and hands it to the Alipay SDK. authV2 blocks until the
     * user finishes authorizing, so it runs on a new thread. The result map comes back to the main
     * thread through mHandler, tagged with type, and a failed sign request only shows the server's
     * error message.
     */
    private void getAliSign(final int type) {
        if (mPromise != null && (!mPromise.isDone())) {
            return;
        }
        mPromise = ApiManager.get("/common/alipayapploginsign", null, new ApiResultListener<AliSign>() {
            @Override
            public void onResult(ApiResult<AliSign> apiResult) {
                if (apiResult.isSuccess() && apiResult.payload != null) {
                    final String authInfo = apiResult.payload.getSingString();
                    Runnable authRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // 构造AuthTask 对象
                            AuthTask authTask = new AuthTask(AccountActivity.this);
                            // 调用授权接口，获取授权结果
                            Map<String, String> result = authTask.authV2(authInfo, true);
                            // Message.what carries type, so mHandler can match it against
                            // SDK_AUTH_FLAG.
                            Message msg = new Message();
                            msg.what = type;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread authThread = new Thread(authRunnable);
                    authThread.start();
                } else {
                    ToastUtils.makeToast(apiResult.errorMessage);
                }
            }
        }, AliSign.class, TAG);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. That lets handleMessage show toasts and start bindAli.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_AUTH_FLAG) {
                @SuppressWarnings("unchecked")
                AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                String resultStatus = authResult.getResultStatus();
                // resultStatus 为“9000”且result_code 为“200”代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    // The auth code, not the raw map, is what bindAli posts to the server.
                    bindAli(authResult.getAuthCode());
                } else {
                    // 其他状态值则为授权失败
                    Toast.makeText(AccountActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Posts the Alipay authCode to the server. On success it toasts and closes the activity rather
     * than refreshing the row. Error 510040 shows a one-button dialog titled with the server
     * message, 510002 offers switching accounts, and any other error toasts.
     */
    private void bindAli(String taskId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("authCode", taskId);
        ApiManager.post("/user/bindalipay", params, new ApiResultListener<BooleanResult>() {
            @Override
            public void onResult(ApiResult<BooleanResult> apiResult) {
                if (apiResult.isSuccess()) {
                    Toast.makeText(AccountActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    int errorCode = apiResult.errorCode;
                    if (errorCode == 510040) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AccountActivity.this);
                        builder.setTitle(apiResult.errorMessage);
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else if (errorCode == 510002) {
                        showErrorDialog("该支付宝号为已存在账号，是否切换至支付宝登陆示例商城");
                    } else {
                        ToastUtils.makeToast(apiResult.errorMessage);
                    }
                }
            }
        }, BooleanResult.class, TAG);
    }

    /**
     * The "切换" button logs out, jumps to the login route and finishes this activity. "取消" only
     * cancels the dialog.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(message);
        builder.setPositiveButton("切换",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        User.logOut();
                        JumpService.jump(RouteMapped.format("/login"));
                        finish();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Follows the same pattern as setAliInfo but hides the row for login types 9 and 3. bindWechat
     * calls it again after a successful bind, so it must handle moving from the unbound to the
     * bound state.
     */
    private void setWechatInfo(User loginUser) {
        int loginType = User.getUserLoginType();
        if (loginType == 9 || loginType == 3) {
            layoutWeChat.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(loginUser.wechatCode)) {
            layoutWeChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWeChat();
                }
            });
            layoutWeChat.setValues(getString(R.string.new_bind_wechat_app));
            layoutWeChat.showImageArrow(true);
        } else {
            layoutWeChat.setOnClickListener(null);
            layoutWeChat.setValues(getString(R.string.has_bind));
            layoutWeChat.showImageArrow(false);
        }
    }

    /**
     * Starts WeChat OAuth and stores weChatCallBack statically on WXEntryActivity, which later
     * delivers either a code or a cancel to it.
     */
    private void startWeChat() {
        WeChatUtils.getInstance().oauth(this, getString(R.string.install_wechat));
        WXEntryActivity.setWeChatCallBack(weChatCallBack);
    }

    @Override
    public void notInstallCallBack() {
        cancelLoadingDialog();
    }

    /**
     * On a code it dismisses the loading dialog and starts a plain bind: no merge sid, and isMerge
     * false. A cancel only dismisses the dialog.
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
     * Used in two modes. A first bind passes the OAuth code, and a merge passes a null code, the
     * stored mergeSid and isMerge true. Both modes share the same response handling.
     */
    private void bindWechat(String code, String mergeSId, boolean isMerge) {
        if (bindWeChatRequest != null) {
            bindWeChatRequest.cancelRequest();
        }
        bindWeChatRequest = new BindWeChatRequest(new DataCallback<Envelope<BindWeChatModel>>() {
            @Override
            public void onError(int code, String msg) {
                // Transport-level errors only show their message and change no state.
                ToastUtils.makeToast(msg);
            }

            @Override
            public void onSuccess(Envelope<BindWeChatModel> result) {
                if (result.isSuccess()) {
                    BindWeChatModel data = result.data;
                    // Read before checking isRes, so a failed bind still records the sid that the
                    // merge dialog will need.
                    mergeSid = data.getMergeSid();
                    if (data.isRes()) {//绑定成功
                        ToastUtils.makeToast(R.string.new_bind_success);
                        User user = User.getLoginUser();
                        if (user != null) {
                            // setWechatInfo only checks wechatCode for emptiness, so storing any
                            // non-empty value and saving makes the row show the bound state.
                            user.wechatCode = "test_wechat";
                            user.saveUser();
                            setWechatInfo(user);
                        }
                    } else {
                        // Behaviour 1 offers a merge with the stored sid, and behaviour 2 offers
                        // switching to the account that owns the WeChat code. Any other value does
                        // nothing.
                        int behaviour = data.getBindBehaviour();
                        switch (behaviour) {
                            case 1:
                                showMergeDialog();
                                break;
                            case 2:
                                showExchangeDialog(data.getWechatCode());
                                break;
                        }
                    }
                } else if (result.getErrorNumber() == 510038 || result.getErrorNumber() == 9510038) {
                    showWechatInfoDialog();
                } else {
                    ToastUtils.makeToast(result.getErrorMsg());
                }
            }
        });
        // All parameters are set on the request before doRequest sends it. setMergeSid and
        // setNeedMerge receive null and false for a first bind.
        bindWeChatRequest.setCode(code);
        bindWeChatRequest.setMergeSid(mergeSId);
        bindWeChatRequest.setNeedMerge(isMerge);
        bindWeChatRequest.setTarget(this);
        bindWeChatRequest.doRequest(this);
    }

    /**
     * Confirming re-sends the bind in merge mode, using mergeSid saved from the previous response.
     */
    private void showMergeDialog() {
        BindDialogHelper.showMergeDialog(this, 0, new BindDialogHelper.OnMergeClickListener() {
            @Override
            public void onClick() {
                bindWechat(null, mergeSid, true);
            }
        });
    }

    /**
     * Information-only dialog: its OK handler is empty, so the button just closes it.
     */
    private void showWechatInfoDialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tip));
        builder.setContent(getString(R.string.new_wechat_bind_error_account));
        builder.setOkButton(getString(R.string.has_read), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Skipped while finishing, because the bind response can arrive after the activity starts
     * closing and a dialog would have no valid window. The message inserts the WeChat code, and
     * confirming logs out and re-logs in.
     */
    private void showExchangeDialog(String code) {
        if (isFinishing()) {
            return;
        }
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tip));
        builder.setContent(String.format(getString(R.string.new_exchange_wechat), code));
        builder.setOkButton(getString(R.string.new_exchange), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                User.logoutAndReLogin(AccountActivity.this);
            }
        });
        builder.setCancelButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_CODE_CROP) {
                UMengEventUtils.avatarUploadFailed(AccountActivity.class.getName(), "图片裁剪取消，原因未知");
            }
            return;
        }
        switch (requestCode) {
            // After binding a phone, data with "nobind" equal to 1 keeps the screen open and any
            // other value finishes it. No data at all finishes the activity and shows "绑定成功".
            case 1000:
                if (data != null) {
                    if (data.getIntExtra("nobind", 0) != 1) {
                        finish();
                    }
                } else {
                    finish();
                    Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_NICKNAME:
                // Only the row text changes here, and doUpdateProfile is not called for the
                // nickname.
                String name = data.getStringExtra("nameTag");
                layoutNickname.setValues(name);
                break;
            case REQUEST_CODE_CAPTURE:
                // Camera apps given EXTRA_OUTPUT may return null data or an intent without a Uri,
                // so the crop then falls back to photoUri.
                if (null == data) {
                    startPhotoCrop(photoUri);
                } else {
                    Uri uri = data.getData();
                    if (uri == null) {
                        startPhotoCrop(photoUri);
                    } else {
                        startPhotoCrop(uri);
                    }
                }
                break;
            case REQUEST_CODE_PICK:
                // startPhotoCrop ignores a null Uri, so a pick without data ends without cropping.
                startPhotoCrop(data.getData());
                break;
            case REQUEST_CODE_CROP:
                // The crop writes to cropUri instead of returning data, so only the upload step is
                // needed here.
                doUpload();
                break;
            case REQUEST_CODE_CHANG_BIND:
                if (User.getLoginUser() != null) {
                    layoutPhone.setValues(User.getLoginUser().mobile);
                }
                break;
        }
    }

    /**
     * Uploads the cropped file. On success it deletes both temporary files, saves the new avatar
     * URL locally before the server update, sends the URL to the server, and loads it into the row
     * unless the activity is destroyed. No failure listener is registered here.
     */
    private void doUpload() {
        UploadUtils.getInstance().upload(this, cropUri, new UploadUtils.OnUploadFinishListener() {
            @Override
            public void onSuccess(String url) {
                if (photoUri != null) {
                    BitmapUtils.deleteFilePath(DWDApplication.getInstance(), photoUri);
                }
                BitmapUtils.deleteFilePath(DWDApplication.getInstance(), cropUri);
                User loginUser = User.getLoginUser();
                if (loginUser != null) {
                    loginUser.setAvatarUrl(url);
                    loginUser.saveUser();
                }
                doUpdateProfile(UpdateType.HEAD_IMG, url);
                if (!isDestory) {
                    layoutHead.loadImg(url);
                }
            }
        });
    }

    /**
     * Sends exactly one field, chosen by type. On success only NICKNAME also updates the stored
     * user and its row, because birthday and avatar callers save locally first. A failure just
     * toasts the message.
     */
    private void doUpdateProfile(UpdateType type, final String values) {
        HashMap<String, String> params = new HashMap<>();
        switch (type) {
            case BIRTHDAY:
                params.put("birthday", values);
                break;
            case NICKNAME:
                params.put("username", values);
                break;
            case HEAD_IMG:
                params.put("avatar", values);
                break;
            default:
                break;
        }
        ApiManager.post("/user/updateuser", params, new ApiResultListener<String>() {
            @Override
            public void onResult(ApiResult<String> apiResult) {
                if (apiResult.isSuccess()) {
                    if (type == UpdateType.NICKNAME) {
                        User loginUser = User.getLoginUser();
                        if (loginUser != null) {
                            loginUser.setUserName(values);
                            loginUser.saveUser();
                        }
                        layoutNickname.setValues(values);
                    }
                } else {
                    ToastUtils.makeToast(apiResult.errorMessage);
                }
            }
        }, String.class, TAG);
    }

    /**
     * Builds a crop intent for a 1:1, 200x200 JPEG written to a fresh cropUri. return-data is
     * false, so the REQUEST_CODE_CROP result reads the file at cropUri rather than the returned
     * data. A null Uri starts nothing.
     */
    public void startPhotoCrop(Uri uri) {
        if (uri != null) {
            cropUri = BitmapUtils.getFilePath(this);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            startActivityForResult(intent, REQUEST_CODE_CROP);
        }
    }


    @Override
    public void whenDestroy() {
        // Read by the upload callback so it does not load the avatar into views after destruction.
        isDestory = true;
    }

    // 更换头像
    private void startChangeImg() {
        // 弹出对话框选择相册照相
        String[] items = ResourceUtils.getResStringArray(R.array.change_head_items);
        // Index 0 takes a photo into a new photoUri, and index 1 opens the gallery only when some
        // app resolves the pick intent, otherwise it shows a toast. Cancelling does nothing.
        DialogUtils.showListDialog(
                this,
                ResourceUtils.getResString(R.string.change_head_title),
                items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int select) {
                        switch (select) {
                            case 0:
                                // 拍照
                                Intent captureImgIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                                photoUri = BitmapUtils.getFilePath(AccountActivity.this);
                                captureImgIntent.putExtra(
                                        MediaStore.EXTRA_OUTPUT, photoUri);
                                startActivityForResult(captureImgIntent,
                                        REQUEST_CODE_CAPTURE);
                                break;
                            case 1:
                                // pick
                                Intent pickIntent = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                if (PhoneUtils.isIntentAvalible(AccountActivity.this, pickIntent)) {
                                    startActivityForResult(pickIntent, REQUEST_CODE_PICK);
                                } else {
                                    ToastUtils.makeToast(R.string.no_app_for_image);
                                }
                                break;
                        }
                    }

                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
    }

    // 开始修改生日
    private void startChangeBirthday() {
        // Without a logged-in user it jumps to the login route instead of opening the picker. The
        // picker starts on the stored birthday, or on today when none is stored.
        final User loginUser = User.getLoginUser();
        if (null == loginUser) {
            JumpService.jump(RouteMapped.format("/login"));
            return;
        }
        Date date = loginUser.getBirthdayDate();
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months count from zero, hence the plus one, and nothing is
                        // zero-padded. For example, picking 5 March 1990 arrives as month 2 and
                        // becomes "1990-3-5". The value is saved locally and shown before the
                        // server update.
                        String user_birthday = String.valueOf(year) + "-"
                                + String.valueOf(month + 1) + "-"
                                + String.valueOf(day);
                        User.getLoginUser().setBirthday(user_birthday);
                        User.getLoginUser().saveUser();
                        layoutBirthday.setValues(User
                                .getLoginUser().getBirthday());
                        doUpdateProfile(UpdateType.BIRTHDAY, user_birthday);
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        // Capping the picker at the current time stops future birthdays from being chosen.
        // getDatePicker exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= 11) {
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        dialog.show();
    }

    private void gotoToBVerifyStatusPage() {
    }

    /**
     * Chooses which field doUpdateProfile sends: "birthday", "avatar" or "username".
     */
    public enum UpdateType {
        BIRTHDAY, HEAD_IMG, NICKNAME
    }
}
