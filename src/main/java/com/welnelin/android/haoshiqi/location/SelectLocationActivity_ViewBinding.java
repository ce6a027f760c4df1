/*
 * Binds the list view of SelectLocationActivity to its field and clears it again. The constructors
 * look up R.id.lv_locations under a root view and store it in lvLocations. unbind sets the field
 * and the stored target to null, and it can run only once.
 */
package com.welnelin.android.haoshiqi.location;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.view.pinneheader.PinnedHeaderListView;

public class SelectLocationActivity_ViewBinding implements Unbinder {
  public SelectLocationActivity target;

  @UiThread
  public SelectLocationActivity_ViewBinding(SelectLocationActivity target) {
    // With no view given, the window's decor view is used as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectLocationActivity_ViewBinding(SelectLocationActivity target, View source) {
    this.target = target;

    // Fails at once if the id is missing or the view is not a PinnedHeaderListView.
    target.lvLocations = Utils.findRequiredViewAsType(source, R.id.lv_locations, "field 'lvLocations'", PinnedHeaderListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectLocationActivity target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvLocations = null;
  }
}
