/*
 * Assigns the five view fields of LoginBackActivity from a root view and clears them again. The
 * one-argument constructor uses the window's decor view as the root. Each lookup uses
 * findRequiredViewAsType, which fails if the id is absent or the view has another type. unbind
 * works only once.
 */
package com.welnelin.android.haoshiqi.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.user.widget.PwdEditText;

public class LoginBackActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which sets it to null to mark the bindings as
     * cleared.
     */
    public LoginBackActivity target;

    @UiThread
    public LoginBackActivity_ViewBinding(LoginBackActivity target) {
        // The decor view is used as the root so that ids anywhere in the content view are found,
        // which means setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginBackActivity_ViewBinding(LoginBackActivity target, View source) {
        this.target = target;

        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", PwdEditText.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
        target.layoutWechat = Utils.findRequiredViewAsType(source, R.id.layout_wechat, "field 'layoutWechat'", RelativeLayout.class);
        target.layoutLoginQuick = Utils.findRequiredViewAsType(source, R.id.layout_login_quick, "field 'layoutLoginQuick'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        LoginBackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a second unbind hits the null check and
        // throws.
        this.target = null;

        target.etPhone = null;
        target.etPwd = null;
        target.btnLogin = null;
        target.layoutWechat = null;
        target.layoutLoginQuick = null;
    }
}
