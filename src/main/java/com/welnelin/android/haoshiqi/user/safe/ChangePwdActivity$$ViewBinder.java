/*
 * Binds the change-password screen's two PwdEditText fields and its button from the layout into
 * ChangePwdActivity by view id, and sets them back to null on unbind. findRequiredView fails when
 * an id is missing from the source, so a layout lacking any of these three views cannot be bound.
 */
package com.welnelin.android.haoshiqi.user.safe;

import android.view.View;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class ChangePwdActivity$$ViewBinder<T extends com.welnelin.android.haoshiqi.user.safe.ChangePwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_orig_pwd, "field 'etOrigPwd'");
    target.etOrigPwd = finder.castView(view, R.id.et_orig_pwd, "field 'etOrigPwd'");
    view = finder.findRequiredView(source, R.id.et_new_pwd, "field 'etNewPwd'");
    target.etNewPwd = finder.castView(view, R.id.et_new_pwd, "field 'etNewPwd'");
    view = finder.findRequiredView(source, R.id.btn_change, "field 'btnChange'");
    target.btnChange = finder.castView(view, R.id.btn_change, "field 'btnChange'");
  }

  @Override public void unbind(T target) {
    target.etOrigPwd = null;
    target.etNewPwd = null;
    target.btnChange = null;
  }
}
