/*
 * Adapter for the full-reduce list. Position 0 is a title row bound to the activity detail,
 * positions 1 to n are product rows from listdata, and the last position is a footer. While no
 * activity detail is set, the item count is zero, so nothing is drawn even if listdata holds rows.
 * showFooterView and hideFooterView change the footer state and post a full refresh through one
 * static main-thread Handler that all instances share.
 */
package com.welnelin.android.haoshiqi.shopcar.fullreduceview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.home.view.common.FooterHolder;
import com.welnelin.android.haoshiqi.shopcar.model.fullreducemodel.FullReduceModel;

import java.util.ArrayList;

public class FullReduceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own list; setListdata replaces what it holds, addlistdata appends to it.
     */
    public ArrayList<FullReduceModel.List> listdata = new ArrayList<>();
    public LayoutInflater inflater;
    public FullReduceModel.ActivityDetail mActivityDetails;
    public static final int TYPE_TTILE = 0;
    public static final int TYPE_LIST = 1;
    public boolean isShowFooter = false;
    /**
     * Passed to the footer message when the footer is bound; -9002 is the only value set in the
     * activity.
     */
    public int footerType = -9002;
    /**
     * Static and bound to the main looper, so footer refreshes always run on the UI thread,
     * whichever thread calls showFooterView.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    public FooterHolder mFooterHolder;

    public void setListdata(ArrayList<FullReduceModel.List> listdata) {
        // Cleared first, so null or empty input leaves an empty list; it notifies in every case.
        this.listdata.clear();
        if (listdata != null && !listdata.isEmpty()){
            this.listdata.addAll(listdata);
        }
        notifyDataSetChanged();
    }

    public FullReduceAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void addlistdata(ArrayList<FullReduceModel.List> listdata) {
        // Null or empty input changes nothing and does not notify.
        if (listdata != null && !listdata.isEmpty()){
            this.listdata.addAll(listdata);
            notifyDataSetChanged();
        }
    }

    public void setmActivityDetails(FullReduceModel.ActivityDetail mActivityDetails) {
        this.mActivityDetails = mActivityDetails;
    }


    @Override
    public int getItemCount() {
        if(mActivityDetails != null){
            // Two extra rows for the title and the footer: 20 products give 22 items, with the
            // footer at position 21. The footer row is counted whether or not isShowFooter is set.
            return listdata.size() + 2;
        }else{
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        if (position == getItemCount() - 1) {
            //最后一项（footer）的id固定为9999
            return 9999;
        }

        // Every other row returns the framework's default id.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before position 0, so the footer always takes the last position; -110 marks the
        // footer type.
        if (position == getItemCount() - 1) {
            return -110;
        }
        if (position == 0) {
            return TYPE_TTILE;
        } else {
            return TYPE_LIST;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case -110:
                //footer
                return new FooterHolder(inflater.inflate(R.layout.layout_model_footer, parent, false), null);
            case TYPE_TTILE:
                return new FullReduceHolder(inflater.inflate(R.layout.item_fullreduce_title, parent, false));
            case TYPE_LIST:
                return new FullReduceListHolder(inflater.inflate(R.layout.item_fullreduce, parent, false));
            // Unknown view types fall back to a product row.
            default:
                return new FullReduceListHolder(inflater.inflate(R.layout.item_fullreduce, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Product rows are one position behind because of the title: position 1 binds
        // listdata.get(0). The footer is bound with the current footerType and a fixed message.
        if (holder instanceof FullReduceHolder) {
            ((FullReduceHolder) holder).onBindData(mActivityDetails);
        } else if(holder instanceof FullReduceListHolder){
            ((FullReduceListHolder) holder).onBindData(listdata.get(position - 1));
        } else if (holder instanceof FooterHolder) {
            //尾部
            ((FooterHolder) holder).onBindData(FooterHolder.newMessage(footerType, "已到底，没有更多商品啦~"));
        }
    }


    /**
     * 设置footer状态
     */
    public void showFooterView(int footerType) {
        // Only changes state and posts a refresh; the item count stays the same.
        isShowFooter = true;
        this.footerType = footerType;
        mHandler.post(notifyFooterViewRunnable);
    }

    public void hideFooterView() {
        isShowFooter = false;
        mHandler.post(notifyFooterViewRunnable);
    }


    public Runnable notifyFooterViewRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Any Throwable from the refresh is discarded, so a failed refresh leaves the list
                // as drawn.
                notifyDataSetChanged();
            } catch (Throwable e) {
            }
        }
    };


    /**
     * The activity checks this together with isShowFooter so it does not post the same footer
     * again.
     */
    public int getFooterType() {
        return footerType;
    }

    /**
     * 当前是否显示了footerView的
     */
    public boolean isShowFooter() {
        return isShowFooter;
    }
}
