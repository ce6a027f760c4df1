/*
 * Shows favourite merchants as ListView rows with a selection radio, logo, name, address and an
 * extra badge. The isEdit flag decides whether the radio is visible. Tapping the radio flips the
 * merchant's own isSelected flag, which the owning fragment reads later to decide what to remove.
 * Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.welnelin.android.haoshiqi.user.collect;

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
import com.welnelin.android.haoshiqi.model.Merchant;

import java.util.List;

public class CollectMerchantAdapter extends BaseAdapter {

    public static class ViewHolder {
        @BindView(R.id.img_check)
        public ImageView imgCheck;
        @BindView(R.id.img_merchant)
        public ImageView imgSku;
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.iv_tob)
        public ImageView imgToB;
        @BindView(R.id.tv_address)
        public TextView tvAddress;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Set from the fragment's state; it only controls whether the radio is visible, not the
     * selection flags.
     */
    public boolean isEdit;

    /**
     * Shared by reference with the fragment's list, so the fragment's additions and removals show
     * after notifyDataSetChanged.
     */
    public List<Merchant> merchants;

    public LayoutInflater layoutInflater;

    public CollectMerchantAdapter(Context context, List<Merchant> merchants) {
        this.merchants = merchants;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        return merchants.size();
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
        ViewHolder viewHolder;
        // A new row inflates the layout and stores its holder in the tag, while a recycled row
        // reuses that holder, so every property below is set again on each call.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_collect_merchant, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Merchant merchant = merchants.get(position);
        if (isEdit) {
            viewHolder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgCheck.setVisibility(View.GONE);
        }
        if (merchant.isSelected) {
            viewHolder.imgCheck.setImageResource(R.drawable.ic_redio_checked_red);
        } else {
            viewHolder.imgCheck.setImageResource(R.drawable.icon_redio_uncheck);
        }
        // Selection lives on the Merchant object, not in the adapter; notifyDataSetChanged redraws
        // the radio with the new icon.
        viewHolder.imgCheck.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                merchant.isSelected = !merchant.isSelected;
                notifyDataSetChanged();
            }
        });
        ImageUtils.getInstance().displayImage(viewHolder.imgSku, merchant.logo);
        viewHolder.tvName.setText(merchant.name);
        viewHolder.tvAddress.setText(merchant.getAddress());
        // The badge is shown only for sourceType 3 and hidden otherwise, reset on every bind for
        // recycled rows.
        if (merchant.sourceType == 3) {
            viewHolder.imgToB.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgToB.setVisibility(View.GONE);
        }
        return convertView;
    }
}
