/*
 * Feeds a RecyclerView with the orders that still await comments, followed by recommended items
 * and an optional footer. Rows come in this order: order rows, or a single empty-state row if
 * there are no orders but there are recommendations; then the recommendation rows; then the
 * footer, shown only while recommendations exist. getItemCount, getItemViewType and
 * onBindViewHolder each work out this layout from the two lists. Setters change the lists or the
 * footer state and then call notifyDataSetChanged through the main-thread executor.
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
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.view.holder.ImageBannerHolder;
import com.welnelin.android.haoshiqi.home.view.holder.RecommendProductHolder;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.order.OrderCommentHolder;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;

import java.util.ArrayList;

/**
 * 描述:订单商品评论
 */
public class OrderCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater mInflater;
    public boolean isShowFooter = false;
    /**
     * Value handed to the footer holder as its text; it is kept after the footer is hidden.
     */
    public int footerType = 0;
    public static final int TYPE_ORDER_EMPTY = -5;
    /**
     * Item类型 待评论订单
     */
    public static final int TYPE_ORDER = -2;
    /**
     * Item类型 底部默认提示语
     */
    public static final int TYPE_FOOTER = -1;
    /**
     * Item类型  轮播广告
     */
    public static final int TYPE_RECOMMIMG = -3;
    /**
     * Item类型  推荐商品
     */
    public static final int TYPE_PRODUCT = -4;

    /**
     * Both lists start empty, and the setters never make them null.
     */
    public ArrayList<TypeProductItem> mRecommendList = new ArrayList<>();
    public ArrayList<SkuShopCart> mOrderCommentList = new ArrayList<>();
    public OrderCommentHolder.ToComment toComment;
    public OrderCommentAdapter(Context context, OrderCommentHolder.ToComment toComment) {
        this.mInflater = LayoutInflater.from(context);
        this.toComment = toComment;
    }

    public int getFooterType() {
        return footerType;
    }

    @Override
    public int getItemCount() {
        int totalItemCount = 0;
        // Counts the footer, any order rows, the empty-state row and the recommendations. For
        // example, 2 orders, 3 recommendations and a visible footer give 1 + 2 + 0 + 3 = 6 rows;
        // no orders and 3 recommendations without a footer give 0 + 0 + 1 + 3 = 4; two empty lists
        // give 0.
        totalItemCount += (isShowFooter() && !mRecommendList.isEmpty()) ? 1 : 0;
        totalItemCount += mOrderCommentList.size() > 0 ? mOrderCommentList.size() : 0;
        totalItemCount += (mOrderCommentList.isEmpty() && !mRecommendList.isEmpty())?1:0;
        totalItemCount += mRecommendList.size();
        return totalItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order: empty-state row at position 0, then order rows, then the
        // footer at the last position, then recommendations by type.
        if (mOrderCommentList.isEmpty() && position == 0 && !mRecommendList.isEmpty()){
            return TYPE_ORDER_EMPTY;
        }else if (mOrderCommentList != null && !mOrderCommentList.isEmpty() && position < mOrderCommentList.size()) {
            return TYPE_ORDER;
        }else if (!mRecommendList.isEmpty() && isShowFooter() && position == getItemCount() - 1){
            return TYPE_FOOTER;
        }else if(mRecommendList == null || mRecommendList.isEmpty()){
            return TYPE_PRODUCT;
        }else {
            // Skips the rows above the recommendations: the single empty-state row, or all order
            // rows. With 2 orders, position 3 reads recommendation 1.
            TypeProductItem typeProductItem = mRecommendList.get(position - (mOrderCommentList.isEmpty()?1:mOrderCommentList.size()));
            String commendType =  typeProductItem.getCommendType();
            // "recomm_banner" selects the banner row; "recomm_product" and any other value select
            // the product row.
            if (commendType.equals("recomm_banner")){
                return TYPE_RECOMMIMG;
            }else if (commendType.equals("recomm_product")){
                return TYPE_PRODUCT;
            }
        }
        return TYPE_PRODUCT;
    }


    /**
     * isCleanData true replaces the recommendations and false appends to them; null or empty input
     * only clears, when asked, and then refreshes.
     */
    public void setRecommendListData(ArrayList<TypeProductItem> productItems, boolean isCleanData) {
        if (isCleanData) {
            mRecommendList.clear();
        }
        if (productItems != null && !productItems.isEmpty()) {
            mRecommendList.addAll(productItems);
        }
        TaskExecutors.getInstance().mainThread().execute(notifyRunnable);
    }
    public boolean hasProductData() {
        return !mRecommendList.isEmpty();
    }
    /**
     * Turning the footer on takes effect only while recommendations exist, because getItemCount
     * and getItemViewType both require them for the footer row.
     */
    public void showFooterView(int type) {
        this.isShowFooter = true;
        this.footerType = type;
        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }
    public void hideFooterView() {
        this.isShowFooter = false;
        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }

    public boolean isShowFooter() {
        return isShowFooter;
    }

    public Runnable notifyFooterViewRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Refreshes all rows, since showing or hiding the footer changes the row count.
                notifyDataSetChanged();
            } catch (Throwable ignored) {
            }
        }
    };
    public Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            // Any exception thrown while notifying is swallowed.
            try {
                notifyDataSetChanged();
            } catch (Throwable ignored) {
            }
        }
    };

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Chooses the binding by holder class, matching the types created in
            // onCreateViewHolder.
            if (holder instanceof OrderCommentHolder){
                ((OrderCommentHolder) holder).onBindData(mOrderCommentList.get(position));
            }else if (holder instanceof EmptyHolder){
                ((EmptyHolder) holder).onBindData("您还没有待评价订单");
            }else if (holder instanceof RecommendProductHolder){
                RecommendProductHolder recommendProductHolder = (RecommendProductHolder) holder;
                recommendProductHolder.enableLongClick(false);
                // Works out the recommendation index in the same way as getItemViewType: subtract
                // the order rows, or the one empty-state row.
                int index = position - (mOrderCommentList.size() > 0 ? mOrderCommentList.size() : 0)
                        - ((mOrderCommentList.isEmpty() && !mRecommendList.isEmpty())?1:0);
                recommendProductHolder.onBindData((ProductItem) mRecommendList.get(index));
            }else if (holder instanceof FooterHolder){
                ((FooterHolder) holder).onBindData(String.valueOf(footerType));
            }else if(holder instanceof ImageBannerHolder){
                ((ImageBannerHolder) holder).onBindData((ImageLink) mRecommendList.get(position - (mOrderCommentList.size() > 0
                        ? mOrderCommentList.size() : 0) - ((mOrderCommentList.isEmpty() && !mRecommendList.isEmpty())?1:0)));
            }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // TYPE_ORDER and any unlisted type both produce an order-comment row.
        switch ((viewType)) {
            case TYPE_FOOTER:
                return  new FooterHolder(mInflater.inflate(R.layout.layout_model_footer, parent, false), "");
            case TYPE_PRODUCT:
                return new RecommendProductHolder(mInflater.inflate(R.layout.layout_model_recommend_item_product_2, parent, false),"c_pdr2");
            case TYPE_RECOMMIMG:
                 // The banner holder gets a fresh FrameLayout rather than an inflated layout.
                 return new ImageBannerHolder(new FrameLayout(parent.getContext()));
            case TYPE_ORDER_EMPTY:
                return new EmptyHolder(mInflater.inflate(R.layout.layout_empty,parent,false));
            case TYPE_ORDER:
            default:
                return new OrderCommentHolder(mInflater.inflate(R.layout.item_order_to_comment, parent, false), toComment);
        }
    }

    /**
     * A null or empty list keeps the previous orders, so this method cannot clear them. A
     * non-empty list is stored by reference, and the screen refreshes in either case.
     */
    public void setOrderCommentData(ArrayList<SkuShopCart> orderCommentData){
        if (orderCommentData != null && !orderCommentData.isEmpty()){
            mOrderCommentList = orderCommentData;
        }
        TaskExecutors.getInstance().mainThread().execute(notifyRunnable);
    }
}
