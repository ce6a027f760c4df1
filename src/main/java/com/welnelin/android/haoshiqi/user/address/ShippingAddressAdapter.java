/*
 * Renders a list of shipping addresses in a RecyclerView and passes each row's taps to an
 * OnAddressAction callback, leaving every data change to that callback. The constructor stores the
 * list, the callback and the mode flag, and loads the two radio drawables once. onBindViewHolder
 * reads one address per position and shows its contact, mobile and formatted address. It then
 * picks the checked or unchecked drawable from isDefault and wires four click listeners. The list
 * is held by reference, so whoever changes it must also notify the adapter.
 */
package com.welnelin.android.haoshiqi.user.address;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.model.ShippingAddress;

import java.util.ArrayList;

public class ShippingAddressAdapter extends RecyclerView.Adapter<ShippingAddressAdapter.ViewHolder> {

    /**
     * Contract for row actions; the adapter never changes an address itself, so a row only updates
     * on screen if the implementer changes addressList and notifies the adapter.
     */
    public interface OnAddressAction {

        void onItemSelected(ShippingAddress shippingAddress);
        void edit(ShippingAddress shippingAddress);
        /**
         * position is the adapter position captured when the row was bound.
         */
        void setDefault(ShippingAddress shippingAddress, int position);
        void delete(ShippingAddress shippingAddress, int position);

    }

    public OnAddressAction onAddressAction;
    public ArrayList<ShippingAddress> addressList;
    /**
     * Loaded once in the constructor and shared by every row; setCompoundDrawables uses each
     * drawable's existing bounds, so the icon is drawn at whatever bounds ResourceUtils gave it.
     */
    public Drawable drawableCkecked;
    public Drawable drawableUnCkecked;
    /**
     * When true, bound rows hide the delete action.
     */
    public boolean isForSelected;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shipping_address, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final ShippingAddress address = addressList.get(position);
        viewHolder.tvName.setText(address.getContacter(true));
        viewHolder.tvMobile.setText(address.getMobile());
        viewHolder.tvAddress.setText(address.getFormatAddress());
        // The default address gets the checked radio and every other row the unchecked one; this
        // is set on each bind because a recycled holder keeps its previous drawable.
        if (address.isDefault()) {
            viewHolder.tvSelect.setCompoundDrawables(drawableCkecked, null, null, null);
        } else {
            viewHolder.tvSelect.setCompoundDrawables(drawableUnCkecked, null, null, null);
        }
        // In selection mode the delete action is set to GONE, so it takes no space in the row.
        if (isForSelected) {
            viewHolder.tvDelete.setVisibility(View.GONE);
        }
        // Tapping the radio of a row that is already the default does nothing; otherwise
        // setDefault receives the address and its bound position. Each listener checks
        // onAddressAction for null, so taps do nothing when no callback is set.
        viewHolder.tvSelect.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (!address.isDefault()) {
                    if (onAddressAction != null) {
                        onAddressAction.setDefault(address, position);
                    }
                }
            }
        });
        viewHolder.tvDelete.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (onAddressAction != null) {
                    onAddressAction.delete(address, position);
                }
            }
        });
        viewHolder.tvEdit.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (onAddressAction != null) {
                    onAddressAction.edit(address);
                }
            }
        });
        viewHolder.contentView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (onAddressAction != null) {
                    onAddressAction.onItemSelected(address);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // addressList must be non-null from construction on, since the count reads its size
        // directly.
        return addressList.size();
    }

    public ShippingAddressAdapter(ArrayList<ShippingAddress> addressList, OnAddressAction action, boolean isForSelected) {
        this.addressList = addressList;
        this.onAddressAction = action;
        this.drawableCkecked = ResourceUtils.getDrawable(R.drawable.icon_redio_checked);
        this.drawableUnCkecked = ResourceUtils.getDrawable(R.drawable.icon_redio_uncheck);
        this.isForSelected = isForSelected;
    }

    /**
     * Looks up the row's child views once so that binding does not repeat findViewById;
     * contentView is the whole row and receives the item tap.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View contentView;
        public TextView tvName;
        public TextView tvMobile;
        public TextView tvAddress;
        public TextView tvSelect;
        public TextView tvEdit;
        public TextView tvDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            tvName = itemView.findViewById(R.id.tv_name);
            tvMobile = itemView.findViewById(R.id.tv_mobile);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvSelect = itemView.findViewById(R.id.tv_select);
            tvEdit = itemView.findViewById(R.id.tv_edit);
            tvDelete = itemView.findViewById(R.id.tv_delete);

        }
    }
}
