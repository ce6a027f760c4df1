/*
 * Flutter Boost fragment that keeps its FlutterView's visibility in step with the fragment's
 * hidden state, attaching the view to the engine each time it is shown. setRateOn picks the
 * display's highest refresh rate and is also called by the activities. Between onCreateView and
 * onDestroyView a local broadcast receiver listens for user_login_change and, on the profilePage
 * route only, recolors the status bar by membership level. isFlutterHidden is written by
 * onHiddenChanged and read by updateFlutterViewHidden.
 */
package com.welnelin.android.haoshiqi.flutter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.utils.StatusBarUtils;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;

import io.flutter.embedding.android.FlutterView;

import java.util.Objects;

public class HSQFlutterFragment extends FlutterBoostFragment {

    public FlutterView myFlutterView;
    public boolean isFlutterHidden = false;
    public UserLoginStateChangeListener stateChangeListener;


    /**
     * Needs API 23 or newer, else nothing happens. The mode id is written each time a higher rate
     * appears, so modes of 60, 120 and 90 set 60, then 120, and skip 90; an empty mode list leaves
     * the window unchanged.
     */
    public static void setRateOn(Activity context) {
        /*设置刷新屏幕的帧率*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            float maxRate = 0;
            Window window = context.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display.Mode[] supportedModes = windowManager.getDefaultDisplay().getSupportedModes();
            for (Display.Mode mode : supportedModes) {
                float refreshRate = mode.getRefreshRate();
                if (refreshRate > maxRate) {
                    maxRate = refreshRate;
                    attributes.preferredDisplayModeId = mode.getModeId();
                    window.setAttributes(attributes);
                }

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRateOn(getActivity());
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // The FlutterView is looked up inside the view returned by super and kept for later
        // visibility changes; updateFlutterViewHidden returns early while it is null.
        myFlutterView = FlutterBoostUtils.findFlutterView(fragmentView);
        FlutterBoost.instance().getEngine().getLifecycleChannel().appIsResumed();
        // The receiver gets this page's url so it can single out the profile page; requireActivity
        // throws if the fragment is not attached.
        stateChangeListener = new UserLoginStateChangeListener(getUrl(), requireActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_login_change");
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(stateChangeListener, intentFilter);

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        super.detachFromEngineIfNeeded();
        // The receiver is unregistered and nulled so a repeated call skips this step.
        if (stateChangeListener != null) {
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(stateChangeListener);
            stateChangeListener = null;
        }


    }

    /**
     * Left empty without calling super, so the base container's system UI overlay update never
     * runs here.
     */
    @Override
    public void onUpdateSystemUiOverlays() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The new state is stored before it is applied, because onResume later replays it from
        // this field.
        isFlutterHidden = hidden;
        updateFlutterViewHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored state is applied once directly and once more through onHiddenChanged, which
        // also passes it to the base class.
        updateFlutterViewHidden();
        onHiddenChanged(isFlutterHidden);

    }

    @SuppressLint("VisibleForTests")
    public void updateFlutterViewHidden() {
        // Returns early until onCreateView has found a view. A shown view is attached to the
        // engine again; requireNonNull throws if getFlutterEngine returns null.
        if (myFlutterView == null) {
            return;
        }
        if (isFlutterHidden) {
            myFlutterView.setVisibility(View.GONE);
        } else {
            myFlutterView.setVisibility(View.VISIBLE);
            myFlutterView.attachToFlutterEngine(Objects.requireNonNull(getFlutterEngine()));
        }
    }

    /**
     * Holds the page url and the host activity; the private constructor means only the enclosing
     * fragment creates it.
     */
    public static class UserLoginStateChangeListener extends BroadcastReceiver {
        public final String url;
        public final Activity activity;
        private UserLoginStateChangeListener(String url, Activity activity) {
            this.url = url;
            this.activity = activity;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or any other action is ignored.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("user_login_change".equals(action)) {
                /*只有我的界面才需要修改状态栏*/
                if ("profilePage".equals(url)) {
                    // Plus VIP is checked first, so a user who is both plus VIP and a member gets
                    // the plus color.
                    if (User.isPlusVip()) {
                        StatusBarUtils.customMainStatusBar(activity, activity.getResources().getColor(R.color.color_plus_on), true);
                    } else if (User.isHSQMember()) {
                        StatusBarUtils.customMainStatusBar(activity, activity.getResources().getColor(R.color.important_red), true);
                    } else {
                        StatusBarUtils.customMainStatusBar(activity, activity.getResources().getColor(R.color.color_plus_off), true);
                    }
                }
            }
        }
    }
}
