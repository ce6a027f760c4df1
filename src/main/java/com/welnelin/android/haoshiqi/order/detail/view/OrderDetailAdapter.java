/*
 * Lays out an order detail screen as one RecyclerView. Position 0 is the order header when an
 * Order is set, then come the recommendation items, then an optional footer. getItemCount and
 * getItemViewType both offset positions by one while mOrder is non-null, and onBindViewHolder uses
 * the same offset to reach the list. The footer is counted only when it is shown and the list is
 * non-empty. setOrder, setRecommendListData and the footer methods post full-list refreshes to the
 * main thread through two runnables that swallow any throwable.
 */
package com.welnelin.android.haoshiqi.order.detail.view;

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
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;
import com.welnelin.android.haoshiqi.profile.widget.ProductListTitleBarHolder;

import java.util.ArrayList;

public class OrderDetailAdapter extends RecyclerView.Adapter {

    /**
     * These type values differ from the ones in RecommendlistAdapter.
     */
    public static final int TYPE_FOOTER = -1;

    public static final int TYPE_RECOMMIMG=-2;

    public static final int TYPE_PRODUCT =-3;

    public static final int TYPE_ORDERDETAIL = -4;

    public static final int TYPE_RECOMMEND_TITLE_BAR=-5;

    public LayoutInflater mInflater;
    public ArrayList<TypeProductItem> mRecommendList=new ArrayList<>();
    public boolean isShowFooter=false;
    public Order mOrder;
    public int footerType=0;
    public OrderDetailAdapter(Context context){
        mInflater=LayoutInflater.from(context);

    }

    public int getFooterType() {
        return footerType;
    }

    @Override
    public int getItemCount() {
        // Example: with an order set, 4 items and the footer shown, the count is 6. With no items
        // the footer is not counted, so only the order row (count 1) remains.
        return  mRecommendList.size()+(isShowFooter()&&!mRecommendList.isEmpty()?1:0)+(mOrder!=null?1:0);
    }

    @Override
    public int getItemViewType(int position) {
        // The default is the footer type, so an item with an unrecognised commend type gets a
        // footer holder.
        int type=TYPE_FOOTER;
        // The order header always takes position 0 when present.
        if(position==0&&mOrder!=null){
            return TYPE_ORDERDETAIL;
        }
        if(!mRecommendList.isEmpty()){
            if(isShowFooter()&&position==getItemCount()-1){
                return TYPE_FOOTER;
            }
        }
        if(mRecommendList==null||mRecommendList.isEmpty()){
            return  TYPE_FOOTER;
        }
        // The list index drops the header row. For example, with an order set, position 3 reads
        // item 2.
        if(mRecommendList.get(position-(mOrder!=null?1:0)).getCommendType().equals("recommend_title_bar")){
            return TYPE_RECOMMEND_TITLE_BAR;
        }
        if(mRecommendList.get(position-(mOrder!=null?1:0)).getCommendType().equals("recomm_banner")){
            type=TYPE_RECOMMIMG;
        }else if(mRecommendList.get(position-(mOrder!=null?1:0)).getCommendType().equals("recomm_product")){
            type=TYPE_PRODUCT;
        }
        return  type;
    }
    /**
     * 是否有商品数据？
     * @return
     */
    public boolean hasProductData(){
        return  !this.mRecommendList.isEmpty();
    }

    public void hideFooterView() {
        isShowFooter=false;
        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }

    /**
     * 是否显示页脚
     * @return
     */
    public boolean isShowFooter() {
        return isShowFooter;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder instanceof RecommendProductHolder){
            RecommendProductHolder recommendProductHolder=(RecommendProductHolder)viewHolder;
            recommendProductHolder.enableLongClick(false);
            // Product rows in the order detail get the button style set before binding.
            recommendProductHolder.setButtonStyle(true,true);
            // The item must be a ProductItem, or the cast throws ClassCastException.
            recommendProductHolder.onBindData((ProductItem) mRecommendList.get(position-(mOrder!=null?1:0)));
        }else if(viewHolder instanceof FooterHolder){
            ((FooterHolder) viewHolder).onBindData(String.valueOf(footerType));
        }else if(viewHolder instanceof ImageBannerHolder){
            ((ImageBannerHolder) viewHolder).onBindData((ImageLink) mRecommendList.get(position-(mOrder!=null?1:0)));
        }else if(viewHolder instanceof OrderDetailListHolder) {
            ((OrderDetailListHolder) viewHolder).onBindData(mOrder);
        }else if(viewHolder instanceof ProductListTitleBarHolder){
            ((ProductListTitleBarHolder) viewHolder).onBindData("为你推荐");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder=null;
        switch (i) {
            case TYPE_RECOMMEND_TITLE_BAR:
                viewHolder = new ProductListTitleBarHolder(mInflater.inflate(R.layout.layout_model_product_list_titlebar_holder, viewGroup, false));
                break;
            case TYPE_PRODUCT:
                viewHolder = new RecommendProductHolder(mInflater.inflate(R.layout.layout_model_recommend_item_product_2, viewGroup, false), "c_pdr2");
                break;
            case TYPE_RECOMMIMG:
                viewHolder=new ImageBannerHolder(new FrameLayout(viewGroup.getContext()));
                break;
            case TYPE_FOOTER:
                viewHolder =new FooterHolder(mInflater.inflate(R.layout.layout_model_footer,viewGroup,false),"");
                break;
            case TYPE_ORDERDETAIL:
                viewHolder=new OrderDetailListHolder(mInflater.inflate(R.layout.orderdetail_holder,viewGroup,false));
                break;
            // Any other view type falls back to a footer holder.
            default:
                viewHolder =new FooterHolder(mInflater.inflate(R.layout.layout_model_footer,viewGroup,false),"");
                break;
        }
       return viewHolder;
    }

    /**
     * A null order is ignored and the previous order is kept, but a refresh is still posted.
     */
    public void setOrder(Order order){
        if(order!=null){
            this.mOrder=order;
        }

        TaskExecutors.getInstance().mainThread().execute(notifyRunnable);
    }

    /**
     * Items are copied into the adapter's own list. A fresh load clears it first; otherwise new
     * items are appended after the existing ones. A null or empty argument only triggers the
     * refresh.
     */
    public void setRecommendListData(ArrayList<TypeProductItem>recommendlist,boolean isFresh){
        if(isFresh){
            this.mRecommendList.clear();
        }
        if(recommendlist!=null&&!recommendlist.isEmpty()){
            this.mRecommendList.addAll(recommendlist);
        }
        TaskExecutors.getInstance().mainThread().execute(notifyRunnable);
    }

    public void showFooterView(int footerType) {
        this.isShowFooter = true;
        this.footerType = footerType;
        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }

    /**
     * Shared by showFooterView and hideFooterView.
     */
    public Runnable notifyFooterViewRunnable=new Runnable() {
        @Override
        public void run() {
            try {
                // Any exception thrown by the footer refresh is swallowed.
                notifyDataSetChanged();
            }catch (Throwable e){

            }
        }
    };
    /**
     * Posted by setOrder and setRecommendListData. It does the same full refresh as the footer
     * runnable and also swallows any throwable.
     */
    public Runnable notifyRunnable=new Runnable() {
        @Override
        public void run() {
            try {
                notifyDataSetChanged();
            }catch (Throwable e){

            }
        }
    };
}
