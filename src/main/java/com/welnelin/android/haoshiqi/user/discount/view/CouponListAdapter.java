/*
 * Feeds a RecyclerView with a fixed header row, then one row per coupon, then an optional footer.
 * Position 0 always maps to the header, so coupon rows read mListData at position minus one, and
 * the footer, when isShowFooter is set, takes the last position. setListData replaces or appends
 * coupons and refreshes at once. showFooterView and hideFooterView only change the footer fields
 * and post a full refresh to the main thread.
 */
package com.welnelin.android.haoshiqi.user.discount.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.home.view.common.FooterHolder;
import com.welnelin.android.haoshiqi.model.Coupon;
import com.welnelin.android.haoshiqi.user.discount.view.holder.CouponListHolder;
import com.welnelin.android.haoshiqi.user.discount.view.holder.UsageCouponHolder;

import java.util.ArrayList;

public class CouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_LIST = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_HEADER = 2;

    public ArrayList<Coupon> mListData = new ArrayList<>();
    public boolean isShowFooter = false;
    public int footerType = 0;
    public LayoutInflater inflater;

    /**
     * Shared by all adapters and bound to the main looper, so posted refreshes run on the UI
     * thread whichever thread requested them.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    public Runnable notifyFooterViewRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Refreshes the whole list, since the footer row may have been added or removed.
                // Any exception thrown by the notify call is swallowed.
                notifyDataSetChanged();
            } catch (Throwable e) {
            }
        }
    };

    public int getFooterType() {
        return footerType;
    }

    public String usageUrl;

    public CouponListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public boolean isEmptySize() {
        return mListData.size() <= 0;
    }

    public boolean isEmpty() {
        return mListData.isEmpty();
    }

    /**
     * Clears the flag now but defers the notification, so getItemCount drops the footer
     * immediately while the view updates on a later main-loop pass.
     */
    public void hideFooterView() {
        isShowFooter = false;
        mHandler.post(notifyFooterViewRunnable);
    }

    public boolean isShowFooter() {
        return isShowFooter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.layout_model_footer, parent, false), null);
        } else if (viewType == TYPE_HEADER) {
            return new UsageCouponHolder(inflater.inflate(R.layout.holder_usagecoupon, parent, false), usageUrl);
        } else {
            return new CouponListHolder(inflater.inflate(R.layout.item_select_coupon, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CouponListHolder) {
            ((CouponListHolder) holder).onBindData(mListData.get(position - 1));
        } else if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).onBindData(FooterHolder.newMessage(footerType, "没有更多优惠券了"));
        } else if (holder instanceof UsageCouponHolder) {
            UsageCouponHolder usageCouponHolder = (UsageCouponHolder) holder;
            usageCouponHolder.onBindData("\u4f18\u60e0\u52b5\u4f7f\u7528\u8bf4\u660e");
            usageCouponHolder.setUsageurl(usageUrl);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test runs before the header test. With an empty list and the footer shown
        // (count 2), position 1 is the footer and position 0 is the header.
        if (isShowFooter() && (position == (getItemCount() - 1))) {
            return TYPE_FOOTER;
        } else if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_LIST;
        }
    }

    @Override
    public int getItemCount() {
        // Both branches add one for the header, and with the footer shown the inner check adds one
        // more. For example, three coupons give 5 rows with a footer and 4 without.
        if (isShowFooter()) {
            return mListData.size() + 1 + (isShowFooter() ? 1 : 0);
        } else {
            return mListData.size() + 1;
        }
    }

    /**
     * With isClear false the new coupons are appended, for example for a next page. A null or
     * empty list adds nothing, and a null usageUrl keeps the previous one. This notifies directly,
     * so call it on the main thread.
     */
    public void setListData(ArrayList<Coupon> mListData, boolean isClear, String usageUrl) {
        if (isClear) {
            this.mListData.clear();
        }
        if (mListData != null && !mListData.isEmpty())
            this.mListData.addAll(mListData);
        if (usageUrl != null) {
            this.usageUrl = usageUrl;
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the type before posting, so the footer bound during the refresh shows it.
     */
    public void showFooterView(int footerType) {
        this.isShowFooter = true;
        this.footerType = footerType;
        mHandler.post(notifyFooterViewRunnable);
    }
}
