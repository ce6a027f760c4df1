/*
 * Building the binding assigns the views at once, and unbind may run only once, because it clears
 * its own target first and a second call throws.
 */
package com.welnelin.android.haoshiqi.base.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

/**
 * Binds the webview and progressbar of WebActivity by id and clears them again in unbind.
 */
public class WebActivity_ViewBinding implements Unbinder {

  /**
   * The activity whose fields are set; null once unbind has run.
   */
  private WebActivity target;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    // With no root view given, the activity's decor view is searched, so the content view must be
    // set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;
    // The quoted field name is used in the error raised when the id is missing or the view has
    // another type.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a repeated unbind hits the check
    // above instead of running twice.
    this.target = null;

    target.webview = null;
    target.progressbar = null;
  }
}
