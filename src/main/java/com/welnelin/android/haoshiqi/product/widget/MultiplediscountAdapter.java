/*
 * Feeds a RecyclerView with one list made of three sections: one row per ShopReduce at the top,
 * then one row per item, and then a single closing row that shows the shop activity discount
 * price. The items come from the BuyOrderInitInfo.SkuItem list when it is non-null and otherwise
 * from the SkuShopCart list. getItemCount, getItemViewType and onBindViewHolder must agree on this
 * layout. The view type picks the holder class, and the bind step maps the position back into the
 * matching list by subtracting the reduce count.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.model.ShopReduce;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.product.holder.MultiplediscountHolder;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuyOrderInitInfo;

import java.util.ArrayList;

import timber.log.Timber;

public class MultiplediscountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<SkuShopCart> skuShopCarts;
    /**
     * Only one of the two item lists is shown, and mskuItems wins whenever it is non-null.
     */
    public ArrayList<BuyOrderInitInfo.SkuItem> mskuItems;
    public LayoutInflater inflater;
    public int mtotaldoubleDiscountPrice;
    /**
     * This value is bound into the closing row.
     */
    public int mShopActivityDiscountPrice;
    public ArrayList<ShopReduce> mShopReduces;
    public MultiplediscountAdapter(Context context, ArrayList<SkuShopCart> skuShopCarts,
                                   ArrayList<BuyOrderInitInfo.SkuItem> skuItems, int mtotaldoubleDiscountPrice,
                                   int mShopActivityDiscountPrice,ArrayList<ShopReduce> mShopReduces) {
        inflater = LayoutInflater.from(context);
        this.skuShopCarts = skuShopCarts;
        this.mskuItems = skuItems;
        this.mtotaldoubleDiscountPrice = mtotaldoubleDiscountPrice;
        this.mShopActivityDiscountPrice = mShopActivityDiscountPrice;
        this.mShopReduces = mShopReduces;
    }

    /**
     * TYPE_FIRST marks the reduce rows, TYPE_LIST the item rows and TYPE_LAST the single closing
     * row.
     */
    public static final int TYPE_LIST = 1;
    public static final int TYPE_LAST = 0;
    public static final int TYPE_FIRST = 2;

    @Override
    public int getItemCount() {
        // Every branch adds one for the closing price row; for example, 2 reduces and 3 SKU items
        // give 6 rows.
        if (mskuItems != null){
            if (mShopReduces == null || mShopReduces.isEmpty()) {
                return mskuItems.size()+1;
            } else {
                return mskuItems.size() + mShopReduces.size()+1;
            }
        }

        // With neither item list present, the count is the reduce rows plus the closing row.
        if (skuShopCarts == null) {
            return mShopReduces.size()+1;
        } else {
            if (mShopReduces ==null || mShopReduces.isEmpty()){
                return skuShopCarts.size()+1;
            }else {
                return skuShopCarts.size() + mShopReduces.size()+1;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Reduce rows take positions 0 to size-1, so they are checked before anything else.
        if(mShopReduces !=null && !mShopReduces.isEmpty()){
            if(position < mShopReduces.size() ){
                return TYPE_FIRST;
            }
        }
        // The closing row sits right after the items, at items + reduces: with 2 reduces and 3
        // items it is position 5, and positions 2 to 4 fall through to TYPE_LIST.
        int reduceCount = mShopReduces == null ? 0 : mShopReduces.size();
        if(mskuItems != null && position >= reduceCount && position == mskuItems.size() + reduceCount)
            return TYPE_LAST;
        if(mskuItems == null && skuShopCarts != null && position >= reduceCount && position == skuShopCarts.size() + reduceCount)
            return TYPE_LAST;
        return TYPE_LIST;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Binding checks the holder class rather than the view type, so the holder created in
        // onCreateViewHolder decides which list is read.
        if (viewHolder instanceof FullReduceDialogHolder){
            if(mShopReduces !=null){
                ((FullReduceDialogHolder) viewHolder).onBindData(mShopReduces.get(position));
            }
        }
        if (viewHolder instanceof MultiplediscountHolder) {
            // Item rows follow the reduce rows, so the reduce count is subtracted; position 3 with
            // 2 reduces binds item index 1.
            int reduceCount = mShopReduces == null ? 0 : mShopReduces.size();
            if(mskuItems != null)
            ((MultiplediscountHolder) viewHolder).onBindData(mskuItems.get(position - reduceCount));
            else if(skuShopCarts != null)
            ((MultiplediscountHolder) viewHolder).onBindData(skuShopCarts.get(position - reduceCount));
        }
        if (viewHolder instanceof DiscuntPriceHolder) {
            ((DiscuntPriceHolder) viewHolder).onBindData(mShopActivityDiscountPrice);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case TYPE_FIRST:
                return new FullReduceDialogHolder(inflater.inflate(R.layout.item_fullreduce_dialog, parent, false));
            case TYPE_LIST:
                Timber.d("TYPE_LIST");
                return new MultiplediscountHolder(inflater.inflate(R.layout.item_multiplediscount_dialog, parent, false));
            case TYPE_LAST:
                return new DiscuntPriceHolder(inflater.inflate(R.layout.item_discountprice_dialog, parent, false));
            default:
                break;

        }
        // An unknown view type still gets an item holder, so this method never returns null.
        return new MultiplediscountHolder(inflater.inflate(R.layout.item_multiplediscount_dialog, parent, false));

    }
}
