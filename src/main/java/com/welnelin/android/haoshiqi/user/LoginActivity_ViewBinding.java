/*
 * Looks up the login screen's six views and stores each in the matching field of the activity,
 * then sets those fields back to null on unbind. Each lookup uses ButterKnife's required variant,
 * so construction fails on the first id that is missing or whose view has a different class than
 * declared. Earlier fields stay assigned in that case. A binder instance can be unbound only once.
 */
package com.welnelin.android.haoshiqi.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.welnelin.android.haoshiqi.user.widget.PwdEditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class LoginActivity_ViewBinding implements Unbinder {
    public LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // With no root given, the search covers the whole window through its decor view, so the
        // layout must already be set on the activity.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", PwdEditText.class);
        target.tvPwdRest = Utils.findRequiredViewAsType(source, R.id.tv_pwd_rest, "field 'tvPwdRest'", TextView.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
        target.layoutWechat = Utils.findRequiredViewAsType(source, R.id.layout_wechat, "field 'layoutWechat'", RelativeLayout.class);
        target.tvRegister = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tvRegister'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // The target field doubles as the live flag: null means unbind has already run, and a
        // second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPhone = null;
        target.etPwd = null;
        target.tvPwdRest = null;
        target.btnLogin = null;
        target.layoutWechat = null;
        target.tvRegister = null;
    }
}
