/*
 * Binds the six view fields of LoginQuickBackActivity to their layout views by id, and unbind
 * later clears them. The one-argument constructor looks up from the window's decor view. Every
 * lookup is required, so a missing view or one of the wrong type fails at bind time. unbind works
 * once only.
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

public class LoginQuickBackActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; unbind uses it to detect a second call.
     */
    public LoginQuickBackActivity target;

    @UiThread
    public LoginQuickBackActivity_ViewBinding(LoginQuickBackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginQuickBackActivity_ViewBinding(LoginQuickBackActivity target, View source) {
        this.target = target;

        // The quoted field name goes into the error thrown when the id is missing or the view has
        // the wrong type.
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        target.btnAuthCode = Utils.findRequiredViewAsType(source, R.id.btn_auth_code, "field 'btnAuthCode'", Button.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
        target.layoutLoginPwd = Utils.findRequiredViewAsType(source, R.id.layout_login_pwd, "field 'layoutLoginPwd'", LinearLayout.class);
        target.layoutWechat = Utils.findRequiredViewAsType(source, R.id.layout_wechat, "field 'layoutWechat'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginQuickBackActivity target = this.target;
        // A second unbind throws here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPhone = null;
        target.etCode = null;
        target.btnAuthCode = null;
        target.btnLogin = null;
        target.layoutLoginPwd = null;
        target.layoutWechat = null;
    }
}
