/*
 * Wires the six view fields of LoginActivity to views found by id in the given source, and nulls
 * them again on unbind. Each lookup uses findRequiredView, which in ButterKnife fails the bind
 * with the quoted field description when the id is absent, so a layout missing one of these ids is
 * reported instead of leaving a null field. castView then converts the view to the field's
 * declared type.
 */
package com.welnelin.android.haoshiqi.user;

import android.view.View;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One holder is reused for every lookup, and each view is assigned right after it is found.
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
    target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
    view = finder.findRequiredView(source, R.id.tv_pwd_rest, "field 'tvPwdRest'");
    target.tvPwdRest = finder.castView(view, R.id.tv_pwd_rest, "field 'tvPwdRest'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view = finder.findRequiredView(source, R.id.layout_wechat, "field 'layoutWechat'");
    target.layoutWechat = finder.castView(view, R.id.layout_wechat, "field 'layoutWechat'");
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tvRegister'");
    target.tvRegister = finder.castView(view, R.id.tv_register, "field 'tvRegister'");
  }

  /**
   * Clears exactly the six fields that bind sets, so the activity keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.etPhone = null;
    target.etPwd = null;
    target.tvPwdRest = null;
    target.btnLogin = null;
    target.layoutWechat = null;
    target.tvRegister = null;
  }
}
