/*
 * Shows shipping addresses in a RecyclerView and marks with a checked icon the row whose formatted
 * address equals mShowAddress. Tapping a row packs its formatted address and city id into a Bundle
 * under the two TAG_ keys and passes it to the DeliveryItemOnclick listener. Rows are inflated
 * from item_delivery_dialog.
 */
package com.welnelin.android.haoshiqi.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.model.ShippingAddress;

import java.util.ArrayList;

public class DeliveryAdapter extends RecyclerView.Adapter<DeliveryAdapter.ViewHolder> {

    public static final String TAG_SELECT_CITYID = "cityId";
    public static final String TAG_SELECT_FORMATADDRESS = "formatAddress";
    public Context mContext;
    public ArrayList<ShippingAddress> mAddressList;
    public DeliveryItemOnclick deliverylistener;
    /**
     * Compared by exact string equality with each row's formatted address; null or empty marks no
     * row.
     */
    public String mShowAddress;

    public DeliveryAdapter(Context mContext) {
        this.mContext = mContext;
    }
    public DeliveryAdapter(Context mContext,ArrayList<ShippingAddress> mAddressList,DeliveryItemOnclick listener) {
        this.mContext = mContext;
        this.mAddressList=mAddressList;
        this.deliverylistener = listener;
    }


    @Override
    public int getItemCount() {
        return mAddressList.isEmpty() ? 0 : mAddressList.size();
    }

    public void setmAddressList(){
        return ;
    }
    public void setShowaddress(String mShowAddress){
        // Only stores the value; the adapter does not refresh itself, so the caller must notify it
        // for the check mark to move.
        this.mShowAddress=mShowAddress;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tvDesc.setText(mAddressList.get(position).getFormatAddress());
        // Both icon branches are set on every bind, so a recycled row never keeps the check mark
        // of a previous address.
        if (!TextUtils.isEmpty(mShowAddress) && mShowAddress.equals(mAddressList.get(position).getFormatAddress())) {
            holder.imgLocation.setImageResource(R.drawable.checked);
        } else {
            holder.imgLocation.setImageResource(R.drawable.delivery_location);
        }
        // The listener captures the position at bind time, and each rebind replaces it with a
        // fresh one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString(DeliveryAdapter.TAG_SELECT_FORMATADDRESS, mAddressList.get(position).getFormatAddress());
                bundle.putInt(DeliveryAdapter.TAG_SELECT_CITYID, mAddressList.get(position).cityId);
                // With no listener a tap does nothing.
                if (deliverylistener!= null) {
                    deliverylistener.OndeliveryItemOnclick(bundle);
                }
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // parent still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_dialog, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public View itemView;
        public ImageView imgLocation;
        public TextView tvDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imgLocation = itemView.findViewById(R.id.img_location);
            tvDesc = itemView.findViewById(R.id.tv_desc);

        }
    }
    public interface DeliveryItemOnclick{
        void OndeliveryItemOnclick(Bundle data);
    }
}
