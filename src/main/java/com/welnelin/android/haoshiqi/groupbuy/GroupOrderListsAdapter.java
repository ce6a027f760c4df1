/*
 * Shows group-buy orders in a RecyclerView, followed by recommended items and an optional footer
 * row. Rows run in this order: the orders, or one empty placeholder when there are none, then the
 * recommendations, then the footer. getItemCount, getItemViewType and onBindViewHolder each find a
 * recommendation's index by subtracting the order count, using 1 when there are no orders. Callers
 * add data through setGroupOrderList and setRecommendListData, and each call refreshes the whole
 * list. Footer changes are posted to the main thread.
 */
package com.welnelin.android.haoshiqi.groupbuy;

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
import com.welnelin.android.haoshiqi.groupbuy.holder.GroupOrderListHolder;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.view.holder.ImageBannerHolder;
import com.welnelin.android.haoshiqi.home.view.holder.RecommendProductHolder;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;

import java.util.ArrayList;
import java.util.List;

public class GroupOrderListsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative view-type ids. onCreateViewHolder tells row kinds apart only by these values, so
     * each must stay distinct, including TYPE_FOOTER.
     */
    public static final int TYPE_GOUPORDER = -2;
    public static final int TYPE_RECOMMIMG = -3;
    public static final int TYPE_PRODUCT = -4;
    public static final int TYPE_ORDER_EMPTY = -5;

    /**
     * Pages of orders build up here. The recommendations follow them in row order.
     */
    public List<GroupBuyOrderModel> mGroupBuyOrderlist = new ArrayList<>();
    public ArrayList<TypeProductItem> mRecommendList = new ArrayList<>();
    public LayoutInflater mInflater;
    public static final int TYPE_FOOTER = -1;
    public boolean isShowFooter = false;
    /**
     * Passed to the footer holder as a string when it binds.
     */
    public int footerType = 0;
    /**
     * Given unchanged to every GroupOrderListHolder that is created.
     */
    public int listType;

    public GroupOrderListsAdapter(Context context,int listType) {
        super();
        this.mInflater = LayoutInflater.from(context);
        this.listType = listType;
    }

    public int getFooterType() {
        return footerType;
    }

    @Override
    public int getItemCount() {
        //无订单时占一个空视图位置，其后为推荐列表
        return (mGroupBuyOrderlist.size() > 0 ? mGroupBuyOrderlist.size() : 1) + mRecommendList.size() + (isShowFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With no orders, row 0 is the empty placeholder, and recommendations start at row 1.
        if ((mGroupBuyOrderlist==null||mGroupBuyOrderlist.isEmpty())&&(mRecommendList!=null||!mRecommendList.isEmpty())&&position==0){
            return TYPE_ORDER_EMPTY;
        }
        // Orders start at row 0, so a row number below the order count is also the order's index.
        if (position < mGroupBuyOrderlist.size()) {
            return TYPE_GOUPORDER;
        }
        // When the footer is shown, it takes the extra last position counted by getItemCount.
        if (isShowFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        // Maps the row to its recommendation. In the same example, row 4 gives 4-3, which is index
        // 1. With no orders, row 1 gives index 0.
        if (mRecommendList.get(position - (mGroupBuyOrderlist.size() > 0 ? mGroupBuyOrderlist.size() : 1)).getCommendType().equals("recomm_banner")) {
            return TYPE_RECOMMIMG;
        }
        return (mRecommendList.get(position - (mGroupBuyOrderlist.size() > 0 ? mGroupBuyOrderlist.size() : 1)).getCommendType().equals("recomm_product")) ? TYPE_PRODUCT : TYPE_PRODUCT;
    }

    public void hideFooterView() {
        isShowFooter = false;
        // A RecyclerView must be notified on the main thread, so the refresh is posted there
        // rather than run in place.
        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }

    public boolean isShowFooter() {
        return isShowFooter;
    }

    public boolean isempty(){
        return (mGroupBuyOrderlist.size() > 0 ? mGroupBuyOrderlist.size() : 1) + mRecommendList.size()<=0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupOrderListHolder) {
            GroupOrderListHolder groupOrderListHolder = (GroupOrderListHolder) holder;
            // Also gives the holder its row number, which matches the order index here.
            groupOrderListHolder.onBindData(mGroupBuyOrderlist.get(position));
            groupOrderListHolder.setposition(position);
        } else if (holder instanceof EmptyHolder) {
            ((EmptyHolder) (holder)).onBindData("您还没有待分享的商品");
        } else if (holder instanceof RecommendProductHolder) {
            ((RecommendProductHolder) holder).enableLongClick(false);
            ((RecommendProductHolder) (holder)).onBindData((ProductItem) mRecommendList.get(position - (mGroupBuyOrderlist.size() > 0 ? mGroupBuyOrderlist.size() : 1)));
        } else if(holder instanceof FooterHolder){
            ((FooterHolder) holder).onBindData(String.valueOf(footerType));
        }else if (holder instanceof ImageBannerHolder) {
            ((ImageBannerHolder) (holder)).onBindData((ImageLink) mRecommendList.get(position - (mGroupBuyOrderlist.size() > 0 ? mGroupBuyOrderlist.size() : 1)));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ORDER_EMPTY) {
            return new EmptyHolder(mInflater.inflate(R.layout.layout_empty, parent, false));
        } else if (viewType == TYPE_PRODUCT) {
            return new RecommendProductHolder(mInflater.inflate(R.layout.layout_model_recommend_item_product_2, parent,
                    false), "c_pdr2");
        } else if (viewType == TYPE_RECOMMIMG) {
            // The banner holder gets a new FrameLayout created in code instead of an inflated
            // layout.
            ImageBannerHolder viewHolder = new ImageBannerHolder(new FrameLayout(parent.getContext()));
            return viewHolder;
        } else if (viewType == TYPE_FOOTER) {
            // The footer text starts empty. onBindViewHolder sets it from footerType.
            FooterHolder holder = new FooterHolder(mInflater.inflate(R.layout.layout_model_footer, parent, false),"");
            return holder;
        } else if (viewType == TYPE_GOUPORDER) {
            return new GroupOrderListHolder(mInflater.inflate(R.layout.item_groupbuy_order, parent, false),
                    listType);
        }
        // Any unmatched view type gets the same product holder as TYPE_PRODUCT.
        return new RecommendProductHolder(mInflater.inflate(R.layout.layout_model_recommend_item_product_2,
                parent, false), "c_pdr2");
    }

    public void setGroupOrderList(List<GroupBuyOrderModel> list, int page) {
        // Page 1 replaces the orders, and any later page appends to them. A null list still
        // triggers a refresh, which after a page-1 clear leaves only the empty placeholder.
        if (page == 1) {
            mGroupBuyOrderlist.clear();
        }
        if (list != null) {
            this.mGroupBuyOrderlist.addAll(list);
        }

        notifyDataSetChanged();
    }

    public void setRecommendListData(ArrayList<TypeProductItem> recommendlist, boolean isrefresh) {
        // A refresh clears the old recommendations first. A null or empty list then adds nothing,
        // but the adapter is still notified.
        if (isrefresh) {
            mRecommendList.clear();
        }
        if (recommendlist != null && !recommendlist.isEmpty()) {
            this.mRecommendList.addAll(recommendlist);
        }
        notifyDataSetChanged();
    }

    public void showFooterView(int footerType) {
        // The flag and the type are set before the refresh is posted, so the next bind reads the
        // new footerType.
        this.isShowFooter = true;
        this.footerType = footerType;
        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }

    /**
     * Shared by showFooterView and hideFooterView. The posted refresh uses whatever footer state
     * exists when it runs.
     */
    public Runnable notifyFooterViewRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // The footer row may have been added or removed, so the whole list is refreshed.
                // Any error thrown here is silently dropped.
                notifyDataSetChanged();
            }catch (Throwable e){}
        }
    };
}
