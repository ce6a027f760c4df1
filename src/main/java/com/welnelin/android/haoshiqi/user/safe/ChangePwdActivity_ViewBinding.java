/*
 * Binds the change-password screen's two password fields and its button into the activity, then
 * releases them on unbind. Each lookup is required and type-checked, so a missing id or a
 * different view class stops construction. Unbind works once; a second call throws.
 */
package com.welnelin.android.haoshiqi.user.safe;

import android.view.View;
import android.widget.Button;
import com.welnelin.android.haoshiqi.user.widget.PwdEditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class ChangePwdActivity_ViewBinding implements Unbinder {
    public ChangePwdActivity target;

    @UiThread
    public ChangePwdActivity_ViewBinding(ChangePwdActivity target) {
        // The default root is the window's decor view, so the content view must be set before this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangePwdActivity_ViewBinding(ChangePwdActivity target, View source) {
        this.target = target;

        target.etOrigPwd = Utils.findRequiredViewAsType(source, R.id.et_orig_pwd, "field 'etOrigPwd'", PwdEditText.class);
        target.etNewPwd = Utils.findRequiredViewAsType(source, R.id.et_new_pwd, "field 'etNewPwd'", PwdEditText.class);
        target.btnChange = Utils.findRequiredViewAsType(source, R.id.btn_change, "field 'btnChange'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangePwdActivity target = this.target;
        // A null target means this binder was already unbound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etOrigPwd = null;
        target.etNewPwd = null;
        target.btnChange = null;
    }
}
