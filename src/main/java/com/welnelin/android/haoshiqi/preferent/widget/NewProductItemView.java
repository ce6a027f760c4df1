/*
 * Shows a list of ProductItem entries in a three-column RecyclerView grid and handles taps on
 * them. Callers set the module id, title and section with setProperties, then pass items to
 * setData, which builds a fresh InnerAdapter, copies those properties into it and loads the list.
 * On a tap the adapter opens either the item's own link or a detail route built from its ids,
 * adding module and page-source query parameters. It then records a product_click tracking event
 * with the item's prices, ids and position.
 */
package com.welnelin.android.haoshiqi.preferent.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.view.adapter.ProductMultiColumnAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class NewProductItemView extends ConstraintLayout {

    public RecyclerView mRecyclerView;
    public InnerAdapter adapter;
    public GridLayoutManager mLayoutManager;

    public String mType;
    public String mTitle;
    public int mSection;

    public NewProductItemView(Context context) {
        super(context);
        init(context);
    }

    public NewProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewProductItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates the layout straight into this view, so recycler_view must exist in
        // holder_reduce_item or the calls below fail on a null list.
        inflate(context, R.layout.holder_reduce_item, this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setAnimationCacheEnabled(false);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        // Nested scrolling and focus are switched off on the list, so it does not take scroll or
        // focus from an enclosing scrolling container.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Each call replaces the adapter, so state set on the previous adapter, such as a track id or
     * flow codes, is not carried over.
     */
    public void setData(ArrayList<ProductItem> mDataList) {
        adapter = new InnerAdapter(getContext());
        //设置adapter
        mRecyclerView.setAdapter(adapter);
        //设置布局管理器
        mLayoutManager = new GridLayoutManager(getContext(), 1);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // Only this three-span grid, in GridLayoutManager's default vertical orientation, is
        // attached; the one-span horizontal manager set up just above is replaced before use.
        mLayoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Reads the values stored by setProperties, which must be called first; mType is passed on
        // as the adapter's module id and mTitle as its comment.
        adapter.setProperties(mType, mTitle, mSection);
        adapter.setDataList(mDataList);
    }

    public void setProperties(String type, String title, int section) {
        mType = type;
        mTitle = title;
        mSection = section;
    }

    /**
     * Adapts a ProductItem list to ProductMultiColumnAdapter.ViewHolder rows and serves as the
     * click listener for those rows.
     */
    public static class InnerAdapter extends RecyclerView.Adapter<ProductMultiColumnAdapter.ViewHolder>
            implements ProductMultiColumnAdapter.OnItemClickListener {

        public ArrayList<ProductItem> mDataList;
        public LayoutInflater inflater;
        public ArrayList<String> flowCode;
        public String mComment;
        public String mModuleId;
        public int mSection;

        public String trackId;


        public InnerAdapter(Context context) {
            super();
            mDataList = new ArrayList<>();
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ProductMultiColumnAdapter.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof ProductMultiColumnAdapter.ViewHolder) {
                ProductMultiColumnAdapter.ViewHolder holder = viewHolder;
                holder.onBindData(mDataList.get(position));
            }
        }

        @NonNull
        @Override
        public ProductMultiColumnAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = inflater.inflate(R.layout.holder_preferent_newproduct_item, viewGroup, false);
            ProductMultiColumnAdapter.ViewHolder holder = new ProductMultiColumnAdapter.ViewHolder(view);
            // The adapter itself receives every holder's clicks through onItemClick.
            holder.setOnItemClickListener(this);
            return holder;
        }

        @Override
        public void onItemClick(int position, ProductItem item) {
            // A null item is ignored: no navigation and no tracking event.
            if (item != null) {
                // A non-empty link is opened with module_name_class1 and page_source appended;
                // with an empty link the detail route is formatted from bizId and skuId instead
                // and gets the same two parameters.
                if (!TextUtils.isEmpty(item.getLink())) {
                    Uri.Builder builder = Uri.parse(item.getLink()).buildUpon();
                    builder.appendQueryParameter("module_name_class1", mComment);
                    builder.appendQueryParameter("page_source", "首页");
                    // trackId stays null unless setTrackId was called on this adapter.
                    JumpService.jump(builder.build().toString(), trackId);
                } else {
                    Uri.Builder builder = Uri.parse(RouteMapped.format("/couple-detail?id=%s&productId=%s", item.getBizId(), item.getSkuId())).buildUpon();
                    builder.appendQueryParameter("module_name_class1", mComment);
                    builder.appendQueryParameter("page_source", "首页");
                    JumpService.jump(builder.build().toString(), trackId);
                }

                HashMap<String, Object> value = new HashMap<String, Object>();
                value.put("module_id", mModuleId);
                value.put("home_id", "");
                // An empty title falls back to the default module name here, while
                // module_name_class1 below falls back to an empty string.
                value.put("module_name", TextUtils.isEmpty(mComment) ? "精选推荐" : mComment);
                value.put("section", mSection);
                value.put("page_name", "特惠专区");
                value.put("page_link", "");
                // index is the adapter position passed in by the holder.
                value.put("index", position);
                value.put("sku_id", item.getSkuId());
                value.put("market_price", item.getMarketPrice());
                value.put("price", item.getPrice());
                value.put("merchant_id", item.getMerchantId());
                value.put("biz_id", item.getBizId());
                value.put("biz_type", item.getBizName());
                value.put("member_price", item.getMemberprice());

                value.put("module_name_class1", TextUtils.isEmpty(mComment) ? "" : mComment);
                value.put("module_name_class2", "");

                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(value);
                Tracker.trackAction("product_click", builder.build());
            }
        }

        //更新数据源
        public void setDataList(ArrayList<ProductItem> dataList) {
            // The adapter keeps its own list: a null or empty input leaves it empty, and later
            // changes to the caller's list are not seen.
            this.mDataList.clear();
            if (dataList != null && !dataList.isEmpty()) {
                this.mDataList.addAll(dataList);
            }
            // Rebinds every row, since no finer change information is tracked.
            notifyDataSetChanged();
        }

        public void setFlowCode(ArrayList<String> flowCode) {
            this.flowCode = flowCode;
        }

        /**
         * The parameter order is module id, title, section, matching what
         * NewProductItemView.setData passes.
         */
        public void setProperties(String moduleId, String title, int section) {
            this.mSection = section;
            mComment = title;
            mModuleId = moduleId;
        }

        public void setTrackId(String trackId) {
            this.trackId = trackId;
        }
    }
}
