/*
 * Binds the address list screen's add button, empty text, RecyclerView, content layout, progress
 * bar and retry layout into AddressListActivity's fields, and nulls them again on unbind.
 * ButterKnife.bind in that activity is what creates this binding.
 */
package com.welnelin.android.haoshiqi.user.address;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.widget.RetryLayout;

public class AddressListActivity_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind, which uses null here to detect a repeated call.
     */
    public AddressListActivity target;

    @UiThread
    public AddressListActivity_ViewBinding(AddressListActivity target) {
        // Uses the window's decor view, so the layout set in onCreate must already be in place.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddressListActivity_ViewBinding(AddressListActivity target, View source) {
        this.target = target;

        // btnAdd is typed only as View, so the untyped lookup is enough. It still throws if the id
        // is missing.
        target.btnAdd = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd'");
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        target.rvAddress = Utils.findRequiredViewAsType(source, R.id.rv_address, "field 'rvAddress'", RecyclerView.class);
        target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.mRetryLayout = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mRetryLayout'", RetryLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddressListActivity target = this.target;
        // Throws on a second unbind instead of ignoring it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the views, so the activity must not use them after unbind.
        target.btnAdd = null;
        target.tvEmpty = null;
        target.rvAddress = null;
        target.layoutContent = null;
        target.progressBar = null;
        target.mRetryLayout = null;
    }
}
