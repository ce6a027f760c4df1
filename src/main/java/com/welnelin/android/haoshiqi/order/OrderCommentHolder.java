/*
 * Shows one product of an order in a list row for writing a review: thumbnail, name, total price,
 * attribute tags and quantity. The comment button passes the row's SkuShopCart to the ToComment
 * callback given to the constructor and logs an event. Tapping the product area opens its schema
 * if it has one. Otherwise it opens a detail page chosen by order_type, or shows a toast for types
 * it does not handle.
 */
package com.welnelin.android.haoshiqi.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;
import com.welnelin.android.haoshiqi.luckdraw.LuckDrawGoodsDetailActivity;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;

public class OrderCommentHolder extends MultiTypeHolder<SkuShopCart> implements View.OnClickListener {

    public ImageView imgSkuPic;
    public TextView tvSkuName;
    public TextView tvPrice;
    public TextView tvSkuAttr;
    public TextView tvCount;
    public ImageView imgTag;
    public TextView tvComment;
    public LinearLayout layoutAction;
    public RelativeLayout layoutSku;
    /**
     * May be null. In that case the comment button only logs the event.
     */
    public ToComment toComment;

    public OrderCommentHolder(View itemView, ToComment toComment) {
        super(itemView);
        imgSkuPic = itemView.findViewById(R.id.img_sku_pic);
        tvSkuName = itemView.findViewById(R.id.tv_sku_name);
        tvPrice = itemView.findViewById(R.id.tv_price);
        tvSkuAttr = itemView.findViewById(R.id.tv_sku_attr);
        tvCount = itemView.findViewById(R.id.tv_count);
        imgTag = itemView.findViewById(R.id.img_tag);
        tvComment = itemView.findViewById(R.id.tv_comment);
        layoutAction = itemView.findViewById(R.id.layout_action);
        layoutSku = itemView.findViewById(R.id.layout_sku);
        // onBindData replaces this listener with its own, so the holder's empty onClick is used
        // only for a row that has never been bound.
        tvComment.setOnClickListener(this);
        this.toComment = toComment;
    }

    @Override
    public void onBindData(final SkuShopCart skuShopCart) {
        super.onBindData(skuShopCart);
        ImageUtils.getInstance().displayImage(imgSkuPic, skuShopCart.skuThumbnail);
        tvSkuName.setText(skuShopCart.skuName);
        // Shows totalPrice for the line, not a unit price.
        tvPrice.setText(MoneyUtils.format(skuShopCart.totalPrice));
        tvSkuAttr.setText(skuShopCart.getShowAttrTags());
        // For example, amount 3 shows "x 3".
        tvCount.setText("x " + String.valueOf(skuShopCart.amount));

        // A new listener is set on every bind and captures this bind's skuShopCart, so a reused
        // holder always acts on its current item.
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toComment != null) {
                    toComment.onToComment(skuShopCart);
                }

                // this here is the anonymous listener, so the event gets that class's name rather
                // than the holder's.
                UMengEventUtils.orderToComment(this.getClass().getName());
            }
        });
        layoutSku.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // A non-empty schema takes precedence over order_type.
                if (!TextUtils.isEmpty(skuShopCart.schema)) {
                    JumpService.jump(skuShopCart.schema);
                } else {
                    // Type 1 opens the product detail by sku and product id. Types 2 and 3 open
                    // the product detail by activity id. Types 4 and 5 open the luck-draw detail
                    // by activity id.
                    switch (skuShopCart.order_type) {
                        case 1:
                            Intent intent = new Intent(itemView.getContext(), ProductDetailActivity.class);
                            intent.putExtra("sku_id", skuShopCart.skuId);
                            intent.putExtra("product_id", skuShopCart.productId);
                            itemView.getContext().startActivity(intent);
                            break;
                        case 2:
                        case 3:
                            // Reuses the intent variable declared in case 1, since all cases share
                            // the switch block's scope.
                            intent = new Intent(itemView.getContext(), ProductDetailActivity.class);
                            intent.putExtra("activity_id", skuShopCart.pinActivitiesId);
                            itemView.getContext().startActivity(intent);
                            break;
                        case 4:
                        case 5:
                            intent = new Intent(itemView.getContext(), LuckDrawGoodsDetailActivity.class);
                            intent.putExtra("activity_id", skuShopCart.pinActivitiesId);
                            itemView.getContext().startActivity(intent);
                            break;
                        default:
                            ToastUtils.makeToast(R.string.not_support_check);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Left empty: the clicks a row uses are the per-bind listeners set in onBindData.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Implemented by the list's owner to start writing a review for the tapped product.
     */
    public interface ToComment{
        void onToComment(SkuShopCart skuShopCart);
    }
}
