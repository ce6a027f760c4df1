/*
 * Binds the call button of a PhoneCallFeedbackFragment from its inflated view, failing when the
 * button id is missing; unbind nulls the field once the fragment's view is gone.
 */
package com.welnelin.android.haoshiqi.about.feedback;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class PhoneCallFeedbackFragment$$ViewBinder<T extends com.welnelin.android.haoshiqi.about.feedback.PhoneCallFeedbackFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_call, "field 'btnCall'");
    target.btnCall = (Button) finder.castView(view, R.id.btn_call, "field 'btnCall'");
  }

  @Override public void unbind(T target) {
    target.btnCall = null;
  }
}
