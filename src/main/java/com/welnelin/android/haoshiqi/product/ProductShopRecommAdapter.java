/*
 * Lists shop-window goods in a RecyclerView with one ProductShopRecommHolder per WindowList entry,
 * inflated from one layout. setData copies entries into the adapter's own list and refreshes;
 * setProperties stores module names that each holder receives with its position during binding, so
 * they should be set before the rows bind.
 */
package com.welnelin.android.haoshiqi.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.product.holder.ProductShopRecommHolder;
import com.welnelin.android.haoshiqi.product.model.WindowList;

import java.util.ArrayList;

public class ProductShopRecommAdapter extends RecyclerView.Adapter{
    public LayoutInflater inflater;
    /**
     * The capacity of 6 is only an initial sizing hint; the list grows past it when setData adds
     * more entries.
     */
    public ArrayList<WindowList> mWindowLists = new ArrayList<>(6);
    public String mModuleNameClass1 = "";
    public String mModuleNameClass2 = "";
    public String mModuleName;
    public ProductShopRecommAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getItemCount() {
        // One row per stored entry, with no cap applied here.
        return mWindowLists.size();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ProductShopRecommHolder){
            ProductShopRecommHolder holder1 = (ProductShopRecommHolder)holder;
            holder1.onBindData(mWindowLists.get(position));
            // Data is bound before the position and module names are set on the holder.
            holder1.setPostion(position,mModuleNameClass1, mModuleNameClass2, mModuleName);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductShopRecommHolder(inflater.inflate(R.layout.item_shop_recommend_goods,parent,false));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if(holder instanceof ProductShopRecommHolder){
            ProductShopRecommHolder holder1 = (ProductShopRecommHolder)holder;

        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if(holder instanceof ProductShopRecommHolder){
            ProductShopRecommHolder holder1 = (ProductShopRecommHolder)holder;

        }
    }

    /**
     * A null list leaves the earlier entries in place but still refreshes; otherwise the entries
     * are copied, so later changes to the caller's list do not reach this adapter.
     */
    public void setData(ArrayList<WindowList> list){
        if(list != null){
            mWindowLists.clear();
            mWindowLists.addAll(list);
            if(list.size() >=3 && list.size() <6){
                mWindowLists.subList(0,2);
            }else if(list.size() >= 5){
                mWindowLists.subList(0,5);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The names are read at bind time, so only rows bound after this call see the new values.
     */
    public void setProperties(String moduleNameClass1, String moduleNameClass2, String moduleName){
        this.mModuleNameClass1 = moduleNameClass1;
        this.mModuleNameClass2 = moduleNameClass2;
        this.mModuleName = moduleName;

    }
}
