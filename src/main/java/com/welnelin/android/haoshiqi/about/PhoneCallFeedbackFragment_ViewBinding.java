/*
 * Binds PhoneCallFeedbackFragment's btnCall and submitLayout from the inflated root passed in, and
 * nulls them in unbind. There is no window-based constructor here, so the caller must supply the
 * view.
 */
package com.welnelin.android.haoshiqi.about;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class PhoneCallFeedbackFragment_ViewBinding implements Unbinder {
  public PhoneCallFeedbackFragment target;

  @UiThread
  public PhoneCallFeedbackFragment_ViewBinding(PhoneCallFeedbackFragment target, View source) {
    this.target = target;

    target.btnCall = Utils.findRequiredViewAsType(source, R.id.btn_call, "field 'btnCall'", Button.class);
    target.submitLayout = Utils.findRequiredViewAsType(source, R.id.ll_submit, "field 'submitLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneCallFeedbackFragment target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCall = null;
    target.submitLayout = null;
  }
}
