/*
 * Binds the three views of one collected-product row to its ViewHolder fields, and clears them
 * again in unbind. The source is the row's own view, so each id must exist inside that row layout.
 * A lookup fails with an exception on a missing id or on a view of another type.
 */
package com.welnelin.android.haoshiqi.collect;

import android.view.View;
import android.widget.TextView;
import android.widget.ImageView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.welnelin.android.haoshiqi.R;

public class CollectSkuAdapter$ViewHolder_ViewBinding implements Unbinder {
  public CollectSkuAdapter.ViewHolder target;

  @UiThread
  public CollectSkuAdapter$ViewHolder_ViewBinding(CollectSkuAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'imgCheck'", ImageView.class);
    target.imgSku = Utils.findRequiredViewAsType(source, R.id.img_sku, "field 'imgSku'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectSkuAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, because the target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCheck = null;
    target.imgSku = null;
    target.tvName = null;
  }
}
