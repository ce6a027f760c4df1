/*
 * Connects a pull-to-refresh frame to a caller callback. init applies the app's refresh style
 * through RefreshUtils and installs a handler that lets a pull start only when the library's
 * default check says the content can be pulled down. Each refresh start is passed on to the
 * listener, and init can also trigger one refresh after setup.
 */
package com.welnelin.android.haoshiqi.newversion.utils;

import android.view.View;

import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class PullRefreshHelper {


    /**
     * Same as the three-argument form, but with no automatic first refresh.
     */
    public static void init(PtrFrameLayout parentLayout, OnRefreshListener listener) {
        init(parentLayout, listener, false);
    }

    /**
     * A null layout makes this a no-op. A null listener still installs the handler, but a pull
     * then does nothing.
     */
    public static void init(final PtrFrameLayout parentLayout, final OnRefreshListener listener, boolean autoRefresh) {
        if(parentLayout == null) {
            return;
        }
        RefreshUtils.initRefreshStyle(parentLayout.getContext(), parentLayout);
        parentLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(listener != null) {
                    listener.onRefresh();
                }
            }
        });
        if(autoRefresh) {
            // autoRefresh is queued on the layout's message queue to run 100 ms later, not during
            // this call.
            parentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parentLayout.autoRefresh();;
                }
            }, 100);
        }

    }


    /**
     * Called from onRefreshBegin each time a refresh starts.
     */
    public static interface OnRefreshListener {

        public void onRefresh();
    }
}
