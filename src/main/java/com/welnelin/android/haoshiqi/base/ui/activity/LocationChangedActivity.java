package com.welnelin.android.haoshiqi.base.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;

/**
 * Turns a local broadcast into the onLocationChanged() hook. onCreate registers locationReceiver
 * with LocalBroadcastManager for an action string read from resources, and onDestroy unregisters
 * it. Subclasses override the hook to react while the activity is alive.
 */
@Deprecated
public class LocationChangedActivity extends TrackerActivity {

    public void onLocationChanged() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// touch the decor view before super.onCreate()
    	try {
    		// The decor view is fetched before super.onCreate, and any Throwable from it is
    		// ignored.
    		getWindow().getDecorView();
    	} catch(Throwable t) {
    	}
        
        super.onCreate(savedInstanceState);
        IntentFilter intent = new IntentFilter(ResourceUtils.getResString(R.string.location_change_receiver));
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, intent);
    }

    /**
     * Field initialisers run before onCreate, so the receiver already exists when it is
     * registered.
     */
    public BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLocationChanged();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered after the parent's onDestroy, which balances the
        // registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
    }
}
