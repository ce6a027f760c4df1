/*
 * Feeds a RecyclerView with an optional full-width header, the group-buy product rows and an
 * optional footer at the end. Positions run header at 0 when header data is set, then products,
 * then the footer last, and onBindViewHolder shifts the position back by one when a header exists
 * to index mProductList. Each product holder created is kept by weak reference so that a Timer
 * started in onResume can ask each still-live holder to refresh itself once per second on the main
 * thread. onPause stops that timer, and showFooterView turns the footer on.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.list.FooterHolder;
import com.welnelin.android.haoshiqi.base.ui.list.MultiTypeHolder;
import com.welnelin.android.haoshiqi.groupbuy.holder.GroupBuyListHeaderHolder;
import com.welnelin.android.haoshiqi.groupbuy.holder.GroupBuyProductHolder;
import com.welnelin.android.haoshiqi.model.GroupBuyGoodsModel;
import com.welnelin.android.haoshiqi.model.SubButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GroupBuyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static and tied to the main looper, so ticks from the background Timer thread are posted to
     * run on the UI thread.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    public LayoutInflater inflater;
    /**
     * Weak references let holders the RecyclerView drops be garbage collected; references that
     * have been cleared stay in the list and are skipped on each tick.
     */
    public ArrayList<WeakReference<GroupBuyProductHolder>> mProductHolderList;
    /**
     * Null means no header; this decides both whether position 0 is the header and whether product
     * positions are offset by one.
     */
    public ArrayList<SubButton> mHeaderList;
    public ArrayList<GroupBuyGoodsModel> mProductList = new ArrayList<>();
    public boolean mShowSearch = true;
    public Timer timer;
    /**
     * Held by the per-second refresh while it walks mProductHolderList.
     */
    public final Object lock = new Object();
    public boolean isShowFooter = false;
    /**
     * Passed as a string to the footer holder each time it is bound.
     */
    public int footerType = -9001;
    public FooterHolder mFooterHolder;

    public GroupBuyListAdapter(Context context, boolean showSearch) {
        mProductHolderList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.mShowSearch = showSearch;
    }

    public void setHeaderData(ArrayList<SubButton> headerList) {
        this.mHeaderList = headerList;
    }

    /**
     * Replaces the contents; null or empty input leaves the list empty but still refreshes the
     * view.
     */
    public void setProductData(ArrayList<GroupBuyGoodsModel> newData) {
        mProductList.clear();
        if (newData != null && !newData.isEmpty()) {
            mProductList.addAll(newData);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a further page of items; null or empty input is ignored and triggers no refresh.
     */
    public void addProductData(ArrayList<GroupBuyGoodsModel> newData) {
        if (newData != null && !newData.isEmpty()) {
            mProductList.addAll(newData);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Under a StaggeredGridLayoutManager the header is set to span every column; with other
        // layout managers the params are another type and nothing changes.
        if (holder instanceof GroupBuyListHeaderHolder) {
            // Header排满一行也可以
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -101: header, -110: footer, otherwise product item
        if (viewType == -101) {
            // The header view is a bare LinearLayout built here; the holder receives the header
            // list at creation and again on each bind.
            GroupBuyListHeaderHolder holder = new GroupBuyListHeaderHolder(new LinearLayout(parent.getContext()), mHeaderList);
            holder.setShowSearch(mShowSearch);
            return holder;
        } else if (viewType == -110) {
            // Only the latest footer holder is kept, so showFooterView can rebind it without a
            // full refresh.
            mFooterHolder = new FooterHolder(inflater.inflate(R.layout.layout_model_footer, null), "");
            return mFooterHolder;
        } else {
            View view = inflater.inflate(R.layout.item_group_buy_list, null);
            GroupBuyProductHolder holder = new GroupBuyProductHolder(view);
            // Registers the holder for the per-second refresh driven by onResume.
            mProductHolderList.add(new WeakReference<>(holder));
            return holder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first so the last position is the footer. For example, with a
        // header, 3 products and a footer the count is 5: position 0 is the header, 1 to 3 are
        // products and 4 is the footer.
        if (isShowFooter && position >= getItemCount() - 1) {
            return -110;
        }
        if (mHeaderList != null) {
            if (position == 0) {
                return -101;
            }
        }
        // Any other position is a product row; onCreateViewHolder treats every type other than
        // -101 and -110 as a product.
        return -100;
    }

    public boolean isEmpty() {
        return mProductList.size() <= 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupBuyListHeaderHolder) {
            ((GroupBuyListHeaderHolder) holder).onBindData(mHeaderList);
        } else if (holder instanceof GroupBuyProductHolder) {
            if (mHeaderList != null) {
                // With a header, adapter position 1 maps to mProductList index 0.
                position -= 1;
            }
            GroupBuyProductHolder productHolder = (GroupBuyProductHolder) holder;
            productHolder.position(position);
            productHolder.onBindData(mProductList.get(position));
        } else if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).onBindData(String.valueOf(footerType));
        }
    }

    @Override
    public int getItemCount() {
        // The total is one for a header when mHeaderList is set, plus the product count, plus one
        // for the footer when it is shown; a header, 10 products and a footer give 12.
        if (isShowFooter) {
            if (mProductList == null) {
                return (mHeaderList == null ? 0 : 1) + 1;
            } else {
                int headerCount = (mHeaderList == null ? 0 : 1);
                return headerCount + mProductList.size() + 1;
            }
        } else {
            if (mProductList == null) {
                return mHeaderList == null ? 0 : 1;
            } else {
                int headerCount = (mHeaderList == null ? 0 : 1);
                return headerCount + mProductList.size();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The footer gets the fixed id 9999, and other positions fall back to
        // RecyclerView.Adapter's default, NO_ID.
        if (isShowFooter && position == (getItemCount() - 1)) {
            return 9999;
        }
        return super.getItemId(position);
    }

    public void onResume() {
        // Any earlier timer is cancelled first so repeated onResume calls never stack several
        // refresh loops.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The first tick comes after one second and then every second; each tick only posts work
        // to the main handler, so holders are touched on the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (mProductHolderList != null) {
                                for (WeakReference<GroupBuyProductHolder> ref : mProductHolderList) {
                                    if (ref != null) {
                                        MultiTypeHolder holder = ref.get();
                                        if (holder != null) {
                                            holder.onUpdateData();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    public void onPause() {
        // The cancelled timer stays referenced; onResume cancels it again and replaces it with a
        // new one.
        if (timer != null) {
            timer.cancel();
        }
    }

    public boolean isShowFooter() {
        return isShowFooter;
    }

    /**
     * When a footer holder already exists it is rebound with the new type directly; otherwise a
     * full refresh adds the footer row to the count.
     */
    public void showFooterView(int type) {
        isShowFooter = true;
        footerType = type;
        if (mFooterHolder != null) {
            mFooterHolder.onBindData(String.valueOf(footerType));
        } else {
            notifyDataSetChanged();
        }
    }

    public int getFooterType() {
        return footerType;
    }
}
