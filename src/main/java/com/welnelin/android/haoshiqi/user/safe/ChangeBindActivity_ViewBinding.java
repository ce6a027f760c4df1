/*
 * Fills ChangeBindActivity's view fields by looking up each id under a source view, and clears
 * them again in unbind. The one-argument constructor uses the activity window's decor view as the
 * source. findRequiredViewAsType and findRequiredView fail when an id is missing, and
 * findRequiredViewAsType also fails when a view has the wrong type, so the layout must contain
 * every bound view.
 */
package com.welnelin.android.haoshiqi.user.safe;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class ChangeBindActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null marks the binding as already cleared.
   */
  public ChangeBindActivity target;

  @UiThread
  public ChangeBindActivity_ViewBinding(ChangeBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeBindActivity_ViewBinding(ChangeBindActivity target, View source) {
    this.target = target;

    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvAuth = Utils.findRequiredViewAsType(source, R.id.tv_auth, "field 'tvAuth'", TextView.class);
    target.tvBind = Utils.findRequiredViewAsType(source, R.id.tv_bind, "field 'tvBind'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.btnAuthCode = Utils.findRequiredViewAsType(source, R.id.btn_auth_code, "field 'btnAuthCode'", Button.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", Button.class);
    target.codeClearImageView = Utils.findRequiredViewAsType(source, R.id.img_code_clear, "field 'codeClearImageView'", ImageView.class);
    target.mobileClearImageView = Utils.findRequiredViewAsType(source, R.id.img_mobile_clear, "field 'mobileClearImageView'", ImageView.class);
    // The divider is bound as a plain View with no type check, since only its visibility is
    // changed.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeBindActivity target = this.target;
    // Calling unbind a second time throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding stops referencing the activity; each view field is then nulled.
    this.target = null;

    target.tvTips = null;
    target.tvAuth = null;
    target.tvBind = null;
    target.etPhone = null;
    target.btnAuthCode = null;
    target.etCode = null;
    target.btnAction = null;
    target.codeClearImageView = null;
    target.mobileClearImageView = null;
    target.divider = null;
  }
}
