/*
 * Binds the merchant row views of CollectMerchantAdapter.ViewHolder by id for ButterKnife, and
 * clears them again on unbind.
 */
package com.welnelin.android.haoshiqi.user.collect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class CollectMerchantAdapter$ViewHolder_ViewBinding implements Unbinder {
  public CollectMerchantAdapter.ViewHolder target;

  @UiThread
  public CollectMerchantAdapter$ViewHolder_ViewBinding(CollectMerchantAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name goes into that error message.
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'imgCheck'", ImageView.class);
    target.imgSku = Utils.findRequiredViewAsType(source, R.id.img_merchant, "field 'imgSku'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.imgToB = Utils.findRequiredViewAsType(source, R.id.iv_tob, "field 'imgToB'", ImageView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectMerchantAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of clearing again, because the first call sets target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCheck = null;
    target.imgSku = null;
    target.tvName = null;
    target.imgToB = null;
    target.tvAddress = null;
  }
}
