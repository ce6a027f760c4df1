/*
 * Connects AddressPrecessActivity's six view fields to the views with matching ids, and later
 * releases them. The one-argument constructor searches the activity's decor view. Each lookup uses
 * findRequiredViewAsType, which fails at bind time if a view is missing or has another type.
 * unbind clears the target before the fields, so a second call throws IllegalStateException
 * instead of running again.
 */
package com.welnelin.android.haoshiqi.user.address;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class AddressPrecessActivity_ViewBinding implements Unbinder {
  public AddressPrecessActivity target;

  @UiThread
  public AddressPrecessActivity_ViewBinding(AddressPrecessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressPrecessActivity_ViewBinding(AddressPrecessActivity target, View source) {
    this.target = target;

    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
    target.layoutArea = Utils.findRequiredViewAsType(source, R.id.layout_area, "field 'layoutArea'", LinearLayout.class);
    target.etDetail = Utils.findRequiredViewAsType(source, R.id.et_detail, "field 'etDetail'", EditText.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressPrecessActivity target = this.target;
    // The target reference serves as the flag that says whether the views are still bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.etName = null;
    target.etMobile = null;
    target.tvArea = null;
    target.layoutArea = null;
    target.etDetail = null;
    target.btnSave = null;
  }
}
