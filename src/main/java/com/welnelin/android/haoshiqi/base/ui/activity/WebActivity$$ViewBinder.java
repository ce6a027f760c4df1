/*
 * Butter Knife binder for WebActivity. bind finds the webview and progressbar views by id in the
 * source and casts them into the target's fields, and a missing view fails with the quoted field
 * name. unbind sets both fields back to null.
 */
package com.welnelin.android.haoshiqi.base.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
  }

  @Override public void unbind(T target) {
    target.webview = null;
    target.progressbar = null;
  }
}
