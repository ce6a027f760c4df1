/*
 * Binds the account screen's views into AccountActivity's public fields and clears them again. The
 * two-argument constructor looks up each view by id under a root view and casts it to AccountView
 * or TextView. unbind nulls the same fields. The one-argument constructor uses the window's decor
 * view as the root, so the activity's content view must already be set.
 */
package com.welnelin.android.haoshiqi.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.user.widget.AccountView;

/**
 * 个人资料
 */
public class AccountActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null, which is how a repeated unbind is detected.
     */
    public AccountActivity target;

    @UiThread
    public AccountActivity_ViewBinding(AccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountActivity_ViewBinding(AccountActivity target, View source) {
        this.target = target;

        // Each lookup is required, so a missing id or a view of another type throws with the
        // quoted field name in the message, and binding stops at the first failure.
        target.layoutHead = Utils.findRequiredViewAsType(source, R.id.layout_head, "field 'layoutHead'", AccountView.class);
        target.layoutNickname = Utils.findRequiredViewAsType(source, R.id.layout_nickname, "field 'layoutNickname'", AccountView.class);
        target.layoutBirthday = Utils.findRequiredViewAsType(source, R.id.layout_birthday, "field 'layoutBirthday'", AccountView.class);
        target.layoutPhone = Utils.findRequiredViewAsType(source, R.id.layout_phone, "field 'layoutPhone'", AccountView.class);
        target.layoutToB = Utils.findRequiredViewAsType(source, R.id.layout_tob, "field 'layoutToB'", AccountView.class);
        target.layoutAddress = Utils.findRequiredViewAsType(source, R.id.layout_address, "field 'layoutAddress'", AccountView.class);
        target.layoutSafe = Utils.findRequiredViewAsType(source, R.id.layout_safe, "field 'layoutSafe'", AccountView.class);
        target.layoutWeChat = Utils.findRequiredViewAsType(source, R.id.layout_wechat, "field 'layoutWeChat'", AccountView.class);
        target.layoutAli = Utils.findRequiredViewAsType(source, R.id.layout_ali, "field 'layoutAli'", AccountView.class);
        target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the activity's references to every bound view so they are not used after unbind.
        target.layoutHead = null;
        target.layoutNickname = null;
        target.layoutBirthday = null;
        target.layoutPhone = null;
        target.layoutToB = null;
        target.layoutAddress = null;
        target.layoutSafe = null;
        target.layoutWeChat = null;
        target.layoutAli = null;
        target.tvId = null;
    }
}
