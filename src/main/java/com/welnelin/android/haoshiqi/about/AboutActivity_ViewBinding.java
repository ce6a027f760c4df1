/*
 * Binds AboutActivity's annotated view fields by id and clears them again. The one-argument
 * constructor searches the activity window's decor view; the two-argument one searches any given
 * root. Each required lookup throws if the id is missing or the view has another type. unbind
 * nulls the fields and may run only once.
 */
package com.welnelin.android.haoshiqi.about;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.user.widget.AccountView;

public class AboutActivity_ViewBinding implements Unbinder {
  public AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.layoutPhone = Utils.findRequiredViewAsType(source, R.id.layout_phone, "field 'layoutPhone'", LinearLayout.class);
    target.layoutRules = Utils.findRequiredViewAsType(source, R.id.layout_rules, "field 'layoutRules'", AccountView.class);
    // layoutSecret is looked up without a type check because the field is a plain View;
    // imageBusinessLicense is not bound here at all.
    target.layoutSecret = Utils.findRequiredView(source, R.id.layout_secret, "field 'layoutSecret'");
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutPhone = null;
    target.layoutRules = null;
    target.layoutSecret = null;
    target.tvAddress = null;
    target.tvTag = null;
  }
}
