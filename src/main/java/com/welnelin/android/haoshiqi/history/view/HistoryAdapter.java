/*
 * Backs a RecyclerView that shows browse-history rows first, or a single empty-state row when
 * there is no history, then the recommendation entries in mList, then an optional footer row.
 * getItemCount, getItemViewType and onBindViewHolder share one offset to map positions onto mList:
 * the history size, or 1 when history is empty. History is appended or cleared through
 * addHistoryData, and recommendations are replaced through setData. Each change redraws the whole
 * list with notifyDataSetChanged, and footer changes send their redraw through the main-thread
 * executor.
 */
package com.welnelin.android.haoshiqi.history.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.list.FooterHolder;
import com.welnelin.android.haoshiqi.history.model.BrowseItemModel;
import com.welnelin.android.haoshiqi.history.view.holder.HistoryEmptyHolder;
import com.welnelin.android.haoshiqi.history.view.holder.HistoryItemHolder;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.view.holder.ImageBannerHolder;
import com.welnelin.android.haoshiqi.home.view.holder.RecommendProductHolder;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types are negative constants; onCreateViewHolder maps each one to a holder and treats
     * any other value as a footer.
     */
    public static final int TYPE_HISTORY_EMPTY = -1;
    public static final int TYPE_HISTORY = -2;
    public static final int TYPE_HEADER = -3;
    public static final int TYPE_PRODUCT = -4;
    public static final int TYPE_FOOTER = -5;
    public static final int TYPE_RECOMMIMG = -6;

    /**
     * History rows; getHistoryData hands out this same list, so edits made by callers change what
     * the adapter shows.
     */
    public ArrayList<BrowseItemModel> mHistoryData = new ArrayList<>();
    public LayoutInflater mInflater;
    public boolean isShowFooter = false;
    public int footerType = 0;
    public ArrayList<TypeProductItem> mList = new ArrayList<>();

    public Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            try{
                notifyDataSetChanged();
            }catch (Throwable e){}

        }
    };
    /**
     * Run by showFooterView and hideFooterView; any Throwable thrown by the redraw is caught and
     * dropped.
     */
    public Runnable notifyFooterViewRunnable = new Runnable() {
        @Override
        public void run() {
            try{
                notifyDataSetChanged();
            }catch (Throwable e){}
        }
    };

    public HistoryAdapter(Context context){
        mInflater = LayoutInflater.from(context);
    }

    /**
     * clean empties the list first, and a null or empty list then adds nothing, so clean with no
     * data leaves only the empty-state row.
     */
    public void addHistoryData(ArrayList<BrowseItemModel> list, boolean clean){
        if(clean){
            mHistoryData.clear();
        }
        if(list != null && !list.isEmpty()){
            mHistoryData.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the same checkbox value on every history row; HistoryItemHolder shows an unselected
     * checkbox for 1, a selected one for 2, and normal mode for other values.
     */
    public void editHistoryData(int checkbox){
        for(int i = 0;i < mHistoryData.size();i++){
            mHistoryData.get(i).setCheckbox(checkbox);
        }
        notifyDataSetChanged();
    }

    public int getFooterType() {
        return footerType;
    }

    public ArrayList<BrowseItemModel> getHistoryData() {
        return mHistoryData;
    }

    @Override
    public int getItemCount() {
        // Example: 3 history rows, 4 recommendations and the footer shown give 3 + 4 + 1 = 8; no
        // history gives 1 + 4 + 1 = 6, where the 1 is the empty-state row.
        int count = mHistoryData.isEmpty() ? 1 : mHistoryData.size();
        count = count + (mList!= null && !mList.isEmpty()?mList.size():0);
        // The footer is counted only while there are recommendations, so showFooterView has no
        // visible effect on an empty mList.
        count = count + (isShowFooter() && mList != null && !mList.isEmpty()? 1:0);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0 && mHistoryData.isEmpty()){
            return TYPE_HISTORY_EMPTY;
        }else if(position < mHistoryData.size()){
            return  TYPE_HISTORY;
        }else {
            if(isShowFooter() && position == getItemCount()-1) {
                return TYPE_FOOTER;
            }
            // With 3 history rows, position 5 maps to mList index 2; with no history, position 1
            // maps to index 0.
            int typePosition = position - (mHistoryData.size() > 0 ? mHistoryData.size() : 1);
            if (mList.get(typePosition).getCommendType().equals("recomm_banner")){
                return TYPE_RECOMMIMG;
            }else if (mList.get(typePosition).getCommendType().equals("recomm_product")){
                return TYPE_PRODUCT;
            }
        }
        return TYPE_PRODUCT;
    }

    public void hideFooterView() {
        isShowFooter = false;
        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }

    public boolean isEmptyAdapter() {
        if (mList != null && mList.size() > 0)
            return false;
        else return true;
    }

    public boolean isShowFooter() {
        return isShowFooter;
    }

    /**
     * History rows read mHistoryData at the raw position, while product and banner rows subtract
     * the history offset and cast the mList entry to ProductItem or ImageLink. Those casts rely on
     * getItemViewType having picked the holder from the entry's commend type. Product rows also
     * have long click turned off and receive their zero-based index among the recommendations.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HistoryEmptyHolder){

        }else if(holder instanceof  HistoryItemHolder){
            ((HistoryItemHolder) holder).onBindData(mHistoryData.get(position));
        }  else if (holder instanceof  RecommendProductHolder){
            ((RecommendProductHolder) holder).enableLongClick(false);
            ((RecommendProductHolder) holder).setButtonStyle(true,true);
            ((RecommendProductHolder) holder).onBindData((ProductItem) mList.get(position -(mHistoryData.size() > 0 ? mHistoryData.size() : 1)));
            ((RecommendProductHolder) holder).setProperties(0,position-(mHistoryData.size() > 0 ? mHistoryData.size() : 1),"我的浏览");
        }else if (holder instanceof FooterHolder){
            ((FooterHolder) holder).onBindData(String.valueOf(footerType));
        }else if (holder instanceof  ImageBannerHolder){
            ((ImageBannerHolder) holder).onBindData((ImageLink) mList.get(position-(mHistoryData.size() > 0 ? mHistoryData.size() : 1)));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Banner rows are built on a bare FrameLayout made in code; the other types inflate a
        // layout without attaching it to parent.
        switch (viewType){
            case TYPE_HISTORY:
                return new HistoryItemHolder(mInflater.inflate(R.layout.item_history, parent, false));
            case TYPE_HISTORY_EMPTY:
                return new HistoryEmptyHolder(mInflater.inflate(R.layout.item_history_empyt, parent, false));
            case TYPE_RECOMMIMG:
                return new ImageBannerHolder(new FrameLayout(parent.getContext()));
            case TYPE_PRODUCT:
                return new RecommendProductHolder(mInflater.inflate(R.layout.layout_model_recommend_item_product_2, parent, false),"c_pdr2");
            case TYPE_FOOTER:
                return new FooterHolder(mInflater.inflate(R.layout.layout_model_footer, parent,false),"");
        }
        return new FooterHolder(mInflater.inflate(R.layout.layout_model_footer, parent,false),"");
    }

    /**
     * Unlike addHistoryData, this replaces the list rather than appending to it. clean drops the
     * old list, and a null or empty list then leaves mList null; without clean, the old list
     * stays.
     */
    public void setData(ArrayList<TypeProductItem> list, boolean clean) {
        if (clean)
            mList = null;
        if (list != null && !list.isEmpty()) {
            mList = list;
        }
        notifyDataSetChanged();
    }

    /**
     * The footer row appears only while mList is non-empty, and its redraw runs through the
     * main-thread executor rather than directly.
     */
    public void showFooterView(int footerType) {
        isShowFooter = true;
        this.footerType = footerType;
        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }
}
