/*
 * Backs an adapter-view list of bought items awaiting review, with one row per SkuShopCart.
 * getView reuses rows through the ViewHolder stored in the view tag, fills in the thumbnail, name,
 * formatted total price, attribute tags and amount, and attaches two click handlers. The comment
 * button hands the item to the ToComment callback, and the item area opens a detail screen. The
 * constructor's list is kept by reference and must not be null, since getCount and isEmpty call
 * size() on it directly.
 */
package com.welnelin.android.haoshiqi.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.luckdraw.LuckDrawGoodsDetailActivity;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;

import java.util.ArrayList;

public class OrderToCommentAdapter extends BaseAdapter {

    public Context context;

    public ArrayList<SkuShopCart> skuShopCarts;

    public LayoutInflater layoutInflater;

    public ToComment toComment;

    public OrderToCommentAdapter(Context context, ArrayList<SkuShopCart> skuShopCarts, ToComment toComment) {
        this.context = context;
        this.skuShopCarts = skuShopCarts;
        this.layoutInflater = LayoutInflater.from(context);
        this.toComment = toComment;
    }

    @Override
    public int getCount() {
        return skuShopCarts.size();
    }

    /**
     * Rows are not exposed as items or ids: getItem always returns null and getItemId always
     * returns 0.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh row stores its ViewHolder as the tag and a recycled row reads it back, so every
        // row view must first pass through this branch.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_order_to_comment, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final so the click handlers below capture this row's item. They are set again on every
        // call, so a recycled row never acts on the item it showed before.
        final SkuShopCart skuShopCart = skuShopCarts.get(position);

        ImageUtils.getInstance().displayImage(viewHolder.imgSkuPic, skuShopCart.skuThumbnail);
        viewHolder.tvSkuName.setText(skuShopCart.skuName);
        viewHolder.tvPrice.setText(MoneyUtils.format(skuShopCart.totalPrice));
        viewHolder.tvSkuAttr.setText(skuShopCart.getShowAttrTags());
        // The amount is shown after an x and a space; an amount of 3 shows as x 3.
        viewHolder.tvCount.setText("x " + String.valueOf(skuShopCart.amount));
        viewHolder.tvComment.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (toComment != null) {
                    toComment.onToComment(skuShopCart);
                }
            }
        });
        viewHolder.layoutSku.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // A non-empty schema takes priority and is handed to JumpService; only when it is
                // empty does order_type choose the screen.
                if (!TextUtils.isEmpty(skuShopCart.schema)) {
                    JumpService.jump(skuShopCart.schema);
                } else {
                    // order_type 1 opens ProductDetailActivity by sku and product id; 2 or 3 open
                    // it by activity id; 4 or 5 open LuckDrawGoodsDetailActivity by activity id;
                    // any other value only shows a toast. Every intent carries the same
                    // page_source string.
                    if (skuShopCart.order_type == 1) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("sku_id", skuShopCart.skuId);
                        intent.putExtra("product_id", skuShopCart.productId);
                        intent.putExtra("page_source", "待评价");
                        context.startActivity(intent);
                    } else if (skuShopCart.order_type == 2 || skuShopCart.order_type == 3) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("activity_id", skuShopCart.pinActivitiesId);
                        intent.putExtra("page_source", "待评价");
                        context.startActivity(intent);
                    } else if (skuShopCart.order_type == 4|| skuShopCart.order_type == 5) {
                        Intent intent = new Intent(context, LuckDrawGoodsDetailActivity.class);
                        intent.putExtra("activity_id", skuShopCart.pinActivitiesId);
                        intent.putExtra("page_source", "待评价");
                        context.startActivity(intent);
                    } else {
                        ToastUtils.makeToast(R.string.not_support_check);
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        return skuShopCarts.size() <= 0;
    }

    public static class ViewHolder {
        @BindView(R.id.img_sku_pic)
        public ImageView imgSkuPic;
        @BindView(R.id.tv_sku_name)
        public TextView tvSkuName;
        @BindView(R.id.tv_price)
        public TextView tvPrice;
        @BindView(R.id.tv_sku_attr)
        public TextView tvSkuAttr;
        @BindView(R.id.tv_count)
        public TextView tvCount;
        @BindView(R.id.img_tag)
        public ImageView imgTag;
        @BindView(R.id.tv_comment)
        public TextView tvComment;
        @BindView(R.id.layout_action)
        public LinearLayout layoutAction;
        @BindView(R.id.layout_sku)
        public RelativeLayout layoutSku;

        /**
         * ButterKnife.bind fills the annotated fields through
         * OrderToCommentAdapter$ViewHolder_ViewBinding, which throws if any of these ids is
         * missing from the inflated row.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the item whose comment button was tapped; the adapter skips the call when no
     * callback was given.
     */
    public interface ToComment {
        public void onToComment(SkuShopCart skuShopCart);
    }
}
