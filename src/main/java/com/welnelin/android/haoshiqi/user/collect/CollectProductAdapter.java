/*
 * Turns each Product into a list row with picture, name and price. Recycled rows are reused
 * through a holder stored in the view's tag. Tapping a row's check image flips the product's own
 * isSelected flag and redraws the list, so the selection lives in the data, not in the views. Edit
 * mode only decides whether the check image is visible.
 */
package com.welnelin.android.haoshiqi.user.collect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.model.Product;

import java.util.List;

/**
 * ListView adapter for collected products. In edit mode each row shows a check toggle bound to
 * Product.isSelected, which the fragment reads to know what to remove.
 */
public class CollectProductAdapter extends BaseAdapter {

    /**
     * Built once per inflated row. It holds the four child lookups so that a recycled row skips
     * findViewById.
     */
    public static class ViewHolder {
        public ImageView imgCheck;
        public ImageView imgSku;
        public TextView tvName;
        public TextView tvPrice;

        public ViewHolder(View view) {
            imgCheck = view.findViewById(R.id.img_check);
            imgSku = view.findViewById(R.id.img_sku);
            tvName = view.findViewById(R.id.tv_name);
            tvPrice = view.findViewById(R.id.tv_price);
        }
    }

    /**
     * Read only in getView. After setIsEdit the caller must trigger notifyDataSetChanged for
     * visible rows to show or hide the check.
     */
    public boolean isEdit;

    public List<Product> products;

    public LayoutInflater layoutInflater;

    public CollectProductAdapter(Context context, List<Product> products) {
        this.products = products;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id shifts when earlier items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_collect_product, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Product product = products.get(position);
        // Visibility and image are set on every bind, in both branches, because a recycled row
        // still carries the previous product's state.
        viewHolder.imgCheck.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        if (product.isSelected) {
            viewHolder.imgCheck.setImageResource(R.drawable.ic_redio_checked_red);
        } else {
            viewHolder.imgCheck.setImageResource(R.drawable.icon_redio_uncheck);
        }
        // A new listener on each bind captures this row's product; keeping the old listener would
        // toggle whichever product the row showed before.
        viewHolder.imgCheck.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                product.isSelected = !product.isSelected;
                // Redraws every visible row so its check image matches the flipped flag.
                notifyDataSetChanged();
            }
        });
        ImageUtils.getInstance().displayImage(viewHolder.imgSku, product.thumbnail);
        viewHolder.tvName.setText(product.getSpanName());
        // Products without skuInfo fall back to marketPrice, so the row always shows some price.
        if (product.skuInfo != null) {
            viewHolder.tvPrice.setText(MoneyUtils.format(product.skuInfo.lowestPrice));
        } else {
            viewHolder.tvPrice.setText(MoneyUtils.format(product.marketPrice));
        }
        return convertView;
    }
}
