/*
 * Fills and clears the view fields of OrderToCommentAdapter.ViewHolder from one inflated row. The
 * constructor looks each field up by id, and unbind nulls every field along with the stored
 * holder.
 */
package com.welnelin.android.haoshiqi.order.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class OrderToCommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  public OrderToCommentAdapter.ViewHolder target;

  @UiThread
  public OrderToCommentAdapter$ViewHolder_ViewBinding(OrderToCommentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when an id is missing from the row view or
    // belongs to a different view class, so the row layout and these ids must stay in step.
    target.imgSkuPic = Utils.findRequiredViewAsType(source, R.id.img_sku_pic, "field 'imgSkuPic'", ImageView.class);
    target.tvSkuName = Utils.findRequiredViewAsType(source, R.id.tv_sku_name, "field 'tvSkuName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvSkuAttr = Utils.findRequiredViewAsType(source, R.id.tv_sku_attr, "field 'tvSkuAttr'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.imgTag = Utils.findRequiredViewAsType(source, R.id.img_tag, "field 'imgTag'", ImageView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.layoutAction = Utils.findRequiredViewAsType(source, R.id.layout_action, "field 'layoutAction'", LinearLayout.class);
    target.layoutSku = Utils.findRequiredViewAsType(source, R.id.layout_sku, "field 'layoutSku'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderToCommentAdapter.ViewHolder target = this.target;
    // A second unbind throws because the first one cleared target. Target is nulled before the
    // fields so the binding keeps no reference to the holder afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgSkuPic = null;
    target.tvSkuName = null;
    target.tvPrice = null;
    target.tvSkuAttr = null;
    target.tvCount = null;
    target.imgTag = null;
    target.tvComment = null;
    target.layoutAction = null;
    target.layoutSku = null;
  }
}
