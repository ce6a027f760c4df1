/*
 * Shows a list of recommendation items (image banners and products) followed by an optional footer
 * row in a RecyclerView. getItemViewType chooses a view type for each position from the item's
 * commend type. onCreateViewHolder builds the matching holder, and onBindViewHolder casts the list
 * item to the model that holder expects. Item indexes are the adapter position minus the size of
 * mOrderList. showFooterView and hideFooterView change the footer state and then post one shared
 * runnable to the main thread to refresh the whole list.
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
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.view.holder.ImageBannerHolder;
import com.welnelin.android.haoshiqi.home.view.holder.RecommendProductHolder;
import com.welnelin.android.haoshiqi.model.order.Order;
import com.welnelin.android.haoshiqi.order.OrderListHolder;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;

import java.util.ArrayList;

public class RecommendlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids are negative. TYPE_ORDER_EMPTY is handled in onCreateViewHolder but is not
     * returned by getItemViewType.
     */
    public static final int TYPE_FOOTER = -1;
    public static final int TYPE_RECOMMIMG=-3;

    public static final int TYPE_PRODUCT =-4;

    public static final int TYPE_ORDER_EMPTY = -5;
    public boolean mIsHasMore;
    public boolean isShowFooter=false;
    public LayoutInflater mInflater;
    public int footerType=0;
    public OrderListHolder.OrderOperation orderOperation;
    public int orderType;
    /**
     * Each entry is cast at bind time to ProductItem or ImageLink, depending on its view type, so
     * its runtime class must match its commend type.
     */
    public ArrayList<TypeProductItem> mRecommendList=new ArrayList();
    public ArrayList<Order> mOrderList=new ArrayList();

    public RecommendlistAdapter(Context context) {
        mInflater=LayoutInflater.from(context);
    }

    public int getFooterType() {
        return footerType;
    }

    @Override
    public int getItemCount() {
        // Example: 5 recommendation items with the footer shown gives 6 rows, and the footer is at
        // position 5.
        return mRecommendList.size()+(isShowFooter()?1:0);
    }

    @Override
    public int getItemViewType(int position) {
        int type=0;
        // The footer is checked first because its position equals the list size and would be out
        // of range for mRecommendList.get.
        if(isShowFooter()&&position==getItemCount()-1){
            type=TYPE_FOOTER;
            return type;
        }
        // An empty list falls back to the product type without reading any element.
        if(mRecommendList==null||mRecommendList.isEmpty()){
            type=TYPE_PRODUCT;
            return type;
        }
        // The list index is the position minus the order count. While mOrderList is empty, the
        // index equals the position.
        int postion=position-(mOrderList.size()>0?mOrderList.size():0);
        if(mRecommendList.get(postion).getCommendType().equals("recomm_banner")){
            type=TYPE_RECOMMIMG;
            return type;
        }
        postion=position-(mOrderList.size()>0?mOrderList.size():0);
        if(mRecommendList.get(postion).getCommendType().equals("recomm_product")){

        }
        // Any type other than "recomm_banner", including "recomm_product", ends here as a product
        // row.
        type=TYPE_PRODUCT;
        return type;
    }

    public void hideFooterView() {
        isShowFooter=false;
        // The refresh is posted to the main thread, so this can be called from any thread.
        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }

    public boolean isShowFooter() {
        return isShowFooter;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder instanceof RecommendProductHolder){
            RecommendProductHolder recommendProductHolder=(RecommendProductHolder)viewHolder;
            recommendProductHolder.enableLongClick(false);
            // The item must be a ProductItem, or the cast throws ClassCastException.
            recommendProductHolder.onBindData((ProductItem) mRecommendList.get(position-(mOrderList.size()>0?mOrderList.size():0)));
        }else if(viewHolder instanceof FooterHolder){
            ((FooterHolder) viewHolder).onBindData(String.valueOf(footerType));
        }else if(viewHolder instanceof ImageBannerHolder){
            ((ImageBannerHolder) viewHolder).onBindData((ImageLink) mRecommendList.get(position-(mOrderList.size()>0?mOrderList.size():0)));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder=null;
        switch (i){
            case TYPE_PRODUCT:
            // Unknown view types share the product branch and get a product holder.
            default:
                viewHolder=new RecommendProductHolder(mInflater.inflate(R.layout.layout_model_recommend_item_product_2,viewGroup,false),"c_pdr2");
                break;
            case TYPE_RECOMMIMG:
                viewHolder=new ImageBannerHolder(new FrameLayout(viewGroup.getContext()));
                break;
            case TYPE_FOOTER:
                viewHolder=new FooterHolder(mInflater.inflate(R.layout.layout_model_footer,viewGroup,false),"");
                break;
            // TYPE_ORDER_EMPTY inflates the same footer layout as TYPE_FOOTER.
            case TYPE_ORDER_EMPTY:
                viewHolder=new FooterHolder(mInflater.inflate(R.layout.layout_model_footer,viewGroup,false),"");
                break;
        }
        return viewHolder;
    }

    public void setIsHasMore(boolean isHasMore) {

    }


    /**
     * A refresh first swaps in a new empty list. A non-empty argument then replaces the field with
     * the caller's own list object, not a copy, and does not append to it. A null or empty
     * argument keeps whatever is already there. notifyDataSetChanged runs directly here, so this
     * must be called on the main thread.
     */
    public void setRecommendListData(ArrayList<TypeProductItem> recommendList,boolean isrefresh) {
        if(isrefresh){
            this.mRecommendList=new ArrayList<>();
        }
        if(recommendList!=null &&!recommendList.isEmpty()){
            this.mRecommendList=recommendList;
        }
        notifyDataSetChanged();
    }

    /**
     * The flag and footer type are set before the refresh is posted, so the FooterHolder binds the
     * new footerType as a string.
     */
    public void showFooterView(int footerType) {
        this.isShowFooter = true;
        this.footerType = footerType;
        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }
    /**
     * This runnable is shared by showFooterView and hideFooterView, and it refreshes the whole
     * list.
     */
    public Runnable notifyFooterViewRunnable=new Runnable() {
        @Override
        public void run() {
            try {
                // Any exception thrown by the notification is swallowed.
                notifyDataSetChanged();
            }catch (Throwable e){

            }
        }
    };
}
