/*
 * Positive-button handler for the permission dialog from LocationCallback.onRefuse. A click opens
 * the app's system settings through PermissionManager; when the flag is set, it then finishes
 * whichever activity DWDApplication reports on top.
 */
package com.welnelin.android.haoshiqi.location;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.welnelin.android.arch.platform.permission.PermissionManager;
import com.welnelin.android.haoshiqi.DWDApplication;

public class LocationCallbackSettingsListener implements DialogInterface.OnClickListener
{
	public final LocationCallback locationCallback;
	public final Activity activity;
	public final Boolean finishTopActivity;
	
	public LocationCallbackSettingsListener(LocationCallback locationCallback, Activity activity, Boolean finishTopActivity)
	{
		this.locationCallback = locationCallback;
		this.activity = activity;
		this.finishTopActivity = finishTopActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		PermissionManager.openAppSettings((Context) activity);
		// The Boolean is unboxed here; onRefuse passes FALSE in place of a null flag.
		if (finishTopActivity)
		{
			( DWDApplication.getInstance().getTopActivity()).finish();
		}
	}
}
