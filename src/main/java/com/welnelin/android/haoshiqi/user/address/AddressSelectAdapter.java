/*
 * Shows one level of an address list, one row per Address with its name, and reports a tapped row
 * through OnAddressSelected. The constructor can mark the entry that matches a given address as
 * selected by comparing ids. Each bind attaches a new click listener that holds that row's
 * Address.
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
import com.welnelin.android.haoshiqi.model.Address;

import java.util.ArrayList;

public class AddressSelectAdapter extends RecyclerView.Adapter<AddressSelectAdapter.ViewHolder> {
    public ArrayList<Address> addressList;
    public OnAddressSelected onAddressSelected;
    public Drawable check;

    public AddressSelectAdapter(ArrayList<Address> addressList, OnAddressSelected onAddressSelected) {
        this(addressList, onAddressSelected, null);
    }

    /**
     * Sets isSelcted on every list entry whose id equals selectedAddress's id. The flag lives on
     * the Address objects themselves, so it stays on those shared objects after the adapter is
     * gone. With a null selectedAddress nothing is marked, and null is what the two-argument
     * constructor passes.
     */
    public AddressSelectAdapter(ArrayList<Address> addressList, OnAddressSelected onAddressSelected, Address selectedAddress) {
        this.onAddressSelected = onAddressSelected;
        this.addressList = addressList;
        check = ResourceUtils.getDrawable(R.drawable.ic_batch_checked);
        if (selectedAddress != null) {
            for (Address address : addressList) {
                if (address.id == selectedAddress.id) {
                    address.isSelcted = true;
                }

            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Address address = addressList.get(position);
        holder.tvAddress.setText(address.getValue());
        // The listener is replaced on each bind, so a recycled row reports the address it now
        // shows rather than the one it held before. With a null callback, taps do nothing.
        holder.itemView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (onAddressSelected != null) {
                    onAddressSelected.onAddressSelected(address);
                }
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View inflate = inflater.inflate(R.layout.item_address, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return addressList != null ? addressList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView tvAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Looks up the text view once here, so later binds do not search the row again.
            tvAddress = itemView.findViewById(R.id.tv_address);
        }
    }

    public interface OnAddressSelected {
        void onAddressSelected(Address address);
    }
}
