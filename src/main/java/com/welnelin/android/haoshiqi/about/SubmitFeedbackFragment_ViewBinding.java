/*
 * Fills the fragment's seven bound view fields from the inflated layout and clears them again on
 * unbind. The constructor looks each view up by its id; the lookup is the required kind, which
 * fails when the layout lacks that view and names the field in its message.
 */
package com.welnelin.android.haoshiqi.about;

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
import com.welnelin.android.haoshiqi.base.ui.view.CountdownEditText;

public class SubmitFeedbackFragment_ViewBinding implements Unbinder {
  public SubmitFeedbackFragment target;

  @UiThread
  public SubmitFeedbackFragment_ViewBinding(SubmitFeedbackFragment target, View source) {
    this.target = target;

    target.etSubmit = Utils.findRequiredViewAsType(source, R.id.et_submit, "field 'etSubmit'", CountdownEditText.class);
    target.etContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'etContact'", EditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.layoutSubmit = Utils.findRequiredViewAsType(source, R.id.layout_submit, "field 'layoutSubmit'", LinearLayout.class);
    target.tvSuc = Utils.findRequiredViewAsType(source, R.id.tv_suc, "field 'tvSuc'", TextView.class);
    target.mPhotoLayout = Utils.findRequiredViewAsType(source, R.id.ll_photo, "field 'mPhotoLayout'", LinearLayout.class);
    target.mBtnAddImg = Utils.findRequiredView(source, R.id.img_add, "field 'mBtnAddImg'");
  }

  /**
   * Can run only once: it nulls target first, so a second call throws IllegalStateException; the
   * view fields are then set to null so the fragment keeps no views.
   */
  @Override
  @CallSuper
  public void unbind() {
    SubmitFeedbackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSubmit = null;
    target.etContact = null;
    target.btnSubmit = null;
    target.layoutSubmit = null;
    target.tvSuc = null;
    target.mPhotoLayout = null;
    target.mBtnAddImg = null;
  }
}
