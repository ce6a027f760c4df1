/*
 * Hosts the bottom tab bar and shows one fragment per tab in a shared container, reusing fragments
 * found by tag and hiding the previous one. onCreate wires up receivers, location, permissions,
 * push, update checks and the event subscription, then forwards any pending scheme URL to
 * JumpHelper. The purchase tab appears only for a logged-in dealer with ToB enabled, and its
 * fragment tag includes that flag. Page tracking runs on tab switches and resumes, except during a
 * scheme jump. A second back press within two seconds exits.
 */
package com.welnelin.android.haoshiqi.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.welnelin.android.api.ApiResult;
import com.welnelin.android.arch.platform.permission.PermissionManager;
import com.welnelin.android.component.ComponentManager;
import com.welnelin.android.component.utils.FileUtils;
import com.welnelin.android.haoshiqi.AppStateManager;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.Test;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;
import com.welnelin.android.haoshiqi.bridge.utils.ComponentUpdate;
import com.welnelin.android.haoshiqi.bridge.utils.CookieHelper;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.CanaryHelper;
import com.welnelin.android.haoshiqi.common.TrackerManager;
import com.welnelin.android.haoshiqi.im.UDeskService;
import com.welnelin.android.haoshiqi.location.LocationCallback;
import com.welnelin.android.haoshiqi.location.LocationUtils;
import com.welnelin.android.haoshiqi.model.City;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.newversion.receiver.HomeKeyReceiver;
import com.welnelin.android.haoshiqi.push.GetuiIntentService;
import com.welnelin.android.haoshiqi.push.GetuiPushService;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.update.UpdateUtils;
import com.welnelin.android.haoshiqi.user.widget.BadgeView;
import com.welnelin.android.haoshiqi.utils.JumpHelper;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * Preference flag that stays true until the first startup clears the hybrid cache files and
     * then sets it to false.
     */
    private static final String FIRST_RUN_APP = "first_run_app_3.7.1";
    /**
     * Used both as the back-press window and as the delay before the task in initOther, 2000 ms.
     */
    private static final int EXIT_DELAY_TIME = 2000;
    /**
     * Tab positions with special handling: the today-new tab logs a click event, and the purchase
     * tab is hidden and tag-suffixed by ToB state.
     */
    private static final int INDEX_TODAY_NEW = 1;
    private static final int INDEX_PURCHASE = 2;
    private static final int INDEX_USER_CENTER = 4;
    /**
     * True from onCreate until onDestroy, and readable from elsewhere without an instance.
     */
    public static boolean isActive = false;
    private static Handler mHandler = new Handler();

    @Bind(R.id.layout_tab)
    LinearLayout layoutTab;
    @Bind(R.id.container)
    FrameLayout containerLayout;

    private ArrayList<MainTab> tabArrayList;
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    private int currentIndex;
    /**
     * Service class passed to the push SDK once every requested permission is granted.
     */
    private Class userPushService = GetuiPushService.class;
    private HomeKeyReceiver homeKeyReceiver;
    /**
     * Set when the app was opened through a scheme URL other than the home link. It suppresses
     * page tracking until the next onResume has run.
     */
    private boolean isJumping = false;

    @Override
    public void onCreate() {
        isActive = true;
        // This is set before initTab, so the tracking that showPage does while the first tab is
        // built is skipped during a pending jump.
        if (DWDApplication.schemeUrl != null && !DWDApplication.schemeUrl.contains("haoshiqi://com.welnelin/home")) {
            isJumping = true;
        }
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Failures while tinting the navigation bar are swallowed so they cannot stop startup.
        try {
            initNavigationBarColor();
        } catch (Throwable e) {
        }
        initHomeReceiver();
        CookieHelper.getCookieValue(this);
        initLocation();
        initUserChangeReceiver();
        initOnPostCreate();
        DialogUtils.showCouponDialog(this);
        // The hybrid cache is cleared when the config asks for it or on first run. If anything in
        // this block throws, the component update check still runs, with true instead of false.
        try {
            if (Config.getLocalConfig() != null && Config.getLocalConfig().clearHybridFiles) {
                LogUtils.i("清除hybrid缓存文件结果：" + FileUtils.b(DWDApplication.getInstance()));
            }
            if (PreferenceUtils.getPrefBoolean(FIRST_RUN_APP, true)) {
                LogUtils.i("清除hybrid缓存文件结果：" + FileUtils.b(DWDApplication.getInstance()));
                PreferenceUtils.setPrefBoolean(FIRST_RUN_APP, false);
            }

            ComponentUpdate.check(this, false);
        }catch (Throwable e){
            ComponentUpdate.check(this, true);
        }
        // Push is initialized only when both storage and phone-state permissions are granted.
        // Otherwise a dialog offers to open the app settings or cancel.
        PermissionManager.with(this).listener(new PermissionManager.OnPermissionListener() {
            @Override
            public void onRequestPermissionsResult(boolean allGranted, String[] grantedPermissions, int[] results, boolean[] shouldShowRequestPermissionRationale) {
                if (allGranted) {
                    PushManager.getInstance().initialize(DWDApplication.getInstance(), userPushService);
                } else {
                    new AlertDialog.Builder(MainActivity.this).setTitle("权限申请")
                            .setMessage("程序运行需要申请存储空间权限")
                            .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionManager.openAppSettings((Context) MainActivity.this);
                                }
                            })
                            .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
            }
        }).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                .request();

        PushManager.getInstance().registerPushIntentService(DWDApplication.getInstance(), GetuiIntentService.class);
        initOther();

        new CanaryHelper().canary();

        // Registration here is paired with unregister in onDestroy, so onNotifyEvent receives
        // events only while the activity exists.
        EventBus.getDefault().register(this);

        //handle the schema url
        if (DWDApplication.schemeUrl != null) {
            // The finally block clears the pending URL so it is handled only once, even if parsing
            // or the jump throws.
            try {
                if (!DWDApplication.schemeUrl.contains("haoshiqi://com.welnelin/home")) {
                    isJumping = true;
                    try {
                        Uri uri = Uri.parse(DWDApplication.schemeUrl);
                        // A missing or empty spm parameter sets the external spm to null rather
                        // than an empty string. Tracking errors are swallowed so the jump still
                        // happens.
                        String spm = uri.getQueryParameter("spm");
                        TrackerManager.trackSpmExternal = TextUtils.isEmpty(spm) ? null : spm;
                        TrackerManager.checkTrackPageAndAreaByUri(uri, true);

                    } catch (Throwable e) {
                    }
                    JumpHelper.jump(this, DWDApplication.schemeUrl, true);
                }
            } finally {
                DWDApplication.schemeUrl = null;
            }
        }
    }

    private void initOther() {
        // Runs once, 2000 ms after startup, on the shared static handler, and any exception is
        // swallowed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Test test = new Test();
                    test.sendMessage(DWDApplication.getInstance(), "YOUR_APP_KEY");
                } catch (Exception e) {
                }
            }
        }, EXIT_DELAY_TIME);
    }

    private void initHomeReceiver() {
        homeKeyReceiver = new HomeKeyReceiver();
        // Listens for the system close-dialogs broadcast; the receiver is unregistered in
        // whenDestroy.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    private void initNavigationBarColor() {
        // Sets a black navigation bar on one device model only, and only on Lollipop or later,
        // where the call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && "HUAWEI MLA-AL10".equals(android.os.Build.MODEL)) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    private void initOnPostCreate() {
        initTab();
        DWDApplication.getInstance().onFirstPageShow();

        UpdateUtils.checkUpdate(this, true);
    }

    @SuppressLint("RestrictedApi")
    private void initTab() {

        tabArrayList = MainTab.getTabList();
        layoutTab.removeAllViews();
        fragmentManager = getSupportFragmentManager();
        // Fragments still held by the manager, such as ones restored by the system, are removed so
        // that showPage creates fresh ones by tag.
        if (fragmentManager.getFragments() != null) {
            for (Fragment f : fragmentManager.getFragments()) {
                if (f != null) {
                    fragmentManager.beginTransaction().remove(f).commitAllowingStateLoss();
                }
            }
        }
        // Weight 1 on every tab gives the visible tabs equal shares of the bar width.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        param.gravity = Gravity.CENTER;
        for (int i = 0; i < tabArrayList.size(); i++) {
            BadgeView item = new BadgeView(this);
            final int index = i;
            tabArrayList.get(i).setBadgeView(item);
            item.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    showPage(index);
                }
            });
            // The purchase tab is hidden unless ToB is enabled; the other tabs are always visible.
            if (isToBEnable() || i != INDEX_PURCHASE)
                item.setVisibility(View.VISIBLE);
            else {
                item.setVisibility(View.GONE);
            }
            layoutTab.addView(item, param);
        }
        showPage(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reselects the tab given by its position extra, defaulting to the first tab.
        showPage(intent.getIntExtra("position", 0));
    }

    private Fragment getShouldShowFragment(int position) {
        String tag = getFragmentTag(position);
        return fragmentManager.findFragmentByTag(tag);
    }

    /**
     * The tag is the position as text, and the purchase tab also gets the ToB flag. Position 3
     * gives "3" and position 2 gives "2_true" or "2_false", so each ToB state keeps its own
     * purchase fragment.
     */
    private String getFragmentTag(int position) {
        boolean isToB = isToBEnable();
        String tag = "" + position;
        if (position == INDEX_PURCHASE) {
            tag = tag + "_" + isToB;
        }
        return tag;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The selected tab index survives recreation and is shown again in onRestoreInstanceState.
        savedInstanceState.putInt("index", currentIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentIndex = savedInstanceState.getInt("index", 0);
        showPage(currentIndex);
    }

    /**
     * True only for a logged-in user whose isDealer is 1 while ToB is enabled in the config.
     */
    private boolean isToBEnable() {
        User user = User.getLoginUser();
        if (user != null && user.isDealer == 1 && Config.isToBEnabled()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tab selection is updated first, so it still changes when the target fragment is already
     * showing and the method returns early.
     */
    private void showPage(int fragmentIndex) {
        for (int i = 0; i < tabArrayList.size(); i++) {
            MainTab tab = tabArrayList.get(i);
            if (i == fragmentIndex)
                tab.setSelected(true);
            else
                tab.setSelected(false);
        }

        Fragment targetFragment = getShouldShowFragment(fragmentIndex);
        if (currentFragment != null && currentFragment == targetFragment) {
            return;
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A tab with no existing fragment gets a new one from its MainTab, added under its tag so
        // later calls find it.
        if (targetFragment == null) {
            targetFragment = tabArrayList.get(fragmentIndex).getBaseFragment();
            ft.add(R.id.container, targetFragment, getFragmentTag(fragmentIndex));
        }
        // If the fragment is added but has no view yet, onCreateView is called directly before the
        // fragment is shown.
        if (targetFragment.isAdded() && targetFragment.getView() == null) {
            targetFragment.onCreateView(LayoutInflater.from(this), containerLayout, null);
        }


        ft.show(targetFragment);
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        // The commit runs now rather than later, so the next findFragmentByTag sees the fragment
        // just added and currentFragment matches what is on screen.
        ft.commitNowAllowingStateLoss();
        currentFragment = targetFragment;
        currentIndex = fragmentIndex;

        if (fragmentIndex == INDEX_TODAY_NEW) {
            UMengEventUtils.newProductTodayClick(getClass().getName());
        }
        TrackerManager.updateTrackSchemaSpm();
        updateTrackPageName();
    }

    private void updateTrackPageName() {
        // Indexes 0 to 4 map to page names and any other index tracks nothing. Nothing is tracked
        // while a scheme jump is pending.
        if (!isJumping) {
            switch (currentIndex) {
                case 0:
                    TrackerManager.checkTrackPageName("home", true);
                    break;
                case 1:
                    TrackerManager.checkTrackPageName("todaynew", true);
                    break;
                case 2:
                    TrackerManager.checkTrackPageName("tob", true);
                    break;
                case 3:
                    TrackerManager.checkTrackPageName("sort", true);
                    break;
                case 4:
                    TrackerManager.checkTrackPageName("usercenter", true);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The jump flag suppresses tracking for one resume only and is then cleared, so coming
        // back from the jumped-to page tracks the current tab again.
        if (!isJumping) {
            TrackerManager.updateTrackSchemaSpm();
            updateTrackPageName();
        }
        isJumping = false;
        changeMainTabState();
    }

    /**
     * Pushes the current ToB state to every tab; it does nothing before initTab has built the tab
     * list.
     */
    private void changeMainTabState() {
        if (tabArrayList != null) {
            boolean isToB = isToBEnable();
            for (MainTab tab : tabArrayList) {
                tab.setToB(isToB);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void whenDestroy() {
        LocationUtils.onDestroy();
        if (stateChangeListener != null) {
            unregisterReceiver(stateChangeListener);
        }
        ComponentManager.b();
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
    }

    private void initLocation() {
        LocationUtils.startLocate(new LocationCallback() {
            @Override
            public void onLocateSuc(AMapLocation aMapLocation) {
                // The located city code is sent to the server to resolve it into a City.
                getServerLocatedCity(aMapLocation.getCityCode());
            }

            @Override
            public void onLocateFail() {

            }
        });
    }

    private void getServerLocatedCity(String aMapId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("aMapId", aMapId);

        ApiManager.get("/common/gpstogeo", params, new ApiResultListener<City>() {
            @Override
            public void onResult(ApiResult<City> result) {
                // Nothing happens unless result.isSuccess() holds and a city was returned.
                if (!result.isSuccess() || result.payload == null)
                    return;
                City selectedCity = LocationUtils.getSelectedCity();
                City locatedCity = result.payload;
                // The dialog appears only if the saved city is more than 60000 ms (one minute) old
                // and lies in a different province. For example, a city saved 30 seconds ago never
                // triggers it.
                if (locatedCity != null
                        && selectedCity != null
                        && System.currentTimeMillis() - selectedCity.savedTime > 60000
                        && locatedCity.provinceId != selectedCity.provinceId) {
                    showLocationChangeDialog(locatedCity);
                }
            }
        }, City.class, getClass().getSimpleName());
    }

    private void showLocationChangeDialog(final City locatedCity) {
        DialogUtils.showDialog(this, ResourceUtils.getResString(R.string.tip),
                ResourceUtils.getResString(R.string.location_change_tip, locatedCity.provinceName),
                ResourceUtils.getResString(R.string.cancel),
                ResourceUtils.getResString(R.string.change),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the located province and city as the selection, then notifies
                        // location listeners.
                        LocationUtils.saveSelectedCity(locatedCity.provinceName, locatedCity.provinceId, locatedCity.cityId);
                        LocationUtils.callLocationChanged();
                    }
                });
    }

    @Override
    protected void onLocationChanged() {
        super.onLocationChanged();
    }

    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // The first press shows a toast and opens a 2000 ms window. A second press inside it logs
        // out of UDesk when enabled, records the exit and performs the normal back action. Presses
        // at 0 and 1.5 s exit, while at 0 and 2.5 s the second press only shows the toast again.
        if (doubleBackToExitPressedOnce) {
            if (Config.isUDeskEnabled()) {
                UDeskService.getInstance().logout();
            }
            changeLossState();
            TrackerManager.onExit(this);
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            ToastUtils.makeToast(R.string.double_tap_back_to_exit);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, EXIT_DELAY_TIME);

        }
    }

    private UserLoginStateChangeListener stateChangeListener;

    private void initUserChangeReceiver() {
        stateChangeListener = new UserLoginStateChangeListener();
        IntentFilter filter = new IntentFilter();
        // The filter matches only the user_login_change action.
        filter.addAction("user_login_change");
        registerReceiver(stateChangeListener, filter);
    }

    private class UserLoginStateChangeListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "user_login_change".equals(intent.getAction())) {
                AppStateManager.getInstance().getInitConfig(); //更新获取config

            }
        }
    }

    @Subscribe(a = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Only type 5 is handled, and it refreshes the tabs' ToB state once a local config exists;
        // other types are ignored.
        int type = event.getEventType();

        switch (type) {
            case 5:
                if (Config.getLocalConfig() != null) {
                    changeMainTabState();
                }
                break;
        }

    }
}
