/*
 * Feeds a RecyclerView of orders followed by recommended items, all in one flat position space: an
 * optional top banner slot, then the orders (or a single placeholder slot when there are none),
 * then the recommendation entries, then a footer slot. getItemCount, getItemViewType and
 * onBindViewHolder each rebuild the same offsets from topBannerSize, mOrderList and
 * mRecommendList, so those fields should only change together with a notify call. Data arrives
 * through setBannerDataAndNotifyDataChange, setOrderListData and setRecommendListData. The footer
 * is toggled by showFooterView and hideFooterView, which post their refresh through
 * notifyFooterViewRunnable.
 */
package com.welnelin.android.haoshiqi.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.list.FooterHolder;
import com.welnelin.android.haoshiqi.common.list.holder.EmptyHolder;
import com.welnelin.android.haoshiqi.common.list.holder.EmptynullHolder;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.view.holder.ImageBannerHolder;
import com.welnelin.android.haoshiqi.home.view.holder.RecommendProductHolder;
import com.welnelin.android.haoshiqi.model.order.Order;
import com.welnelin.android.haoshiqi.order.OrderListHolder;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;
import com.welnelin.android.haoshiqi.profile.widget.ProductListTitleBarHolder;

import java.util.ArrayList;

public class OrderListsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; TYPE_BANNER
     * is the top image and TYPE_RECOMMIMG an image inside the recommendation list, though both are
     * built as ImageBannerHolder.
     */
    public final static int TYPE_FOOTER = -1;
    public final static int TYPE_ORDER = -2;
    public final static int TYPE_RECOMMIMG = -3;
    public final static int TYPE_PRODUCT = -4;
    public final static int TYPE_ORDER_EMPTY = -5;
    public final static int TYPE_ORDER_EMPTY_NULL = -6;
    public final static int TYPE_BANNER = -7;
    public final static int TYPE_RECOMMEND_TITLE_BAR = -8;
    public LayoutInflater mInflater;
    /**
     * The footer counts toward getItemCount only while mRecommendList is non-empty, so showing it
     * over an empty recommendation list adds no row.
     */
    public boolean isShowFooter = false;
    /**
     * Handed to FooterHolder as a decimal string on bind; stays 0 until showFooterView sets it.
     */
    public int footerType = 0;
    public ArrayList<TypeProductItem> mRecommendList = new ArrayList<>();
    public ArrayList<Order> mOrderList = new ArrayList<>();
    public boolean mIsHasMore;
    /**
     * Picks which placeholder fills the empty-orders slot: true gives TYPE_ORDER_EMPTY_NULL and
     * false gives TYPE_ORDER_EMPTY. It starts true, so an empty list shows EmptynullHolder until
     * setempty(false) is called.
     */
    public boolean loading=true;
    public int orderType;
    /**
     * Either 0 or 1, set by setBannerDataAndNotifyDataChange; it is also the position of the first
     * order row.
     */
    public int topBannerSize = 0;
    public ImageLink imageLink;


    public OrderListHolder.OrderOperation orderOperation;

    /**
     * orderType and orderOperation are passed unchanged to every OrderListHolder built in
     * onCreateViewHolder.
     */
    public OrderListsAdapter(Context context, int orderType,OrderListHolder.OrderOperation orderOperation) {
        mInflater = LayoutInflater.from(context);
        this.orderType = orderType;
        this.orderOperation=orderOperation;
    }

    public int getFooterType() {
        return footerType;
    }

    @Override
    public int getItemCount() {
        // The order section always takes at least one row, because an empty list still shows the
        // placeholder. Example: a banner, 3 orders, 4 recommendations and the footer shown give 1
        // + 3 + 4 + 1 = 9 rows. No banner, no orders, 2 recommendations and the footer hidden give
        // 0 + 1 + 2 + 0 = 3.
        return topBannerSize + (mOrderList.size() > 0 ? mOrderList.size() : 1) + mRecommendList.size() + (isShowFooter() && !mRecommendList.isEmpty() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The banner is checked first so that, while a banner is present, position 0 is never read
        // as an order or a placeholder.
        if (position == 0 && topBannerSize > 0) {
            return TYPE_BANNER;
        }
        // With no orders, the placeholder sits right after the banner, at position topBannerSize.
        if ((mOrderList==null ||mOrderList.isEmpty())) {
            if (topBannerSize < 1) {
                if (position == 0) {
                    return !loading ? TYPE_ORDER_EMPTY : TYPE_ORDER_EMPTY_NULL;
                }
            } else {
                if (position == 1) {  //如果有首次轮播， 列表第二项为空显示空订单页
                    return !loading ? TYPE_ORDER_EMPTY : TYPE_ORDER_EMPTY_NULL;
                }
            }

        }

        // Orders occupy positions topBannerSize through topBannerSize + size - 1; with a banner
        // and 3 orders, that is positions 1 to 3.
        if ((mOrderList!=null && !mOrderList.isEmpty())&&(position - topBannerSize < mOrderList.size())) {
            return TYPE_ORDER;
        } else if (!mRecommendList.isEmpty() && isShowFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else if (mRecommendList != null && !mRecommendList.isEmpty()) {

            // The recommendation index is the position minus the banner slot and the order section
            // (at least one row). With a banner and 3 orders, position 5 gives 5 - 1 - 3 = 1. That
            // entry's getCommendType string then picks the title bar, image or product type; any
            // other string gives TYPE_FOOTER.
            if (mRecommendList.get(position - topBannerSize - (mOrderList.size() > 0 ? mOrderList.size() : 1)).getCommendType().equals("recommend_title_bar")) {
                return TYPE_RECOMMEND_TITLE_BAR;
            }
            if (mRecommendList.get(position - topBannerSize - (mOrderList.size() > 0 ? mOrderList.size() : 1)).getCommendType().equals("recomm_banner")) {
                return TYPE_RECOMMIMG;
            } else if (mRecommendList.get(position - topBannerSize - (mOrderList.size() > 0 ? mOrderList.size() : 1)).getCommendType().equals("recomm_product")) {
                return TYPE_PRODUCT;
            } else {
                return TYPE_FOOTER;
            }
        }

        // Reached only when the recommendation list is empty and the position lies past the order
        // section.
        return TYPE_FOOTER;
    }

    /**
     * Only the flag changes here; the refresh is posted to the executor's main-thread runner
     * instead of notifying directly.
     */
    public void hideFooterView() {
        isShowFooter = false;
        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }

    public boolean isEmpty() {
        // Ignores the banner and the empty-orders placeholder. It is true only when there are no
        // orders, no recommendations and the footer flag is off, even though getItemCount never
        // drops below 1.
        int itemCount = Math.max(mOrderList.size(), 0) + mRecommendList.size() + (isShowFooter() ? 1 : 0);
        return itemCount <= 0;
    }

    public boolean isShowFooter() {
        return isShowFooter;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof OrderListHolder) {
            OrderListHolder orderHolder = (OrderListHolder) viewHolder;
            // An order row maps back to list index position - topBannerSize, while the holder
            // receives the raw adapter position.
            orderHolder.onBindData(mOrderList.get(position - topBannerSize));
            orderHolder.setposition(position);
        } else if (viewHolder instanceof EmptyHolder) {
            ((EmptyHolder) viewHolder).onBindData("您还没有相关订单");
        } else if (viewHolder instanceof EmptynullHolder) {
            ((EmptynullHolder) viewHolder).onBindData("");
        } else if (viewHolder instanceof RecommendProductHolder) {
            RecommendProductHolder productHolder = (RecommendProductHolder) viewHolder;
            productHolder.enableLongClick(false);
            productHolder.setButtonStyle(true,true);
            // The entry at the recommendation index is cast to ProductItem; getItemViewType gives
            // TYPE_PRODUCT only to entries typed recomm_product.
            productHolder.onBindData((ProductItem) mRecommendList.get(position - topBannerSize - (mOrderList.size() > 0 ? mOrderList.size() : 1)));
            productHolder.setProperties(0,position - topBannerSize-(mOrderList.size() > 0 ? mOrderList.size() : 1),"我的订单");

        } else if (viewHolder instanceof FooterHolder) {
            ((FooterHolder) viewHolder).onBindData(String.valueOf(footerType));
        } else if (viewHolder instanceof ImageBannerHolder) {
            //首次进入后显示的轮播
            if (position == 0 && topBannerSize == 1) {
                // Position 0 with topBannerSize 1 is the top banner, which gets margins, rounded
                // corners and fit-XY scaling before imageLink is bound. Any other
                // ImageBannerHolder is a recomm_banner entry, cast to ImageLink.
                ImageBannerHolder bannerHolder = (ImageBannerHolder) viewHolder;
                bannerHolder.setImageParentMargin(10, 10, 10, 10);
                bannerHolder.loadRoundImage(3.0F);
                bannerHolder.setImageStyleFitXY(true);
                bannerHolder.onBindData(imageLink);
            } else {
                ((ImageBannerHolder) viewHolder).onBindData((ImageLink) mRecommendList.get(position - topBannerSize - (mOrderList.size() > 0 ? mOrderList.size() : 1)));
            }
        } else if (viewHolder instanceof ProductListTitleBarHolder) {
            ((ProductListTitleBarHolder) viewHolder).onBindData("为你推荐");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        switch (i) {
            case TYPE_PRODUCT:
                return new RecommendProductHolder(this.mInflater.inflate(R.layout.layout_model_recommend_item_product_2, viewGroup, false), "c_pdr2");
            case TYPE_FOOTER:
                return new FooterHolder(this.mInflater.inflate(R.layout.layout_model_footer, viewGroup, false), "");
            case TYPE_RECOMMIMG:
                // Both image types build ImageBannerHolder on a fresh FrameLayout instead of
                // inflating a layout.
                return new ImageBannerHolder(new FrameLayout(viewGroup.getContext()));
            case TYPE_ORDER:
                return new OrderListHolder(this.mInflater.inflate(R.layout.item_orderall, viewGroup, false),orderType,orderOperation);
            case TYPE_BANNER:
                return new ImageBannerHolder(new FrameLayout(viewGroup.getContext()));
            case TYPE_RECOMMEND_TITLE_BAR:
                return new ProductListTitleBarHolder(this.mInflater.inflate(R.layout.layout_model_product_list_titlebar_holder, viewGroup, false));
            case TYPE_ORDER_EMPTY:
                return new EmptyHolder(this.mInflater.inflate(R.layout.layout_empty, viewGroup, false));
            case TYPE_ORDER_EMPTY_NULL:
                return new EmptynullHolder(this.mInflater.inflate(R.layout.layout_emptynull, viewGroup, false));
            // Unlisted view types fall back to the product holder layout.
            default:
                return new RecommendProductHolder(this.mInflater.inflate(R.layout.layout_model_recommend_item_product_2, viewGroup, false), "c_pdr2");
        }
    }

    /**
     * Runs a full notifyDataSetChanged; anything thrown during the refresh is caught and dropped.
     */
    public Runnable notifyFooterViewRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                OrderListsAdapter.this.notifyDataSetChanged();
            } catch (Throwable th) {
            }
        }
    };

    /**
     * A banner counts only when the link and its image are both non-null. Otherwise topBannerSize
     * drops to 0, and the earlier imageLink stays stored but is no longer bound.
     */
    public void setBannerDataAndNotifyDataChange(ImageLink image) {
        if (image != null && image.getImage() != null) {
            this.topBannerSize = 1;
            this.imageLink = image;

        } else {
            this.topBannerSize = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the passed list itself rather than a copy. Null or empty input leaves the current
     * orders in place, so this method alone never brings back the empty placeholder.
     */
    public void setOrderListData(ArrayList<Order> datas) {
        if ((datas != null && !datas.isEmpty())) {
            this.mOrderList = datas;
        }
        notifyDataSetChanged();
    }

    /**
     * A refresh clears and notifies before appending, so old entries are gone even when datas is
     * null or empty; without isRefresh, the new entries are appended after the current ones.
     */
    public void setRecommendListData(ArrayList<TypeProductItem> datas, boolean isRefresh) {
        if (isRefresh) {
            mRecommendList.clear();
            notifyDataSetChanged();
        }
        if (datas != null && !datas.isEmpty()) {
            mRecommendList.addAll(datas);
        }
        notifyDataSetChanged();
    }
    /**
     * Only stores the flag; the placeholder type changes at the next notify, for example from
     * setOrderListData.
     */
    public void setempty(boolean loading){
        this.loading=loading;
    }
    public void setIsHasMore(boolean isHasMore) {
    }

    /**
     * The flag and type are set before the refresh is posted, so the rebuilt layout counts the
     * footer and binds it with the new type.
     */
    public void showFooterView(int footerType) {
        isShowFooter = true;
        this.footerType = footerType;

        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }
}
