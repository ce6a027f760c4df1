/*
 * Feeds a RecyclerView with goods rows from one growing list, optionally followed by a single
 * footer row. setData replaces or appends goods and then refreshes through the TaskExecutors
 * main-thread executor, while showFooterView and hideFooterView change the footer flag and type
 * and post a refresh to a shared main-looper Handler. Goods rows are bound by SimilarItemHolder,
 * which also receives each row's position and the page source set through setProperties.
 */
package com.welnelin.android.haoshiqi.search.similar.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.home.view.common.FooterHolder;
import com.welnelin.android.haoshiqi.model.GroupBuyGoodsModel;
import com.welnelin.android.haoshiqi.search.similar.holder.SimilarItemHolder;

import java.util.ArrayList;

public class SimilarityAdapter extends RecyclerView.Adapter {

    public LayoutInflater mInflater;
    /**
     * Goods in display order, replaced or extended by setData; its size decides which position
     * becomes the footer.
     */
    public ArrayList<GroupBuyGoodsModel> mSimilatList = new ArrayList<>();
    /**
     * Page source handed to every goods holder at bind time; it stays null until
     * setProperties(String) is called.
     */
    public String mPagesouce;
    public static final int TYPE_SIMILAR = -1;
    public static final int TYPE_FOOTER = -2;

    /**
     * When true, getItemCount adds one row after the goods, and footerType decides what
     * FooterHolder shows in it.
     */
    public boolean isShowFooter = false;
    public int footerType = 0;

    /**
     * Static, so every adapter instance shares it; posted runnables run on the main thread even
     * when a footer change is made from another thread.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    public Runnable notifyFooterViewRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Showing or hiding the footer adds or removes a row, so the whole list is
                // refreshed. Any exception is swallowed.
                notifyDataSetChanged();
            } catch (Throwable e) {
                // notify failures are ignored
            }
        }
    };

    public Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                notifyDataSetChanged();
            } catch (Throwable e) {
                // notify failures are ignored
            }
        }
    };

    public SimilarityAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public int getFooterType() {
        return footerType;
    }

    @Override
    public int getItemCount() {
        // Example: 5 goods with the footer shown gives 6 rows; no goods with the footer shown
        // gives 1 row.
        return (mSimilatList.size() > 0 ? mSimilatList.size() : 0) + (isShowFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the end of the goods list is the footer, including position 0
        // when the list is empty.
        if (mSimilatList != null && !mSimilatList.isEmpty() && position < mSimilatList.size()) {
            return TYPE_SIMILAR;
        }
        return TYPE_FOOTER;
    }

    public void hideFooterView() {
        isShowFooter = false;
        mHandler.post(notifyFooterViewRunnable);
    }

    public boolean isShowFooter() {
        return isShowFooter;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SimilarItemHolder) {
            SimilarItemHolder similarHolder = (SimilarItemHolder) holder;
            similarHolder.onBindData(mSimilatList.get(position));
            similarHolder.setProperties(position, mPagesouce);

        } else if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).onBindData(FooterHolder.newMessage(footerType));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than TYPE_SIMILAR gets a footer holder.
        if (viewType != TYPE_SIMILAR) {
            holder = new FooterHolder(mInflater.inflate(R.layout.layout_model_footer, parent, false), null);
        } else {
            holder = new SimilarItemHolder(mInflater.inflate(R.layout.holder_singlecolumn, parent, false));
        }
        return holder;
    }


    /**
     * With isRefresh the old rows are dropped first, so a refresh with a null or empty list
     * empties the adapter. A load-more with such a list leaves it unchanged, but a refresh is
     * still posted.
     */
    public void setData(ArrayList<GroupBuyGoodsModel> similatList, boolean isRefresh) {

        if (isRefresh) {
            mSimilatList.clear();
        }
        if (similatList != null && !similatList.isEmpty()) {
            mSimilatList.addAll(similatList);
        }
        TaskExecutors.getInstance().mainThread().execute(notifyRunnable);
    }

    public void setProperties(String mPagesouce) {
        this.mPagesouce = mPagesouce;
    }


    public void showFooterView(int footerType) {
        this.isShowFooter = true;
        // Both fields are set before the post, so the queued refresh binds the footer with the new
        // type.
        this.footerType = footerType;
        mHandler.post(notifyFooterViewRunnable);
    }


}
