/*
 * Connects the password-change activity to its layout. It looks up eight views by id in the given
 * root view, or in the window's decor view, and stores them in the activity's public fields.
 * unbind later clears those fields and its own reference to the activity, and it can be called
 * only once.
 */
package com.welnelin.android.haoshiqi.user.safe;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class ChangePwdByMobileActivity_ViewBinding implements Unbinder {
  public ChangePwdByMobileActivity target;

  @UiThread
  public ChangePwdByMobileActivity_ViewBinding(ChangePwdByMobileActivity target) {
    // The one-argument form uses the activity's whole window decor view as the root for the
    // lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePwdByMobileActivity_ViewBinding(ChangePwdByMobileActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to exist and to have the stated type. The quoted field name is
    // used to describe a failure.
    target.btnAuthCode = Utils.findRequiredViewAsType(source, R.id.btn_auth_code, "field 'btnAuthCode'", Button.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.btnReset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btnReset'", Button.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.codeClearImageView = Utils.findRequiredViewAsType(source, R.id.img_code_clear, "field 'codeClearImageView'", ImageView.class);
    target.pwdClearImageView = Utils.findRequiredViewAsType(source, R.id.img_pwd_clear, "field 'pwdClearImageView'", ImageView.class);
    target.pwdCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_pwd, "field 'pwdCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePwdByMobileActivity target = this.target;
    // A second unbind call finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAuthCode = null;
    target.etPwd = null;
    target.btnReset = null;
    target.tvMobile = null;
    target.etCode = null;
    target.codeClearImageView = null;
    target.pwdClearImageView = null;
    target.pwdCheckBox = null;
  }
}
