/*
 * Starts an automatic pull-to-refresh on the given layout for any broadcast it receives, and does
 * nothing if no layout was given.
 */
package com.welnelin.android.haoshiqi.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PageRefreshReceiver extends BroadcastReceiver {
  public PtrFrameLayout ptrFrameLayout;

  public PageRefreshReceiver(PtrFrameLayout ptrFrameLayout) {
    this.ptrFrameLayout = ptrFrameLayout;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (ptrFrameLayout != null) {
      ptrFrameLayout.autoRefresh();
    }
  }
}
