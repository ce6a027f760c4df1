/*
 * Negative-button handler for the dialog that LocationCallback.onRefuse shows; its click runs no
 * code, so the dialog simply closes.
 */
package com.welnelin.android.haoshiqi.location;

import android.content.DialogInterface;

public class LocationCallbackCancelListener implements DialogInterface.OnClickListener
{
	public final LocationCallback locationCallback;
	
	public LocationCallbackCancelListener(LocationCallback locationCallback)
	{
		this.locationCallback = locationCallback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
