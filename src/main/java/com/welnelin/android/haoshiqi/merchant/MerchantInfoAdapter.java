/*
 * Feeds the merchant page's RecyclerView with up to three kinds of rows: an optional merchant
 * header at position 0, the product rows, and an optional footer in the last position. The header
 * and product setters each trigger a full refresh. Footer changes go straight into the existing
 * footer holder when there is one. Each product holder created is kept by weak reference, and
 * while the host is resumed a Timer ticks once a second and posts onUpdateData for every surviving
 * holder to the main thread. The host must call onResume and onPause to start and stop that tick.
 */
package com.welnelin.android.haoshiqi.merchant;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.list.FooterHolder;
import com.welnelin.android.haoshiqi.groupbuy.holder.GroupBuyProductHolder;
import com.welnelin.android.haoshiqi.model.GroupBuyGoodsModel;
import com.welnelin.android.haoshiqi.model.Merchant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MerchantInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FooterHolder mFooterHolder;
    private MerchantInfoHeaderHolder mHeaderHolder;
    private Merchant mHeaderData;
    private ArrayList<GroupBuyGoodsModel> mProductList = new ArrayList<>();
    /**
     * Weak references let holders dropped by the RecyclerView be collected. Entries whose holder
     * is gone are skipped but remain in the list.
     */
    private ArrayList<WeakReference<GroupBuyProductHolder>> mProductHolderList = new ArrayList<>();

    /**
     * The timer's main-thread callback holds this lock while it walks mProductHolderList.
     */
    private final Object lock = new Object();
    /**
     * The footer is shown from the start, with type -9002, and mProductEmpty stays true until
     * onListLoaded reports otherwise.
     */
    private boolean isShowFooter = true;
    private int footerType = -9002;
    private boolean mProductEmpty = true;

    public MerchantInfoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    private LayoutInflater inflater;

    public void setHeaderData(Merchant headerData) {
        mHeaderData = headerData;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list contents, and null or empty input leaves the list empty. The view is
     * refreshed in both cases.
     */
    public void setProductData(ArrayList<GroupBuyGoodsModel> productData) {
        mProductList.clear();
        if (productData != null && !productData.isEmpty()) {
            mProductList.addAll(productData);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends only non-empty input. Null or empty input changes nothing and triggers no refresh.
     */
    public void addProductData(ArrayList<GroupBuyGoodsModel> productData) {
        if (productData != null && !productData.isEmpty()) {
            mProductList.addAll(productData);
            notifyDataSetChanged();
        }
    }

    /**
     * When a footer holder already exists, the new type is rebound into it without notifying the
     * adapter. Otherwise a full refresh lets the adapter create the footer.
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

    public boolean isShowFooter() {
        return isShowFooter;
    }

    public int getFooterType() {
        return footerType;
    }

    Timer timer;
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Cancels any previous timer first, so calling this twice in a row leaves one tick running.
     * The first tick comes after 1000 ms and then every 1000 ms on the timer thread, which only
     * posts to mHandler, so onUpdateData runs on the main looper.
     */
    public void onResume() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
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
                                        GroupBuyProductHolder holder = ref.get();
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
        }, 1000L, 1000L);
    }

    /**
     * Stops the tick but keeps the reference, and the next onResume cancels it again before
     * replacing it.
     */
    public void onPause() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public long getItemId(int position) {
        // The footer row gets the fixed id 9999, and every other row gets the base adapter's id.
        if (isShowFooter && position == getItemCount() - 1) {
            return 9999L;
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is checked first. Example: with a header, 3 products and the footer shown,
        // the count is 5. Position 0 is the header (-101), positions 1 to 3 are products (-100)
        // and position 4 is the footer (-110).
        if (isShowFooter && position >= getItemCount() - 1) {
            // 表尾
            return -110;
        } else if (mHeaderData != null && position == 0) {
            // 表头
            return -101;
        } else {
            // 商品
            return -100;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int entities) {
        // The view type arrives in the parameter named entities. Only the latest footer and header
        // holders are remembered, and showFooterView and onListLoaded update those directly.
        switch (entities) {
            case -110: {
                View view = inflater.inflate(R.layout.layout_model_footer, null);
                mFooterHolder = new FooterHolder(view, "");
                return mFooterHolder;
            }
            case -101:
                // The header holder gets a new LinearLayout as its item view, along with the
                // header data current at creation time.
                mHeaderHolder = new MerchantInfoHeaderHolder(new LinearLayout(parent.getContext()), mHeaderData);
                return mHeaderHolder;
            default: {
                GroupBuyProductHolder holder = new GroupBuyProductHolder(inflater.inflate(R.layout.item_group_buy_list, null));
                mProductHolderList.add(new WeakReference<>(holder));
                return holder;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MerchantInfoHeaderHolder) {
            MerchantInfoHeaderHolder merchantInfoHeaderHolder = (MerchantInfoHeaderHolder) holder;
            merchantInfoHeaderHolder.onBindData(mHeaderData);
            merchantInfoHeaderHolder.onListLoaded(mProductEmpty);
        } else if (holder instanceof GroupBuyProductHolder) {
            // When a header occupies position 0, the product index is one less than the adapter
            // position. For example, position 3 binds mProductList.get(2).
            if (mHeaderData != null) {
                --position;
            }
            ((GroupBuyProductHolder) holder).onBindData(mProductList.get(position));
        } else if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).onBindData(String.valueOf(footerType));
        }
    }

    @Override
    public int getItemCount() {
        // The count is header (0 or 1) plus products plus footer (0 or 1). For example, no header,
        // 10 products and the footer shown gives 11.
        int count = mHeaderData == null ? 0 : 1;
        if (isShowFooter) {
            if (mProductList != null) {
                count += mProductList.size();
            }
            count += 1;
        } else {
            if (mProductList != null) {
                count += mProductList.size();
            }
        }
        return count;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // In a staggered grid the header spans every column. Under other layout managers its
        // params are left as they are.
        if (holder instanceof MerchantInfoHeaderHolder) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    /**
     * Stores the flag so a header bound later receives it in onBindViewHolder, and passes it at
     * once to a header holder that already exists.
     */
    public void onListLoaded(boolean isNoData) {
        this.mProductEmpty = isNoData;
        if (mHeaderHolder != null) {
            mHeaderHolder.onListLoaded(isNoData);
        }
    }
}
