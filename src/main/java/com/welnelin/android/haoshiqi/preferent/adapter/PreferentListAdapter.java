/*
 * Backs a product list that can end with one extra footer row. Product rows come from
 * mDiscountList in order, and a footer row, when isShowFooter is set, is always the last position.
 * The footer shows a numeric type code, which is passed to FooterHolder as a string. Data changes
 * notify at once, while footer changes post their notice to the main-thread executor.
 */
package com.welnelin.android.haoshiqi.preferent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.list.FooterHolder;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.view.common.SingleProductHolder;

import java.util.ArrayList;

public class PreferentListAdapter extends RecyclerView.Adapter {
    /**
     * Both view types are negative codes, which the list tells apart only by position.
     */
    public static final int TYPE_SINGLE_HOLDER = -1;
    public static final int TYPE_FOOTER = -2;
    public LayoutInflater inflater;
    public ArrayList<ProductItem> mDiscountList = new ArrayList<>();
    public boolean isShowFooter = false;
    public int footerType;
    public String tabTitle;
    public static final int TYPE_FOOTER_MESSAGE = -6;

    public PreferentListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public int getFooterType() {
        return footerType;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (mDiscountList != null && !mDiscountList.isEmpty()) {
            size = mDiscountList.size();
        }
        // For example, 10 products with the footer shown give 11 rows, and the footer sits at
        // position 10.
        return (isShowFooter ? 1 : 0) + size;
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_SINGLE_HOLDER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View itemView = inflater.inflate(R.layout.layout_model_footer, parent, false);
            return new FooterHolder(itemView, "");
        } else {
            View view = inflater.inflate(R.layout.layout_model_home_item_new_recommend, parent, false);
            return new SingleProductHolder(view, "");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders are picked by their class. Product rows come before the footer, so the position
        // doubles as the list index.
        if (holder instanceof SingleProductHolder) {
            SingleProductHolder productHolder = (SingleProductHolder) holder;
            productHolder.setButtonStyle(false, true, true);
            // The row's position is passed on to the holder along with the tab title.
            productHolder.setProperties(tabTitle, "", 0, 0, position, "特惠专区");
            productHolder.onBindData(mDiscountList.get(position));
        } else if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) holder;
            footerHolder.onBindData(String.valueOf(footerType));
        }
    }

    /**
     * Passing true clears the rows first. A null or empty list adds nothing but still sends the
     * change notice.
     */
    public void setListData(ArrayList<ProductItem> list, boolean isPullDown) {
        if (isPullDown) {
            mDiscountList.clear();
        }
        if (list != null && !list.isEmpty()) {
            mDiscountList.addAll(list);
        }
        notifyDataSetChanged();
    }


    public void setPropertice(String mTitle) {
        tabTitle = mTitle;
    }

    /**
     * Footer state changes immediately. The change notice runs later through notifiyRunable on the
     * executor from TaskExecutors.getInstance().mainThread().
     */
    public void showFooter(int type) {
        isShowFooter = true;
        footerType = type;
        TaskExecutors.getInstance().mainThread().execute(notifiyRunable);
    }

    public boolean isShowFooter() {
        return isShowFooter;
    }

    /**
     * Hiding the footer only clears the flag and keeps the last footer type, with the same
     * deferred notice as showFooter.
     */
    public void hideFooter() {
        isShowFooter = false;
        TaskExecutors.getInstance().mainThread().execute(notifiyRunable);
    }

    /**
     * Notifies a full data set change when the runnable runs rather than when it is posted,
     * because showing or hiding the footer changes the item count. Any exception from the notify
     * call is printed and dropped.
     */
    public Runnable notifiyRunable = new Runnable() {
        @Override
        public void run() {
            int index = getItemCount() - 1;
            try {
                notifyDataSetChanged();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
    };
}
