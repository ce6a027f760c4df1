/*
 * Binds the four layout views of AccountSafeActivity onto its public fields and clears them again
 * on unbind. Lookups start from the window's decor view unless a root view is passed in. unbind
 * may be called once; a second call throws.
 */
package com.welnelin.android.haoshiqi.user.safe;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class AccountSafeActivity_ViewBinding implements Unbinder {
    public AccountSafeActivity target;

    @UiThread
    public AccountSafeActivity_ViewBinding(AccountSafeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountSafeActivity_ViewBinding(AccountSafeActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is absent or the view has
        // another type.
        target.layoutPwd = Utils.findRequiredViewAsType(source, R.id.layout_pwd, "field 'layoutPwd'", LinearLayout.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.layoutPhone = Utils.findRequiredViewAsType(source, R.id.layout_phone, "field 'layoutPhone'", LinearLayout.class);
        target.layoutWriteOff = Utils.findRequiredViewAsType(source, R.id.layout_write_off, "field 'layoutWriteOff'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountSafeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before nulling the fields makes any repeated unbind hit the exception
        // above.
        this.target = null;

        target.layoutPwd = null;
        target.tvPhone = null;
        target.layoutPhone = null;
        target.layoutWriteOff = null;
    }
}
