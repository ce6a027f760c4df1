/*
 * Wires the five view fields of PwdResetActivity (phone, code, code button, password and reset
 * button) to views found by id in the source, and nulls them on unbind. findRequiredView fails the
 * bind with the quoted field description when an id is absent, and castView converts each view to
 * its field's type. unbind clears the same five fields so the activity keeps no view references.
 */
package com.welnelin.android.haoshiqi.user;

import android.view.View;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class PwdResetActivity$$ViewBinder<T extends PwdResetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.btn_auth_code, "field 'btnAuthCode'");
    target.btnAuthCode = finder.castView(view, R.id.btn_auth_code, "field 'btnAuthCode'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
    target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
    view = finder.findRequiredView(source, R.id.btn_reset, "field 'btnReset'");
    target.btnReset = finder.castView(view, R.id.btn_reset, "field 'btnReset'");
  }

  @Override public void unbind(T target) {
    target.etPhone = null;
    target.etCode = null;
    target.btnAuthCode = null;
    target.etPwd = null;
    target.btnReset = null;
  }
}
