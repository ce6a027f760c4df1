/*
 * Shows at most six expiring-soon goods in a RecyclerView, each in a ReduceItemHolder inflated
 * from a single layout. setData copies the goods into the adapter's own list, and setProperties
 * stores module names that onBindViewHolder passes to each holder together with its position.
 */
package com.welnelin.android.haoshiqi.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.model.GroupBuyGoodsModel;
import com.welnelin.android.haoshiqi.product.holder.ReduceItemHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductReduceItemAdapter extends RecyclerView.Adapter{
    public LayoutInflater inflater;
    public ArrayList<GroupBuyGoodsModel> mExpiryList = new ArrayList<>();
    public String mModuleNameClass1 = "";
    public String mModuleNameClass2 = "";
    public HashMap<String, Object> mProperties;
    public String mModuleName;
    public ProductReduceItemAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getItemCount() {
        // The row count is capped at 6: 4 goods give 4 rows, 9 goods give 6.
        return mExpiryList.size() < 6? mExpiryList.size(): 6;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ReduceItemHolder){
            ReduceItemHolder holder1 = (ReduceItemHolder)holder;
            // Position and module names are set on the holder before its data is bound.
            holder1.setPostion(position,mModuleNameClass1, mModuleNameClass2, mModuleName);
            holder1.onBindData(mExpiryList.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReduceItemHolder(inflater.inflate(R.layout.product_holder_shoprecomm_item,parent,false));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if(holder instanceof ReduceItemHolder){
            ReduceItemHolder holder1 = (ReduceItemHolder)holder;

        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if(holder instanceof ReduceItemHolder){
            ReduceItemHolder holder1 = (ReduceItemHolder)holder;

        }
    }

    /**
     * A null or empty list keeps the earlier goods but still triggers a refresh.
     */
    public void setData(ArrayList<GroupBuyGoodsModel> list){
        if(list != null && !list.isEmpty()){
            mExpiryList.clear();
            mExpiryList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The properties map is stored as given, without a copy.
     */
    public void setProperties(String moduleNameClass1, String moduleNameClass2,HashMap<String, Object> properties, String moduleName){
        this.mModuleNameClass1 = moduleNameClass1;
        this.mModuleNameClass2 = moduleNameClass2;
        this.mModuleName = moduleName;
        this.mProperties = properties;
    }
}
