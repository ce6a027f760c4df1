/*
 * Lets subclasses react to a city change. Each instance registers a local receiver in onCreate for
 * the action named by R.string.location_change_receiver, and unregisters it in onDestroy. Every
 * matching broadcast is forwarded to onLocationChanged, whatever the intent carries.
 */
package com.welnelin.android.haoshiqi.home.newhome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;

/**
 * 首页各标签页的基类: 城市切换 (location_change_receiver 广播) 时回调 onLocationChanged.
 */
public abstract class LBaseFragment extends BaseFragment {

    /**
     * One receiver per fragment instance; it is the same object in both register and unregister,
     * which is what lets onDestroy remove it.
     */
    public BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLocationChanged();
        }
    };

    protected abstract void onLocationChanged();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(getString(R.string.location_change_receiver));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locationReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the manager would keep this fragment
        // reachable and keep calling it after destruction.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);
    }
}
