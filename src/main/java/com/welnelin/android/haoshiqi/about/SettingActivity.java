/*
 * Runs the settings screen. It asks the server whether a newer version exists and wires each row
 * to an action: clearing caches, checking for updates, logging out, toggling the image and
 * recommendation switches, opening the feedback or about pages, and running a network test.
 * onCreate binds the views, gets the CommonViewModel and registers the recommendation observer;
 * onPostCreate then reads the local image setting and config and attaches the listeners. A
 * recommendation tap goes through the view model to the observer, which copies the server value
 * into the icon, the config and the Settings store, and notifies Flutter. Actions that need an
 * account go through checkLogin, and the login result comes back in onActivityResult, along with
 * scanned text.
 */
package com.welnelin.android.haoshiqi.about;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.LoadingDialogInterface;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.NetworkPingUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.UuidHelper;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.laboratory.OptionalActivity;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.PersonalCommendData;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.model.VersionInfo;
import com.welnelin.android.haoshiqi.update.UpdateUtils;
import com.welnelin.android.haoshiqi.user.AccountActivity;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;
import com.welnelin.android.haoshiqi.viewmodel.CommonViewModel;
import com.welnelin.haoshiqi.common.provider.Settings;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.loopj.android.http.PersistentCookieStore;

import java.util.HashMap;

import timber.log.Timber;

public class SettingActivity extends BaseTitleActivity implements LoadingDialogInterface {
    public static final String TAG = SettingActivity.class.getSimpleName();
    /**
     * Request code for the login screen started by checkLogin; onActivityResult uses it to show
     * the logout button again once a user exists.
     */
    public final static int USER_REQUEST_CODE = 17;
    /**
     * Only onActivityResult reads this code: a successful result carries scanned text in
     * EXTRA_TEXT, which is either opened through JumpService or shown in a dialog.
     */
    public final static int QR_SCANNER_CODE = 123;

    /**
     * These views are filled by ButterKnife.bind in onCreate through SettingActivity_ViewBinding,
     * so none of them may be touched before that call.
     */
    @BindView(R.id.img_switch)
    public ImageView imgSwitch;
    @BindView(R.id.tv_cache_size)
    public TextView tvCacheSize;
    @BindView(R.id.layout_cache)
    public LinearLayout layoutCache;
    @BindView(R.id.tv_version)
    public TextView tvVersion;
    @BindView(R.id.tv_hybrid_version)
    public TextView tvHybridVersion;
    @BindView(R.id.layout_update)
    public LinearLayout layoutUpdate;
    @BindView(R.id.btn_logout)
    public Button btnLogout;
    @BindView(R.id.layout_feedback)
    public View mBtnFeedback;
    @BindView(R.id.layout_about)
    public View mBtnAbout;
    @BindView(R.id.layout_network_test)
    public LinearLayout networkTest;
    @BindView(R.id.layout_changeapi_dev)
    public LinearLayout layoutChangeapiDev;
    @BindView(R.id.layout_changeapi_beta)
    public LinearLayout layoutChangeapiBeta;
    @BindView(R.id.line_api_view)
    public View lineApi;
    @BindView(R.id.layout_personal_recommend)
    public LinearLayout layoutPersonalRecommend;

    /**
     * Mirrors the none-wifi setting of ImageUtils; true is drawn with the off icon and false with
     * the on icon, both at load and after each tap.
     */
    public boolean isNoneWfiAuto;
    public int clickCount;

    /**
     * Local config read in onPostCreate; when it is null, the observer skips copying the
     * recommendation value into it.
     */
    public Config config;
    /**
     * Looked up with findViewById in onCreate instead of through a binding, so unbind does not
     * clear it.
     */
    public ImageView imgPersonalRecommend;
    /**
     * Stays -1 until the server answers or a cached config supplies it. A tap in that state sends 1, because anything other than
     * 1 toggles to 1.
     */
    public int isOpenPersonalRecommend = -1;

    public CommonViewModel commonViewModel;


    @Override
    public void onCreate() {
        // The layout must be set before ButterKnife.bind, because binding looks up every required
        // view in it and throws if one is missing.
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        commonViewModel = ViewModelProviders.of(this).get(CommonViewModel.class);
        setTitle(R.string.setting_title);
        imgPersonalRecommend = findViewById(R.id.img_personal_recommend);
        // The update check starts here, before any listener exists; its callback only restyles
        // tvVersion.
        checkVersionState();
        // Only SUCCESS with non-null data changes state: the field, the icon, the cached config,
        // the "recommend.opened" setting (stored as the string "true" or "false") and a
        // "reloadConfig" event to Flutter with an empty map all follow the server value. For
        // example, data 0 gives the off icon and "false". ERROR only toasts the message, and other
        // statuses are ignored.
        commonViewModel.obverPresonalRecommend().observe(this, new Observer<Resource<PersonalCommendData>>() {
            @Override
            public void onChanged(@Nullable Resource<PersonalCommendData> listResource) {
                switch (listResource.status) {
                    case SUCCESS: {
                        PersonalCommendData data = listResource.data;
                        if (data != null) {
                            isOpenPersonalRecommend = data.getPersonalRecommend();
                            imgPersonalRecommend.setImageResource(isOpenPersonalRecommend == 1 ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
                            if (config != null) {
                                config.personalRecommend = isOpenPersonalRecommend;
                            }
                            Settings.putString("recommend.opened", Boolean.toString(isOpenPersonalRecommend == 1));
                            HashMap param = new HashMap();
                            FlutterBoost.instance().sendEventToFlutter("reloadConfig", param);
                        }
                        break;
                    }
                    case ERROR:
                        ToastUtils.makeToast(listResource.message);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onPostCreate() {
        isNoneWfiAuto = ImageUtils.getInstance().getNoneWifiAuto();
        imgSwitch.setImageResource(isNoneWfiAuto ? R.drawable.ic_switch_off : R.drawable.ic_switch_on);
        // With no local config the icon shows on, while isOpenPersonalRecommend keeps -1.
        config = Config.getLocalConfig();
        if (config != null) {
            isOpenPersonalRecommend = config.personalRecommend;
            imgPersonalRecommend.setImageResource(config.personalRecommend == 1 ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
        } else {
            imgPersonalRecommend.setImageResource(R.drawable.ic_switch_on);
        }


        // The logout button stays visible unless nobody is logged in; onActivityResult shows it
        // again after a successful login.
        if (User.getLoginUser() == null) {
            btnLogout.setVisibility(View.GONE);
        }

        // Account security opens only for a logged-in user with a token; otherwise checkLogin
        // starts the login screen and this tap ends there.
        findViewById(R.id.layout_account_security).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    startActivity(new Intent(SettingActivity.this, AccountActivity.class));
                }
            }
        });
        // The disk cache size is read once here; after a clear, the label is emptied rather than
        // recomputed.
        tvCacheSize.setText(ImageUtils.getInstance().getFormatDiskCacheSize());
        layoutCache.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                DialogUtils.showDialog(SettingActivity.this, ResourceUtils.getResString(R.string.tip),
                        ResourceUtils.getResString(R.string.cache_clear_title),
                        ResourceUtils.getResString(R.string.cancel),
                        ResourceUtils.getResString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the image cache first, then builds a throwaway WebView
                                // only to call clearCache(true), which also removes the WebView's
                                // disk files. Any Throwable from creating or using it is printed
                                // and ignored, so the dialog action finishes either way.
                                ImageUtils.getInstance().clearCache();
                                tvCacheSize.setText("");
                                try {
                                    WebView webView = new WebView(SettingActivity.this);
                                    webView.clearCache(true);
                                    webView.destroy();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            }
        });
        tvVersion.setText(PhoneUtils.getVersionName(DWDApplication.getInstance()));
        // A long press shows the device UUID from UuidHelper plus a fixed second line; returning
        // false leaves the long press unconsumed.
        tvVersion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String uuid = UuidHelper.getUuid(DWDApplication.getInstance());
                new AlertDialog.Builder(SettingActivity.this)
                        .setMessage(uuid + "\nFri Sep 04 15:36:22 CST 2026")
                        .setPositiveButton(R.string.ok, null)
                        .show();
                return false;
            }
        });
        layoutUpdate.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                UpdateUtils.checkUpdate(SettingActivity.this, false);
            }
        });
        // The dev and beta rows and their divider are hidden and disabled unconditionally, and no
        // click listener is attached to them here.
        layoutChangeapiDev.setVisibility(View.GONE);
        layoutChangeapiBeta.setVisibility(View.GONE);
        lineApi.setVisibility(View.GONE);
        layoutChangeapiDev.setEnabled(false);
        layoutChangeapiBeta.setEnabled(false);
        btnLogout.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                DialogUtils.showDialog(SettingActivity.this, ResourceUtils.getResString(R.string.tip),
                        ResourceUtils.getResString(R.string.logout_title),
                        ResourceUtils.getResString(R.string.cancel),
                        ResourceUtils.getResString(R.string.setting_logout),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Local logout and cookie clearing come first; then the server
                                // request is sent and the screen finishes without waiting for a
                                // reply.
                                User.logOut();
                                PersistentCookieStore mCookieStore = new PersistentCookieStore(SettingActivity.this);
                                mCookieStore.clear();
                                logoutInServer();
                                Timber.d("btnLogout======退出登录了=====%s", User.getUserId());
                                SettingActivity.this.finish();
                            }
                        });
            }
        });

        imgSwitch.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Flips the flag, saves it through ImageUtils and redraws the icon with the same
                // inverted mapping as onPostCreate.
                isNoneWfiAuto = !isNoneWfiAuto;
                ImageUtils.getInstance().setNoneWifiAuto(isNoneWfiAuto);
                imgSwitch.setImageResource(isNoneWfiAuto ? R.drawable.ic_switch_off : R.drawable.ic_switch_on);
            }
        });

        imgPersonalRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the field first (1 becomes 0, and 0 or -1 becomes 1) and sends it through
                // the view model; the icon does not change here, only when the observer sees
                // SUCCESS.
                isOpenPersonalRecommend = isOpenPersonalRecommend == 1 ? 0 : 1;
                commonViewModel.setPersonalRecommendValue(isOpenPersonalRecommend);
                commonViewModel.getPresonalRecommend();
            }
        });

        // Ten quick taps on the hybrid version open the laboratory options
        tvHybridVersion.setOnTouchListener(new View.OnTouchListener() {
            // These two values belong to this listener instance, so they carry over from one touch
            // to the next.
            long clickedCount = 0;
            long lastClickTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press more than 500 ms after the previous press restarts the count.
                        // Returning true keeps the touch stream, so ACTION_UP reaches this
                        // listener.
                        long cur = System.currentTimeMillis();
                        if (cur - lastClickTime > 500) {
                            clickedCount = 0;
                        }
                        lastClickTime = cur;
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A release more than 500 ms after its press counts as a hold and resets
                        // the count; otherwise the count grows. On the tenth quick tap the count
                        // resets and OptionalActivity opens with type "laboratory". For example,
                        // ten taps, each pressed within 500 ms of the previous press and released
                        // within 500 ms, open it, while one slow hold in between starts over.
                        long curt = System.currentTimeMillis();
                        if (curt - lastClickTime > 500) {
                            clickedCount = 0;
                        } else {
                            clickedCount++;
                            if (10 == clickedCount) {
                                clickedCount = 0;
                                Intent intent = new Intent(SettingActivity.this, OptionalActivity.class);
                                intent.putExtra("action.optional.type", "laboratory");
                                startActivity(intent);
                            }
                        }
                        break;
                }

                // ACTION_UP and all other actions return false, so the view still gets its own
                // handling of those events.
                return false;
            }
        });


        mBtnFeedback.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Feedback also requires login; it opens the Flutter page when Config reports
                // support for "feedbackPage", and the native FeedbackActivity otherwise.
                if (checkLogin()) {
                    if (Config.supportFlutter("feedbackPage")) {
                        FlutterBoostRouteOptions.Builder builder = new FlutterBoostRouteOptions.Builder();
                        builder.pageName("feedbackPage");
                        FlutterBoostRouteOptions options = builder.build();
                        FlutterBoost.instance().open(options);
                    } else {
                        startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
                    }
                }
            }
        });

        mBtnAbout.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                JumpService.jump("aboutUsPage");
            }
        });
        networkTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog stays up until the ping callback fires; the toast text gains
                // a trailing "!" only when success is false.
                showLoadingDialog();
                NetworkPingUtils networkPingUtils = new NetworkPingUtils();
                networkPingUtils.ping(new NetworkPingUtils.OnPingListener() {
                    @Override
                    public void onResult(boolean success, String result) {
                        cancelLoadingDialog();
                        ToastUtils.makeToast("检测完成，已上报" + (success ? "" : "!"));
                    }
                });
            }
        });


    }


    private boolean checkLogin() {
        // Both a user object and a non-empty token are required. On failure the login screen
        // starts with USER_REQUEST_CODE, and the caller's action is dropped rather than resumed
        // after login.
        if (User.getLoginUser() == null || TextUtils.isEmpty(User.getToken())) {
            startActivityForResult(new Intent(this, LoginQuickActivity.class), USER_REQUEST_CODE);
            return false;
        }
        return true;
    }


    //检测版本更新状态
    private void checkVersionState() {
        // A payload with needUpdate set marks tvVersion with a red point background and white
        // text. A failed call, an empty payload or no update clears the background (resource 0)
        // and uses dark grey 33,33,33.
        ApiManager.get("/common/verifyupgrade",
                new ApiResultListener<VersionInfo>() {
                    @Override
                    public void onResult(ApiResult<VersionInfo> result) {
                        if (result.isSuccess() && result.payload != null && result.payload.needUpdate) {
                            tvVersion.setBackgroundResource(R.drawable.ic_point_red);
                            tvVersion.setTextColor(Color.WHITE);
                        } else {
                            tvVersion.setBackgroundResource(0);
                            tvVersion.setTextColor(Color.rgb(33, 33, 33));
                        }
                    }
                }, VersionInfo.class, UpdateUtils.class.getSimpleName());
    }

    //退出登录
    private void logoutInServer() {
        // Posts to /user/logout with only nulls and TAG, so nothing here reads the reply.
        ApiManager.post("/user/logout", null, null, null, TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for both request codes, including a cancelled
        // login.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == USER_REQUEST_CODE) {
            if (User.getLoginUser() != null) {
                btnLogout.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == QR_SCANNER_CODE) {
            // Empty scan text is ignored. Text whose parsed scheme is empty or equals "NOT CACHED"
            // is shown in a dialog; for example, "abc" has no scheme. Any other URI makes this
            // activity the top activity and goes to JumpService, and any Throwable from parsing or
            // jumping falls back to the dialog.
            String content = data.getStringExtra(Intent.EXTRA_TEXT);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            try {
                Uri url = Uri.parse(content);
                if (TextUtils.isEmpty(url.getScheme()) ||
                        "NOT CACHED".equals(url.getScheme())) {
                    showScanResultDialog(content);
                    return;
                }
                DWDApplication.getInstance().setTopActivity(this);
                JumpService.jump(url.toString());
            } catch (Throwable e) {
                showScanResultDialog(content);
            }
        }

    }

    /**
     * Shows the raw scan text. OK copies it to the clipboard as plain text, skipped when no
     * clipboard service is returned, and cancel only closes the dialog.
     */
    private void showScanResultDialog(final String content) {
        new AlertDialog.Builder(this)
                .setTitle("扫描结果")
                .setMessage(String.valueOf(content))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if (manager != null) {
                            manager.setPrimaryClip(ClipData.newPlainText("扫描结果", content));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
