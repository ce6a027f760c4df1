/*
 * Feeds a RecyclerView with BrowseItemModel rows followed by an optional footer row. Data arrives
 * through setCouponSkuData, which either replaces or appends rows. showFooterView and
 * hideFooterView set the isShowFooter flag and post one shared refresh runnable to the main
 * thread. getItemCount, getItemViewType and onBindViewHolder all rely on the footer sitting after
 * the last data row, and on it appearing only when the list has data.
 */
package com.welnelin.android.haoshiqi.user.discount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.list.FooterHolder;
import com.welnelin.android.haoshiqi.history.model.BrowseItemModel;
import com.welnelin.android.haoshiqi.user.discount.view.holder.CouponSkuHolder;

import java.util.ArrayList;

public class CouponskuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final static int TYPE_COUPONLIST = -4;
    public final static int TYPE_FOOTER = -5;
    public LayoutInflater mInflater;
    public ArrayList<BrowseItemModel> mCouponSkuData = new ArrayList<>();
    public boolean isShowFooter = false;
    public int footerType = 0;

    public CouponskuAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public ArrayList<BrowseItemModel> getCouponSkuData() {
        return mCouponSkuData;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the last position only while it is shown. Example: 3 items plus footer
        // gives a count of 4, so position 3 is TYPE_FOOTER and positions 0–2 are data rows.
        if (isShowFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_COUPONLIST;
    }

    public int getFooterType() {
        return footerType;
    }

    @Override
    public int getItemCount() {
        // The footer adds a row only when there is data. Example: an empty list with the footer
        // shown counts 0, and 5 items with the footer count 6.
        return (mCouponSkuData.isEmpty() ? 0 : mCouponSkuData.size()) + (isShowFooter() && !mCouponSkuData.isEmpty() ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_COUPONLIST:
                return new CouponSkuHolder(mInflater.inflate(R.layout.layout_model_home_item_new_recommend, parent, false));
            case TYPE_FOOTER:
                return new FooterHolder(mInflater.inflate(R.layout.layout_model_footer, parent, false), "");
            default:
                return new CouponSkuHolder(mInflater.inflate(R.layout.item_history, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer is checked first, so a data holder's position can index mCouponSkuData
        // directly. This works because the footer always comes after every data row.
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).onBindData(String.valueOf(footerType));
        } else if (holder instanceof CouponSkuHolder) {
            ((CouponSkuHolder) holder).onBindData(mCouponSkuData.get(position));
        }
    }

    /**
     * When islocalchage is true the list is replaced, and false appends. A null or empty
     * itemModels with true leaves the list empty, and the list is always refreshed.
     */
    public void setCouponSkuData(ArrayList<BrowseItemModel> itemModels, boolean islocalchage) {
        if (islocalchage) {
            mCouponSkuData.clear();
        }
        if (itemModels != null && !itemModels.isEmpty()) {
            mCouponSkuData.addAll(itemModels);
        }
        notifyDataSetChanged();
    }

    public boolean isShowFooter() {
        return isShowFooter;
    }

    public void showFooterView(int footerType) {
        isShowFooter = true;
        this.footerType = footerType;
        // The refresh is posted to the main thread, so the flag and footerType are already set
        // when it runs. This lets callers invoke the method from other threads.
        TaskExecutors.get().mainThread().execute(notifyFooterViewRunnable);
    }

    public void hideFooterView() {
        isShowFooter = false;
        TaskExecutors.get().mainThread().execute(notifyFooterViewRunnable);
    }

    /**
     * One runnable serves both footer methods and reads the adapter state only when it runs, so
     * the refresh reflects the latest flag value.
     */
    public Runnable notifyFooterViewRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Showing or hiding the footer adds or removes a row, so the whole list is refreshed.
                notifyDataSetChanged();
            } catch (Throwable throwable) {
            }
        }
    };
}
