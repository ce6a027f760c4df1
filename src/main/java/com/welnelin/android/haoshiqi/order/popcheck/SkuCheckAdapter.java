/*
 * Fills a list with one row per cart item in skuShopCarts, showing the name, attributes, quantity,
 * a grayscale thumbnail and a status badge. getView reuses rows through a ViewHolder stored in the
 * view's tag. It then sets the badge by checking item flags in a fixed order, where each later
 * match overwrites the earlier image.
 */
package com.welnelin.android.haoshiqi.order.popcheck;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.BitmapUtils;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.model.SkuShopCart;

import java.util.ArrayList;

public class SkuCheckAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<SkuShopCart> skuShopCarts;
    public LayoutInflater layoutInflater;

    public SkuCheckAdapter(Context context, ArrayList<SkuShopCart> skuShopCarts) {
        this.context = context;
        this.skuShopCarts = skuShopCarts;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return skuShopCarts.size();
    }

    /**
     * Returns null here, and getItemId returns 0, for every position. getView reads rows from
     * skuShopCarts by index.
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
        // A new row is inflated and bound once, with its holder kept as the tag. Recycled rows
        // fetch the holder back, which skips the view lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_order_sku_check, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SkuShopCart skuShopCart = skuShopCarts.get(position);
        viewHolder.tvSkuName.setText(skuShopCart.skuName);
        viewHolder.tvSkuAttr.setText(skuShopCart.getShowAttrTags());
        // Quantity shows as, for example, "x 3" for an orderAmount of 3.
        viewHolder.tvCount.setText("x " + String.valueOf(skuShopCart.orderAmount));
        final ImageView imageView = viewHolder.imgSkuPic;
        // The callback writes to the captured image view. On success the bitmap is turned gray
        // before display; on failure the image view is left as it is.
        ImageUtils.getInstance().loadImage(skuShopCart.thumbnail,
                new ImageUtils.LoadCallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        imageView.setImageBitmap(BitmapUtils.getGrayBitmap(bitmap));
                    }

                    @Override
                    public void onFail() {

                    }
                });
        // Badge precedence from lowest to highest: restricted, off shelf or expired, outOfStock,
        // zero leftStock, not deliverable. For example, a restricted item with leftStock 0 shows
        // order_no_left, and if it also cannot be delivered it shows order_no_delivery.
        boolean canOrder = skuShopCart.isEnable();
        boolean canDelete = skuShopCart.isExpired();
        boolean enoughStock = skuShopCart.outOfStock;
        boolean isNoLeft = skuShopCart.leftStock == 0;
        boolean canDelivery = skuShopCart.canDelivery;
        if (skuShopCart.isRestriction) {
            viewHolder.imgTag.setImageResource(R.drawable.limit_buy);
        }
        if (!canOrder || canDelete) {
            viewHolder.imgTag.setImageResource(R.drawable.order_off_shelf);
        }
        if (enoughStock) {
            viewHolder.imgTag.setImageResource(R.drawable.order_no_enouth_left);
        }
        if (isNoLeft) {
            viewHolder.imgTag.setImageResource(R.drawable.order_no_left);
        }
        if (!canDelivery) {
            viewHolder.imgTag.setImageResource(R.drawable.order_no_delivery);
        }
        return convertView;
    }

    public static class ViewHolder {
        @BindView(R.id.img_sku_pic)
        public ImageView imgSkuPic;
        @BindView(R.id.tv_tag)
        public TextView tvTag;
        @BindView(R.id.layout_img)
        public FrameLayout layoutImg;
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
        /**
         * ButterKnife fills the annotated fields from the view using their ids.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
