/*
 * Binds the views of the collect list screen's layout to the activity's fields, and clears them
 * again. The single-argument constructor searches the window's decor view, so the activity's
 * content view must already be set. Each lookup fails with an exception when the id is absent or
 * the view has another type. unbind nulls the fields so the activity stops holding the views.
 */
package com.welnelin.android.haoshiqi.collect;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.LoadMoreListView;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class CollectListActivity_ViewBinding implements Unbinder {
  public CollectListActivity target;

  @UiThread
  public CollectListActivity_ViewBinding(CollectListActivity target) {
    // The decor view holds the whole window, so any id set by setContentView can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectListActivity_ViewBinding(CollectListActivity target, View source) {
    this.target = target;

    target.pfRefresh = Utils.findRequiredViewAsType(source, R.id.pf_refresh, "field 'pfRefresh'", PtrFrameLayout.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", LinearLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    target.lvCollect = Utils.findRequiredViewAsType(source, R.id.lv_collect, "field 'lvCollect'", LoadMoreListView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    // findRequiredView without a type check, because the field is a plain View.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectListActivity target = this.target;
    // A second unbind is rejected rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pfRefresh = null;
    target.layoutBottom = null;
    target.empty = null;
    target.lvCollect = null;
    target.btnCancel = null;
    target.divider = null;
  }
}
