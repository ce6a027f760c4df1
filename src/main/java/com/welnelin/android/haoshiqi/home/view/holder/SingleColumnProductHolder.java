/*
 * Renders one module of product rows as a vertical, non-scrolling RecyclerView inside a
 * FrameLayout. The constructor takes the module model and converts its dp margins to pixels, then
 * builds the list. onBindData passes the module's flags, comment, id, home id and section to
 * InnerAdapter, then hands it the products. Each inner row is a SingleProductHolder that also
 * reads the outer module's id and its first product's module position. Tracking data and the track
 * id are built from the first product.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.model.ProductModel;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.view.common.SingleProductHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class SingleColumnProductHolder extends MultiTypeHolder<ProductModel> {

    public RecyclerView mRecyclerView;
    public InnerAdapter mInnerAdapter;
    /**
     * Stays -1 until setProperties supplies the real section.
     */
    public int mSection = -1;
    public int mHomeid;
    public RecyclerView mGetRecyclerView;
    public SingleProductHolder.onSingleLongClickListener longClick;

    public SingleColumnProductHolder(View itemView, ProductModel itemData) {
        super(itemView);
        if (!(itemView instanceof FrameLayout)) {
            throw new IllegalArgumentException("unsupported view type: " + itemView.getClass() );
        }
        this.itemData = itemData;
        FrameLayout rootView = (FrameLayout) itemView;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (this.itemData != null) {
            layoutParams.topMargin = DipUtil.dip2px(itemView.getContext(), itemData.getMarginTop());
            layoutParams.bottomMargin = DipUtil.dip2px(itemView.getContext(), itemData.getMarginBottom());
        }
        rootView.setLayoutParams(layoutParams);
        mRecyclerView = new RecyclerView(itemView.getContext());
        // With nested scrolling and focus off, the inner list neither scrolls on its own nor takes
        // focus, and the outer list does the scrolling.
        mRecyclerView.setAnimationCacheEnabled(false);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
        // The adapter starts empty; rows appear once onBindData supplies products.
        mInnerAdapter = new InnerAdapter(itemView.getContext(), null);
        mRecyclerView.setAdapter(mInnerAdapter);
        rootView.addView(mRecyclerView);
    }

    @Override
    public HashMap<String, Object> getTrackData() {
        HashMap<String, Object> data = new HashMap<>();
        if (this.itemData.getList() != null && !this.itemData.getList().isEmpty()) {
            ProductItem item = this.itemData.getList().get(0);
            data.put("page_link", RouteMapped.format("/index"));
            data.put("module_id", itemData.getId());
            data.put("module_name", itemData.getComment());
            data.put("section", itemData.getPosition());
            data.put("index", item.modulePosition);
            data.put("biz_id", item.getBizId());
            data.put("biz_type", item.getBizName());
            data.put("sku_id", item .getSkuId());
            data.put("sku_name", item.getName());
            data.put("merchant_id", item.getMerchantId());
            data.put("start_time", System.currentTimeMillis());
            data.put("end_time", item.getExposureEndTime());
        }
        return data;
    }

    @Override
    public String getTrackId() {
        // Uses the first product's sku id, so sku 123 gives "id-123". An empty or missing list
        // falls back to the parent's id.
        if (this.itemData.getList() != null && !this.itemData.getList().isEmpty()) {
            return String.format("id-%s", this.itemData.getList().get(0).getSkuId());
        }
        return super.getTrackId();
    }

    @Override
    public void onUpdateData() {
        super.onUpdateData();
    }

    public void setProperties(int homeid, int section) {
        mHomeid = homeid;
        mSection = section;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mGetRecyclerView = recyclerView;
        mGetRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    /**
     * Handed to each inner row as it binds, so rows bound before this call keep the earlier
     * listener.
     */
    public void setSingleLongClickListener(SingleProductHolder.onSingleLongClickListener longClick) {
        this.longClick = longClick;
    }

    @Override
    public void onBindData(ProductModel data) {
        super.onBindData(data);
        // A null model leaves the adapter showing its previous rows.
        if (data == null) {
            return;
        }
        if (mInnerAdapter != null) {
            // Settings go in before setProductData, because its refresh binds rows using them.
            mInnerAdapter.setFlowCode(data.getFlowCode());
            mInnerAdapter.setButtonStyle(data.isShowProgress(), data.isProgressOptimize(), data.isShowSale());
            mInnerAdapter.setProperties(data.getComment(), data.getId(), mHomeid, mSection);
            mInnerAdapter.setProductData(data.getList());
        }
    }

    public class InnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public LayoutInflater inflater;
        public ArrayList<ProductItem> data;
        public String mModuleId, mComment;
        public ArrayList<String> flowCode;
        public int mHomeid, mSection;
        public boolean showProgress, progressOptimize, showSale;

        public InnerAdapter(Context context, ArrayList<ProductItem> items) {
            super();
            inflater = LayoutInflater.from(context);
            data = items;
            mSection = -1;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return data == null ? 0 : data.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SingleProductHolder) {
                SingleProductHolder sp = (SingleProductHolder) holder;
                sp.setIndex();
                sp.setButtonStyle(showProgress, progressOptimize, showSale);
                // Every row gets the module position of the outer model's first product, not one
                // of its own. The outer itemData must therefore hold at least one product when
                // rows bind.
                sp.setProperties(mComment, mModuleId, mHomeid, mSection, itemData.getList().get(0).modulePosition, "首页");
                sp.setSingleLongClickListener(longClick);
                sp.onBindData(data.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row holder is inflated from the same layout and given the outer module's id.
            return new SingleProductHolder(inflater.inflate(R.layout.layout_model_home_item_new_recommend, parent, false), itemData.getId());
        }

        public void setButtonStyle(boolean showProgress, boolean progressOptimize, boolean showSale) {
            this.showProgress = showProgress;
            this.progressOptimize = progressOptimize;
            this.showSale = showSale;
        }

        public void setFlowCode(ArrayList<String> flowCode) {
            this.flowCode = flowCode;
        }

        /**
         * Items are copied into the adapter's own list, so later changes to the model's list don't
         * affect it. The refresh is signalled at once, and posted again so it also runs on a later
         * message-queue pass.
         */
        public void setProductData(ArrayList<ProductItem> items) {
            if (data == null) {
                data = new ArrayList<>();
            }
            data.clear();
            if (items != null) {
                data.addAll(items);
            }
            notifyDataSetChanged();
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        public void setProperties(String comment, String id, int homeid, int section) {
            mComment = comment;
            mModuleId = id;
            mHomeid = homeid;
            mSection = section;
        }
    }

}
