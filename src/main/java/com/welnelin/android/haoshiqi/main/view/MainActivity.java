/*
 * Hosts the app's main screen as a bottom bar of tab fragments built from NavigationManager's
 * navigation data. Each scheme path maps to a native or Flutter fragment, and each web item maps
 * to a browser fragment. A selection listener tracks tab clicks, posts EventBus notifications,
 * recolours the status bar and sends users who are not logged in to login when they pick the cart.
 * Back presses return to the home tab first, then need a second press within two seconds to exit.
 * onCreate registers a home-key receiver, a local login receiver and EventBus, and onDestroy
 * releases each of them behind null or registration checks.
 */
package com.welnelin.android.haoshiqi.main.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welnelin.android.arch.platform.router.Scheme;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.haoshiqi.AppStateManager;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.SplashActivity;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;
import com.welnelin.android.haoshiqi.bridge.utils.CookieHelper;
import com.welnelin.android.haoshiqi.browser.AIOWebBrowserFragment;
import com.welnelin.android.haoshiqi.common.CanaryHelper;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.common.TrackerImpl;
import com.welnelin.android.haoshiqi.flutter.HSQFlutterFragment;
import com.welnelin.android.haoshiqi.im.UDeskService;
import com.welnelin.android.haoshiqi.location.LocationUtils;
import com.welnelin.android.haoshiqi.main.nav.BottomNavigationLayout;
import com.welnelin.android.haoshiqi.main.nav.NavigationManager;
import com.welnelin.android.haoshiqi.main.nav.NavigationSelectorUtils;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.newversion.receiver.HomeKeyReceiver;
import com.welnelin.android.haoshiqi.preferent.PreferentFragment;
import com.welnelin.android.haoshiqi.profile.event.ActionEvent;
import com.welnelin.android.haoshiqi.profile.view.ProfileFragment;
import com.welnelin.android.haoshiqi.search.category.CategoryFragment;
import com.welnelin.android.haoshiqi.shopcar.view.ShopCarFragment;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.update.UpdateUtils;
import com.welnelin.android.haoshiqi.utils.StatusBarUtils;
import com.welnelin.haoshiqi.common.provider.Settings;
import com.getui.gs.sdk.GsManager;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.igexin.sdk.PushManager;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MainActivity extends BaseActivity {

    /**
     * Static flag read at the very start of onCreate: while it is true, the activity only launches
     * SplashActivity and finishes. It starts true, and nothing in this class clears it.
     */
    public static boolean isForceKilled = true;
    /**
     * Window in milliseconds for the second back press; the delayed Runnable in onBackPressed
     * disarms the exit after 2000 ms.
     */
    public static final int EXIT_DELAY_TIME = 2000;
    /**
     * True when the app was opened with a deep link other than the home one. While it is true,
     * updateTrackPageName records no route. onResume clears it after its first run, so later
     * resumes track normally.
     */
    public boolean isJumping = false;

    @Override
    public void onLocationChanged() {
        super.onLocationChanged();
    }

    /**
     * Static flag, set true in onCreate and false in onDestroy.
     */
    public static boolean isActive;
    /**
     * A Handler built with no looper argument binds to the looper of the thread that first loads
     * this class. It is used only to reset the double-back flag.
     */
    public static final Handler mHandler = new Handler();

    public BottomNavigationLayout mNavigationLayout;
    public ShopCarFragment shopCarFragment;
    /**
     * Position of the selected tab. The selection listener and showPage write it, and it is saved
     * and restored under the key "index".
     */
    public int currentIndex;
    /**
     * List index of the cart tab, used for badge updates. It stays 2 until initNavigationView
     * meets a "/shopping-cart" item.
     */
    public int shopCartPosition = 2;

    /**
     * Armed by the first back press on the home tab, and cleared after EXIT_DELAY_TIME.
     */
    public boolean doubleBackToExitPressedOnce = false;

    public UserLoginStateChangeListener stateChangeListener;
    public HomeKeyReceiver homeKeyReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check runs before setContentView, so when the flag is still true no layout,
        // receiver or tab is ever set up.
        if (isForceKilled) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        if (!isActive) {
            isActive = true;
        }
        setContentView(R.layout.activity_main);
        // A pending deep link that is not the home URL makes the first onResume skip route
        // tracking, because a jump to that link is issued further down.
        if (DWDApplication.schemeUrl != null && !DWDApplication.schemeUrl.contains("haoshiqi://com.welnelin/home")) {
            isJumping = true;
        }
        // Falls back to the default track id when no SPM was set before this point.
        if (mInternalTrackSPM == null || mInternalTrackSPM.isEmpty()) {
            mInternalTrackSPM = TrackSPM.parse(Tracker.getDefaultTrackId());
        }
        // Any Throwable from building the tabs or colouring the bars is swallowed, so a bad
        // navigation config leaves the screen without tabs instead of crashing. mNavigationLayout
        // can then be null, which later methods check for.
        try {
            initFramework();
            initNavigationBarColor();
            StatusBarUtils.customMainStatusBar(this, getResources().getColor(R.color.white), true);
        } catch (Throwable e) {
            // navigation setup failures are ignored
        }

        initHomeReceiver();
        CookieHelper.getCookieValue(this);
        // Login changes broadcast locally as "user_login_change" make the receiver reload the init
        // config; onDestroy unregisters it.
        this.stateChangeListener = new UserLoginStateChangeListener();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_login_change");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.stateChangeListener, intentFilter);
        DWDApplication.getInstance().onFirstPageShow();
        UpdateUtils.checkUpdate(this, true);
        // EventBus throws if the same subscriber registers twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The push and GsManager SDKs start only once the "hsqProtocol" setting is true or a user
        // is logged in.
        if (Settings.getBoolean("hsqProtocol", false) || User.isLogged()) {
            PushManager.getInstance().initialize(this.getApplicationContext());
            GsManager.getInstance().init(this.getApplicationContext());
        }

        // The finally block clears the stored scheme URL even if the jump throws, so the same link
        // is not replayed by a later MainActivity.
        if (DWDApplication.schemeUrl != null) {
            try {
                if (!(DWDApplication.schemeUrl.contains("haoshiqi://com.welnelin/home"))) {
                    isJumping = true;
                    JumpService.jump(DWDApplication.schemeUrl);
                }
            } finally {
                DWDApplication.schemeUrl = null;
            }
        }
        if (TrackSPM.currentSpm != null && !TrackSPM.currentSpm.isEmpty()) {
            TrackSPM.getCurrentSpm();
        }
        new CanaryHelper().update();
        TrackerImpl.install(this);
    }

    /**
     * Returns early on missing or empty navigation data, which leaves mNavigationLayout null.
     */
    private void initFramework() {
        NavigationManager.Navigation navigation = NavigationManager.getInstance().getNavigationData();
        if (navigation == null || navigation.list == null || navigation.list.isEmpty()) {
            return;
        }
        initNavigationView(navigation);
    }

    /**
     * The system sends the close-system-dialogs broadcast when the home key is pressed; onDestroy
     * unregisters this receiver.
     */
    private void initHomeReceiver() {
        this.homeKeyReceiver = new HomeKeyReceiver();
        this.registerReceiver(this.homeKeyReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
    }

    private void initNavigationBarColor() {
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            if ("HUAWEI MLA-AL10".equals(Build.MODEL)) {
                // Opaque black, applied only on this one device model.
                this.getWindow().setNavigationBarColor(Color.BLACK);
            }
        }
    }

    /**
     * Adds one fragment per non-null navigation item in list order, then builds the bar with
     * position 0 selected and installs the selection listener. Items with an unknown action or
     * scheme path are logged and get no fragment.
     */
    private void initNavigationView(NavigationManager.Navigation navigation) {
        Bundle data;
        String navKey;
        NavigationManager.NavigationItem item;
        if (navigation == null || navigation.list == null || navigation.list.isEmpty()) {
            return;
        }
        this.mNavigationLayout = this.findViewById(R.id.navigation_layout);
        // The activity and the container id are handed over before any addFragment call.
        this.mNavigationLayout.with(this, R.id.container);

        // The background may be a colour string, which is applied. An http or https URL is only
        // logged, and the default background stays.
        if (NavigationSelectorUtils.isColorString(navigation.background)) {
            this.mNavigationLayout.setBackgroundColor(Color.parseColor(navigation.background));
        } else if (!TextUtils.isEmpty(navigation.background) && (navigation.background.startsWith("http://") || navigation.background.startsWith("https://"))) {
            Timber.d("unsupported background");
        }

        for (int size = navigation.list.size(), i = 0; i < size; ++i) {
            item = navigation.list.get(i);
            if (item != null) {
                // For example, action "scheme" at position 0 gives the key "nav-scheme-0", which
                // onBackPressed treats as the home tab.
                navKey = "nav-" + item.getAction() + "-" + item.getPosition();
                data = new Bundle();
                if ("scheme".equals(item.getAction())) {
                    Scheme scheme = Scheme.from(Uri.parse(item.getUrl()));
                    String path = scheme.getPath();
                    int tabId;
                    // The scheme path picks the tab type. For example, "/shopping-cart" gives
                    // tabId 3, and any unlisted path gives -1, which falls to the logging default
                    // below.
                    switch (path) {
                        case "/index":
                            tabId = 0;
                            break;
                        case "/new-product":
                            tabId = 1;
                            break;
                        case "/special-zone":
                            tabId = 2;
                            break;
                        case "/shopping-cart":
                            tabId = 3;
                            break;
                        case "/category":
                            tabId = 4;
                            break;
                        case "/profile":
                            tabId = 5;
                            break;
                        default:
                            tabId = -1;
                            break;
                    }

                    switch (tabId) {
                        case 0:
                            this.mNavigationLayout.addFragment(navKey, "index", item.getText(), new MainFragment(), data, item, Config.supportFlutter("mainPage_v1"));
                            break;

                        case 1:
                        // The new-product and special-zone paths both become a PreferentFragment
                        // registered as "special-zone". That is why onNewIntent looks up the
                        // target "new-product" as "special-zone".
                        case 2:
                            this.mNavigationLayout.addFragment(navKey, "special-zone", item.getText(), PreferentFragment.newInstance(item.getText()), data, item, false);
                            break;

                        case 3:
                            // Records this list index so NotifyEvent badge updates land on the
                            // cart tab.
                            shopCartPosition = i;
                            if (Config.supportFlutter("cartPage_v2")) {
                                FlutterBoostFragment.CachedEngineFragmentBuilder flutterBoostFragment
                                        = new FlutterBoostFragment.CachedEngineFragmentBuilder(HSQFlutterFragment.class);
                                flutterBoostFragment.url("cartPage_v2");
                                HSQFlutterFragment fragment = (HSQFlutterFragment) flutterBoostFragment.build();
                                // The Flutter cart uses the arguments bundle built by FlutterBoost
                                // with state 0 added, not the local data bundle. The cart count is
                                // then requested right away so the badge can be filled.
                                Bundle bundle = fragment.getArguments();
                                bundle.putInt("state", 0);

                                this.mNavigationLayout.addFragment(navKey, "shopping-cart", item.getText(), fragment, bundle, item, true);

                                ShopCartUtils.getUserShopCartCount(null);
                            } else {
                                data.putInt("state", 0);
                                // The native cart is kept in a field so onBackPressed can let it
                                // consume back presses first.
                                this.shopCarFragment = ShopCarFragment.newInstance(item.getText());
                                this.mNavigationLayout.addFragment(navKey, "shopping-cart", item.getText(), this.shopCarFragment, data, item, false);
                            }
                            break;

                        case 4:
                            // The same category values go both into the data bundle and into the
                            // factory call: from_main true, id -1 and an empty name.
                            data.putBoolean("from_main", true);
                            data.putInt("category_id", -1);
                            data.putString("category_name", "");
                            this.mNavigationLayout.addFragment(navKey, "category", item.getText(), CategoryFragment.newInstance(true, -1, ""), data, item, false);
                            break;

                        case 5:
                            // The Flutter profile fragment is added with null data, unlike every
                            // other tab.
                            if (Config.supportFlutter("profilePage")) {
                                FlutterBoostFragment.CachedEngineFragmentBuilder flutterBoostFragment
                                        = new FlutterBoostFragment.CachedEngineFragmentBuilder(HSQFlutterFragment.class);
                                flutterBoostFragment.url("profilePage");
                                HSQFlutterFragment fragment = (HSQFlutterFragment) flutterBoostFragment.build();
                                this.mNavigationLayout.addFragment(navKey, "profile", item.getText(),
                                        fragment, null, item, true);
                            } else {
                                this.mNavigationLayout.addFragment(navKey, "profile", item.getText(), new ProfileFragment(), data, item, false);
                            }
                            break;

                        default:
                            Timber.d("unknown scheme '%s'", item.getUrl());
                            break;
                    }
                } else if ("web".equals(item.getAction())) {
                    // Web tabs are registered under "web-" plus the item text. For example, text
                    // "Help" gives the name "web-Help", which getPositionByName must receive in
                    // full.
                    data.putString("url", item.getUrl());
                    data.putString("title", String.valueOf(item.getText()));
                    data.putBoolean("showBack", false);
                    this.mNavigationLayout.addFragment(navKey, "web-" + item.getText(), item.getText(), new AIOWebBrowserFragment(), data, item, false);
                } else {
                    Timber.d("unknown action '%s'", item.getAction());
                }
            }
        }

        // Builds the bar with position 0 selected.
        this.mNavigationLayout.build(0);
        this.mNavigationLayout.setOnItemSelectedListener(new BottomNavigationLayout.OnItemSelectedListener() {
            // Remembers the ItemBean last seen at each position, so the previous tab's title can
            // serve as the referer. For example, moving from 0 to 3 reads the bean stored at 0.
            public final SparseArray<BottomNavigationLayout.ItemBean> array = new SparseArray<>();

            @Override
            public boolean onItemSelected(int position, int resId, BottomNavigationLayout.ItemBean newItemBean) {
                // The new bean is stored before the lookup, so reselecting the same tab reports
                // that tab as its own referer.
                this.array.put(position, newItemBean);
                BottomNavigationLayout.ItemBean currItemBean = this.array.get(MainActivity.this.currentIndex);

                boolean sameTab = MainActivity.this.currentIndex == position;
                MainActivity.this.currentIndex = position;
                HashMap<String, Object> attributes = new HashMap<>();
                if (currItemBean != null && !TextUtils.isEmpty(currItemBean.title)) {
                    attributes.put("referer_tab_name", currItemBean.title);
                }
                attributes.put("tab_name", newItemBean.title);

                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(attributes);
                Tracker.trackAction("tab_click", builder.build());

                String name;
                // The bean name maps back to the ids used when the tabs were built. An unmatched
                // name leaves -1, so only the click tracking and the route update run.
                name = TextUtils.isEmpty(newItemBean.name) ? "" : newItemBean.name;
                byte trackId = -1;
                switch (name) {
                    case "shopping-cart":
                        trackId = 3;
                        break;
                    case "new-product":
                        trackId = 1;
                        break;
                    case "index":
                        trackId = 0;
                        break;
                    case "category":
                        trackId = 4;
                        break;
                    case "special-zone":
                        trackId = 2;
                        break;
                    case "profile":
                        trackId = 5;
                }

                switch (trackId) {
                    case 0:
                        // Reselecting home posts a tab-bar event in addition to the
                        // member-discount event that every home selection posts.
                        if (sameTab) {
                            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_HOME_TAB_BAR_TAB));
                        }
                        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_HOME_MEMBER_DISCOUNT));
                        StatusBarUtils.customMainStatusBar(MainActivity.this, MainActivity.this.getResources().getColor(R.color.white), true);
                        break;
                    case 1:
                    case 2:
                        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_PREFERENT_SIGNTASK));
                        StatusBarUtils.customMainStatusBar(MainActivity.this, MainActivity.this.getResources().getColor(R.color.white), true);
                        break;
                    case 3:
                        // The cart needs a logged-in user with a non-empty token. Otherwise the
                        // login page opens and the listener returns false, the only path where it
                        // does not return true.
                        if (User.getLoginUser() != null && !TextUtils.isEmpty(User.getToken())) {
                            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_REFRESH_SHOPCAR));
                            StatusBarUtils.customMainStatusBar(MainActivity.this, MainActivity.this.getResources().getColor(R.color.white), true);
                            break;
                        } else {
                            JumpService.jump(RouteMapped.format("/login"));
                            return false;
                        }
                    case 4:
                        StatusBarUtils.customMainStatusBar(MainActivity.this, MainActivity.this.getResources().getColor(R.color.white), true);
                        break;
                    case 5:
                        EventBus.getDefault().post(new ActionEvent(ActionEvent.EVENT_MEMBER));
                        // With the Flutter profile, the status bar colour follows membership: plus
                        // VIP, then member, then neither. The native profile always gets
                        // important_red.
                        if (Config.supportFlutter("profilePage")) {
                            if (User.isPlusVip()) {
                                StatusBarUtils.customMainStatusBar(MainActivity.this, MainActivity.this.getResources().getColor(R.color.color_plus_on), true);
                            } else if (User.isHSQMember()) {
                                StatusBarUtils.customMainStatusBar(MainActivity.this, MainActivity.this.getResources().getColor(R.color.important_red), true);
                            } else {
                                StatusBarUtils.customMainStatusBar(MainActivity.this, MainActivity.this.getResources().getColor(R.color.color_plus_off), true);
                            }
                        } else {
                            StatusBarUtils.customMainStatusBar(MainActivity.this, MainActivity.this.getResources().getColor(R.color.important_red), true);
                        }
                }

                // Runs for every accepted selection, so the tracked route follows the new
                // currentIndex.
                MainActivity.this.updateTrackPageName();
                return true;
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A non-empty "target" name overrides the "position" extra, but only once the layout
        // exists. Otherwise the position extra, default 0, goes to showPage.
        int position = intent.getIntExtra("position", 0);
        String target = intent.getStringExtra("target");
        if (!TextUtils.isEmpty(target) && mNavigationLayout != null) {
            position = mNavigationLayout.getPositionByName("new-product".equals(target) ? "special-zone" : target);
        }
        showPage(position);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        // The formatted count "0" hides the cart badge, and any other string is shown at
        // shopCartPosition.
        if (notifyEvent.getEventType() == NotifyEvent.NOTIFY_SHOPCAR_COUNT) {
            String shopCartCount = ShopCartUtils.getFormatShopCartCount();
            if (!"0".equals(shopCartCount)) {
                NavigationManager.getInstance().showBadgeView(this.shopCartPosition, shopCartCount);
            } else {
                NavigationManager.getInstance().hideBadgeView(this.shopCartPosition);
            }
        } else if (notifyEvent.getEventType() == NotifyEvent.ACTION_UPDATE_SHOPCAR_COUNT) {
            // An update request only refetches the cart count; this method draws the badge only on
            // NOTIFY_SHOPCAR_COUNT.
            ShopCartUtils.getUserShopCartCount(null);
        }
    }

    @Override
    public void onBackPressed() {
        if (this.mNavigationLayout != null) {
            // When position 2 is selected and the native cart fragment reports the press as
            // consumed, nothing else happens.
            if (this.shopCarFragment != null && this.mNavigationLayout.getSelectedPosition() == 2 && this.shopCarFragment.onBackPress()) {
                return;
            }

            String currentKey = this.mNavigationLayout.getCurrentKey();
            // Any tab other than the one keyed "nav-scheme-0" switches to the "index" tab instead
            // of moving toward exit.
            if (!"nav-scheme-0".equals(currentKey)) {
                this.mNavigationLayout.switchFragment(this.mNavigationLayout.getPositionByName("index"));
                return;
            }
        }

        // A second press within EXIT_DELAY_TIME clears the tracking route and area, runs
        // changeLossState and the tracker exit hook, then finishes. A first press shows a toast
        // and arms the flag for 2000 ms.
        if (this.doubleBackToExitPressedOnce) {
            TrackSPM.clearRoute();
            TrackSPM.clearArea();
            changeLossState();
            TrackerImpl.onExit(MainActivity.this);
            this.finish();
        } else {
            this.doubleBackToExitPressedOnce = true;
            ToastUtils.makeToast(R.string.double_tap_back_to_exit);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.doubleBackToExitPressedOnce = false;
                }
            }, EXIT_DELAY_TIME);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips tracking only on the resume that follows a deep-link jump, then clears the flag.
        if (!isJumping) updateTrackPageName();
        isJumping = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", this.currentIndex);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the tab saved in onSaveInstanceState and shows it, which also updates the
        // tracked route.
        this.currentIndex = savedInstanceState.getInt("index", 0);
        this.showPage(this.currentIndex);
    }

    public void showPage(int position) {
        // currentIndex is set before switching so updateTrackPageName reads the new tab.
        this.currentIndex = position;
        if (this.mNavigationLayout != null) {
            this.mNavigationLayout.switchFragment(position);
        }
        updateTrackPageName();
    }

    /**
     * Sets the tracking route from the current tab's name. A name containing "category" gives
     * "sort". A name containing "index" gives "index-id_" plus MainFragment.currTabId, for example
     * "index-id_7". Any other name, such as "web-Help", is used as it stands.
     */
    private void updateTrackPageName() {
        if (!isJumping && mNavigationLayout != null) {
            BottomNavigationLayout.ItemBean itemBean = mNavigationLayout.getItemBean(currentIndex);
            if (itemBean != null) {
                if (itemBean.name != null && itemBean.name.contains("category")) {
                    TrackSPM.setRoute("sort");
                } else if (itemBean.name != null && itemBean.name.contains("index")) {
                    TrackSPM.setRoute("index-id_" + MainFragment.currTabId);
                } else {
                    TrackSPM.setRoute(itemBean.name);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // If onCreate bailed out early, the receivers are null and EventBus holds no registration,
        // so the guards below skip each release.
        isActive = false;
        super.onDestroy();
        if (Config.isUDeskEnabled()) {
            UDeskService.getInstance().logout();
        }
        LocationUtils.onDestroy();
        if (this.stateChangeListener != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.stateChangeListener);
        }
        if (this.homeKeyReceiver != null) {
            this.unregisterReceiver(this.homeKeyReceiver);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Static, so it holds no reference to the activity, and it reacts only to the
     * "user_login_change" action.
     */
    public static class UserLoginStateChangeListener extends BroadcastReceiver {
        /**
         * Private, so only MainActivity can create it.
         */
        private UserLoginStateChangeListener() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "user_login_change".equals(intent.getAction())) {
                AppStateManager.getInstance().getInitConfig(context);
            }
        }
    }

    /**
     * Returning true means the back press was consumed, which is how onBackPressed treats the cart
     * fragment's result.
     */
    public interface OnBackPress {
        boolean onBackPress();
    }

    /**
     * Ignores empty names and a missing layout. Unlike showPage, it does not set currentIndex or
     * update the tracked route itself.
     */
    public void switchFragmentByName(String name) {
        if (!TextUtils.isEmpty(name) && mNavigationLayout != null) {
            mNavigationLayout.switchFragment(mNavigationLayout.getPositionByName(name));
        }
    }

}
