/*
 * Binds a list of merchant coupons to RecyclerView rows, inflating one item_all_discount row per
 * coupon and handing each coupon to its holder.
 */
package com.welnelin.android.haoshiqi.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.model.MerchantCoupon;
import com.welnelin.android.haoshiqi.product.holder.AllDiscountHolder;

import java.util.ArrayList;

public class AllDiscountAdapter extends RecyclerView.Adapter<AllDiscountHolder> {

    public Context context;
    /**
     * The caller's list is kept by reference rather than copied, so rows reflect changes to it
     * once the adapter is notified.
     */
    public ArrayList<MerchantCoupon> data;

    public AllDiscountAdapter(Context context, ArrayList<MerchantCoupon> discounts) {
        this.context = context;
        this.data = discounts;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so onBindViewHolder is never asked to read from a
        // null list.
        if (data != null && data.size() > 0){
            return data.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull AllDiscountHolder holder, int position) {
        holder.setData(data.get(position));
    }

    @NonNull
    @Override
    public AllDiscountHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AllDiscountHolder(LayoutInflater.from(context).inflate(R.layout.item_all_discount, parent, false));
    }
}
