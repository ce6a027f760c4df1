/*
 * Binds the five views of a SubmitFeedbackFragment: the feedback input, the contact input, the
 * submit button, the form layout and the success text. Each is found by resource id in the
 * inflated view and cast to its field type; a missing id fails the bind with the field named in
 * the message.
 */
package com.welnelin.android.haoshiqi.about.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.about.feedback.widget.CountdownEditText;

public class SubmitFeedbackFragment$$ViewBinder<T extends com.welnelin.android.haoshiqi.about.feedback.SubmitFeedbackFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_submit, "field 'etSubmit'");
    target.etSubmit = (CountdownEditText) finder.castView(view, R.id.et_submit, "field 'etSubmit'");
    view = finder.findRequiredView(source, R.id.et_contact, "field 'etContact'");
    target.etContact = (EditText) finder.castView(view, R.id.et_contact, "field 'etContact'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.btnSubmit = (Button) finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    view = finder.findRequiredView(source, R.id.layout_submit, "field 'layoutSubmit'");
    target.layoutSubmit = (LinearLayout) finder.castView(view, R.id.layout_submit, "field 'layoutSubmit'");
    view = finder.findRequiredView(source, R.id.tv_suc, "field 'tvSuc'");
    target.tvSuc = (TextView) finder.castView(view, R.id.tv_suc, "field 'tvSuc'");
  }

  /**
   * Nulls every bound field so the fragment holds no views once its view is destroyed; the fields
   * must not be used again until the next bind.
   */
  @Override public void unbind(T target) {
    target.etSubmit = null;
    target.etContact = null;
    target.btnSubmit = null;
    target.layoutSubmit = null;
    target.tvSuc = null;
  }
}
