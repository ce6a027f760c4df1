/*
 * Fills and clears CommentActivity's three @BindView fields. The one-argument constructor searches
 * the activity window's decor view. The two-argument constructor looks up each field by id in the
 * given view and fails when a view is missing or has the wrong type.
 */
package com.welnelin.android.haoshiqi.comment;

import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class CommentActivity_ViewBinding implements Unbinder {
    public CommentActivity target;

    @UiThread
    public CommentActivity_ViewBinding(CommentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommentActivity_ViewBinding(CommentActivity target, View source) {
        this.target = target;

        target.rbSeller = Utils.findRequiredViewAsType(source, R.id.rb_seller, "field 'rbSeller'", RatingBar.class);
        target.rbDelivery = Utils.findRequiredViewAsType(source, R.id.rb_delivery, "field 'rbDelivery'", RatingBar.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    }

    /**
     * target is set to null on the first call, so a second call throws; the fields are nulled so
     * the activity no longer holds those views.
     */
    @Override
    @CallSuper
    public void unbind() {
        CommentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rbSeller = null;
        target.rbDelivery = null;
        target.btnSubmit = null;
    }
}
