/*
 * Binds the password-reset screen's five views into the activity's fields and clears them on
 * unbind. Every id must exist with the declared class, or construction fails part way. The fields
 * that come before the failing lookup stay set. Unbinding twice is rejected.
 */
package com.welnelin.android.haoshiqi.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import com.welnelin.android.haoshiqi.user.widget.PwdEditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class PwdResetActivity_ViewBinding implements Unbinder {
    public PwdResetActivity target;

    @UiThread
    public PwdResetActivity_ViewBinding(PwdResetActivity target) {
        // Searches the window's decor view, so this constructor is only usable after the
        // activity's content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PwdResetActivity_ViewBinding(PwdResetActivity target, View source) {
        this.target = target;

        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        target.btnAuthCode = Utils.findRequiredViewAsType(source, R.id.btn_auth_code, "field 'btnAuthCode'", Button.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", PwdEditText.class);
        target.btnReset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btnReset'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PwdResetActivity target = this.target;
        // Clearing target before nulling the fields makes any repeat call fail at this check
        // instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPhone = null;
        target.etCode = null;
        target.btnAuthCode = null;
        target.etPwd = null;
        target.btnReset = null;
    }
}
