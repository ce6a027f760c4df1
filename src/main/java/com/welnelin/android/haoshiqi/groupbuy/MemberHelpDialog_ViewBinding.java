/*
 * Binds the two ImageView fields of a MemberHelpDialog by id and clears them in unbind. The
 * one-argument constructor looks the views up in the dialog window's decor view, so the dialog
 * must already have a window.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class MemberHelpDialog_ViewBinding implements Unbinder {
    public MemberHelpDialog target;

    @UiThread
    public MemberHelpDialog_ViewBinding(MemberHelpDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MemberHelpDialog_ViewBinding(MemberHelpDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or is not an ImageView, and quotes the
        // field name in the message.
        target.postImage = Utils.findRequiredViewAsType(source, R.id.plus_post_image, "field 'postImage'", ImageView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemberHelpDialog target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.postImage = null;
        target.ivClose = null;
    }
}
