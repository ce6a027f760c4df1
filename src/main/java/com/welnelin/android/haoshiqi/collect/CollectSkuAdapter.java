/*
 * Shows collected products as list rows, each with a thumbnail, a name and a check mark. In edit
 * mode the check mark is shown, and tapping it flips the product's isSelected flag. That flag
 * lives in the caller's list, so the caller can read the selection straight from the products it
 * passed in. Each tap redraws all rows.
 */
package com.welnelin.android.haoshiqi.collect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.model.Product;

import java.util.ArrayList;

/**
 * 收藏sku列表
 */
public class CollectSkuAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, not copied. Row selection is written into its
     * Product objects, and getCount reads its current size.
     */
    private ArrayList<Product> productList;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * 是否编辑
     */
    private boolean isEdit;

    public CollectSkuAdapter(Context context, ArrayList<Product> skuList) {
        this.context = context;
        this.productList = skuList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the flag. The caller must call notifyDataSetChanged for visible rows to show or
     * hide their check marks.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        return productList.size();
    }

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
        ViewHolder holder;
        // Rows are recycled. A new row is inflated and its holder stored as the tag, and a reused
        // row gets its holder back from that tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_collect_product, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Product product = productList.get(position);
        if (isEdit) {
            holder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            holder.imgCheck.setVisibility(View.GONE);
        }
        // Both branches set the icon, so a recycled row never keeps the icon of the product it
        // showed before.
        if (product.isSelected) {
            holder.imgCheck.setImageResource(R.drawable.ic_redio_checked_red);
        } else {
            holder.imgCheck.setImageResource(R.drawable.icon_redio_uncheck);
        }
        // A new listener is attached on every bind, so a recycled row toggles the product it shows
        // now rather than an earlier one.
        holder.imgCheck.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                product.isSelected = !product.isSelected;
                notifyDataSetChanged();
            }
        });
        ImageUtils.getInstance().displayImage(holder.imgSku, product.thumbnail);
        holder.tvName.setText(product.productName);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.img_check)
        ImageView imgCheck;
        @BindView(R.id.img_sku)
        ImageView imgSku;
        @BindView(R.id.tv_name)
        TextView tvName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
