/*
 * Configures a pull-to-refresh PtrFrameLayout with a new RefreshHeader as its header, optionally
 * forwarding the header's state changes to a listener the caller passes in.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.content.Context;

import com.welnelin.android.haoshiqi.base.ui.view.refresh.RefreshHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class RefreshUtils {

    public static void initRefreshStyle(Context context, PtrFrameLayout refreshLayout) {
        initRefreshStyle(context, refreshLayout, null);
    }
    public static void initRefreshStyle(Context context, PtrFrameLayout refreshLayout, RefreshHeader.OnRefreshStateChanged changed) {

        RefreshHeader headerContainer = new RefreshHeader(context);

        if (changed != null) {
            headerContainer.setOnRefreshStateChanged(changed);
        }
        // The loading state lasts at least 1000 ms even if the refresh finishes sooner.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.disableWhenHorizontalMove(true);// 横向滑动的时候，不允许滚动
        refreshLayout.setHeaderView(headerContainer);
        // The header is added both as the header view and as a UI handler, so the same object
        // draws the header and receives the pull and refresh callbacks.
        refreshLayout.addPtrUIHandler(headerContainer);
        // false means the refresh starts when the finger is released, not as soon as the pull
        // passes the threshold.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }

}
