/*
 * Binds the activity's seven view fields by looking up each id in a source view, using the
 * window's decor view by default. unbind nulls the same fields and clears target, so a second
 * unbind call throws.
 */
package com.welnelin.android.haoshiqi.user.discount;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.zxing.camera.view.ViewfinderView;

public class DiscountAddActivity_ViewBinding implements Unbinder {
  public DiscountAddActivity target;

  @UiThread
  public DiscountAddActivity_ViewBinding(DiscountAddActivity target) {
    // Uses the whole window's decor view as the search root, so every bound view must be in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiscountAddActivity_ViewBinding(DiscountAddActivity target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife raises an error naming the field if the id is missing
    // or the view has a different type.
    target.tvScanTips = Utils.findRequiredViewAsType(source, R.id.tv_scan_tips, "field 'tvScanTips'", TextView.class);
    target.layoutScan = Utils.findRequiredViewAsType(source, R.id.layout_scan, "field 'layoutScan'", FrameLayout.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
    target.layoutInput = Utils.findRequiredViewAsType(source, R.id.layout_input, "field 'layoutInput'", LinearLayout.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'surfaceView'", SurfaceView.class);
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinder_view, "field 'viewfinderView'", ViewfinderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscountAddActivity target = this.target;
    // target is cleared on the first unbind, so calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvScanTips = null;
    target.layoutScan = null;
    target.etCode = null;
    target.btnAdd = null;
    target.layoutInput = null;
    target.surfaceView = null;
    target.viewfinderView = null;
  }
}
