/*
 * Runs the launch screen: it goes fullscreen, starts a background DNS check, requests config and
 * schedules a NEXT_PAGE message two seconds out. It then routes to the guide, the welcome ad pages
 * or MainActivity. Both the delayed message and a config-changed event can trigger that routing;
 * isFinished is claimed with getAndSet, so whichever arrives first wins and the other returns
 * early. When the config asks for binding, routing waits for the bind screen's result in
 * onActivityResult. mHandler carries DNS results from the worker thread back to the thread that
 * created it.
 */
package com.welnelin.android.haoshiqi;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.android.haoshiqi.base.tools.DNSTools;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.common.report.LogDataUtils;
import com.welnelin.android.haoshiqi.location.LocationUtils;
import com.welnelin.android.haoshiqi.main.view.MainActivity;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.DNSCheck;
import com.welnelin.android.haoshiqi.model.Host;
import com.welnelin.android.haoshiqi.model.LaunchModel;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.newversion.manager.OkCookieManager;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.user.utils.BindUtils;
import com.welnelin.haoshiqi.common.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 闪屏 启动界面
 */
public class SplashActivity extends TrackerActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();
    public boolean isFirstLaunch;

    public static final int DNS_CHECK = 101;
    public static final int NEXT_PAGE = 102;
    public static final String PATCH_VERSION = "patch_version";
    public static final int DELAY = 2000;
    public ImageView cacheImage;
    /**
     * Shared by the handler and onNotifyEvent so that the timer and the config event route at most
     * once between them. This class only ever flips it from false to true.
     */
    public final AtomicBoolean isFinished = new AtomicBoolean(false);
    /**
     * Created in a field initializer without an explicit Looper, so it is bound to the thread
     * constructing the activity, normally the main thread. DNS_CHECK messages from checkDNS are
     * therefore logged there.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DNS_CHECK:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        LogDataUtils.addDnsCheckFailed(bundle.getString("host"), bundle.getString("ip"));
                    }
                    break;
                case NEXT_PAGE: {
                    final boolean prev = isFinished.getAndSet(true);
                    if (prev) return true;
                    start();
                    break;
                }
            }
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            getWindow().getDecorView();
        } catch (Throwable e) {
        }
        super.onCreate(savedInstanceState);
        MainActivity.isForceKilled = false;
        setContentView(R.layout.activity_splash);
        // On API 28 and later, the window extends into the display cutout and hides the status and
        // navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        // The guard avoids registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        cacheImage = findViewById(R.id.img_cache);
        // DNS lookups block, so checkDNS runs on the background executor and only posts messages
        // back.
        TaskExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                checkDNS();
            }
        });
        initConfig();
        AppStateManager.getInstance();
        getHotfixInfo();
        // 清除cookie
        OkCookieManager.clearCookie();
    }


    private void initConfig() {
        // Having no saved config or no selected city counts as a first launch, which sends start()
        // to the guide screen.
        if (Config.getLocalConfig() == null || LocationUtils.getSelectedCity() == null) {
            isFirstLaunch = true;
            User.setFirstLaunch(isFirstLaunch);
        }
        if (Config.needRefresh()) {
            AppStateManager.getInstance().getInitConfig(this);
        }
        AppStateManager.getInstance().getServiceConfig();
        // This delayed message is the fallback route if no config-changed event arrives within
        // DELAY, which is 2000 ms.
        mHandler.sendEmptyMessageDelayed(NEXT_PAGE, DELAY);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getEventType()) {
            case NotifyEvent.NOTIFY_CONFIG_CHANGED: {
                final Config config = Config.getLocalConfig();
                // Returning before getAndSet leaves isFinished false, so the delayed NEXT_PAGE can
                // still route.
                if (null == config) return;
                final boolean set = isFinished.getAndSet(true);
                if (set) return;
                final boolean isBind = BindUtils.bind(this, config.needBind, config.forceBind);
                // When BindUtils.bind returns true, routing is left to onActivityResult.
                // isFinished is already set, so NEXT_PAGE will not route in the meantime.
                if (!isBind) start();
                break;
            }
        }
    }

    private void getHotfixInfo() {
        // Only removes the stored patch version; nothing is fetched.
        Settings.remove(PATCH_VERSION);
    }

    private void checkDNS() {
        Config config = Config.getLocalConfig();
        if (config != null && config.dnsCheck != null && config.dnsCheck.isReport()) {
            List<Host> hosts = config.dnsCheck.getHosts();
            if (hosts != null) {
                for (Host host : hosts) {
                    boolean sendMsg = true;
                    String inetAddress = DNSTools.GetInetAddress(host.getHost());
                    // A host is reported only when its resolved address matches none of its listed
                    // IPs. For example, with listed IPs a and b, a resolved address of c sends a
                    // DNS_CHECK, while b does not. An empty IP list always reports.
                    for (String ip : host.getIp()) {
                        if (inetAddress.equals(ip)) {
                            sendMsg = false;
                        }
                    }
                    if (sendMsg) {
                        Message message = mHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("host", host.getHost());
                        bundle.putString("ip", inetAddress);
                        message.setData(bundle);
                        message.what = DNS_CHECK;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }
    }

    private void start() {
        if (isFirstLaunch) { //跳转引导页
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else {
            // With launch pictures, the first image is loaded into cacheImage and WelcomeActivity
            // opens one second later. Without them, MainActivity opens directly.
            ArrayList<LaunchModel> photoList = Config.getLaunchPicList();
            if (null != photoList && photoList.size() > 0) {
                ImageUtils.getInstance().displayImage(cacheImage, photoList.get(0).getImg());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for either bind request code continues to start(); any other result
        // leaves the activity as it is.
        if (resultCode != RESULT_OK) return;
        if (requestCode == BindUtils.CODE_MOBILE || requestCode == BindUtils.CODE_WECHAT) {
            if (requestCode == BindUtils.CODE_WECHAT) {
                if (data != null) {
                    int type = data.getIntExtra("type", 0);
                    // For the CODE_WECHAT request, a type extra of 0, which is also the default
                    // when the extra is absent, logs the user out before routing.
                    if (0 == type) User.logOut();
                }
            }
            start();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reposts NEXT_PAGE when the user returns to this activity; the handler only routes if
        // isFinished is still false.
        mHandler.sendEmptyMessageDelayed(NEXT_PAGE, DELAY);
    }
}
