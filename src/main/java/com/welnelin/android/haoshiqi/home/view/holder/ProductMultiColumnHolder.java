/*
 * Shows a home-page product module as a grid of two or three columns inside the FrameLayout item
 * view, and turns item taps into navigation plus a click tracking event. The constructor builds
 * the grid and adapter, binds the initial model, then sizes and pads the container by column
 * count. Later binds push the model's list, button styles and module info into the adapter.
 * setProperties supplies the home id and section, which the adapter gets on the next bind and
 * click tracking reads directly.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.platform.router.Scheme;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.model.ProductModel;
import com.welnelin.android.haoshiqi.home.view.adapter.ProductMultiColumnAdapter;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;

import java.util.HashMap;

public class ProductMultiColumnHolder extends MultiTypeHolder<ProductModel> implements ProductMultiColumnAdapter.OnItemClickListener {
    public ProductMultiColumnAdapter mProductAdapter;
    public GridLayoutManager mLayoutManager;
    /**
     * Set from the model type in the constructor and used only for the container's side padding;
     * the grid's span count is set separately in onBindData.
     */
    public int column = 3;

    public boolean showProgress;
    public boolean showSale;

    public boolean progressOptimize;

    /**
     * Home id and section from setProperties; both stay zero until it is called.
     */
    public int mHomeid;
    public int mSection;
    // 解析路由scheme
    public Scheme scheme;
    /**
     * Read from the last clicked item's link; clicks on items without a link keep the earlier
     * values, -1 until any link has been clicked.
     */
    public int id = -1;
    public int type = -1;

    public ProductMultiColumnHolder(View view, ProductModel data) {
        super(view);
        RecyclerView recyclerView = new RecyclerView(view.getContext());
        recyclerView.setAnimationCacheEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        mLayoutManager = new GridLayoutManager(view.getContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        mProductAdapter = new ProductMultiColumnAdapter(view.getContext());
        recyclerView.setAdapter(mProductAdapter);
        mProductAdapter.setOnItemClickListener(this);
        if (data != null) {
            // Only the type c-product-col3 gives three columns; any other type, null included,
            // gives two.
            column = "c-product-col3".equals(data.getType()) ? 3 : 2;
        }
        // This bind runs before setProperties can be called, so the adapter first receives a home
        // id and section of zero.
        onBindData(data);

        FrameLayout frameLayout = (FrameLayout) view;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (data != null) {
            // Zero or negative margins become zero; positive ones are dp values converted to
            // pixels.
            lp.topMargin = data.getMarginTop() > 0 ? DipUtil.dpToPx(view.getContext(), data.getMarginTop()) : 0;
            lp.bottomMargin = data.getMarginBottom() > 0 ? DipUtil.dpToPx(view.getContext(), data.getMarginBottom()) : 0;
            lp.leftMargin = data.getMarginLeftRight() > 0 ? DipUtil.dpToPx(view.getContext(), data.getMarginLeftRight()) : 0;
            lp.rightMargin = data.getMarginLeftRight() > 0 ? DipUtil.dpToPx(view.getContext(), data.getMarginLeftRight()) : 0;
        }
        frameLayout.setLayoutParams(lp);
        // Side padding is 10 for three columns and 5 for two, both passed through DipUtil.dpToPx.
        frameLayout.setPadding(DipUtil.dpToPx(view.getContext(), column == 3 ? 10 : 5), 0, DipUtil.dpToPx(view.getContext(), column == 3 ? 10 : 5), 0);
        frameLayout.addView(recyclerView);
    }

    @Override
    public HashMap<String, Object> getTrackData() {
        HashMap<String, Object> map = new HashMap<>();
        // The module is described by its first product; a null or empty list falls back to the
        // base holder's track data.
        if (itemData.getList() != null && !itemData.getList().isEmpty()) {
            ProductItem productModel = itemData.getList().get(0);
            map.put("page_link", RouteMapped.format("/index"));
            map.put("module_id", itemData.getId());
            map.put("module_name", itemData.getComment());
            map.put("section", itemData.getPosition());
            map.put("index", productModel.modulePosition);
            map.put("biz_id", productModel.getBizId());
            map.put("biz_type", productModel.getBizName());
            map.put("sku_id", productModel.getSkuId());
            map.put("sku_name", productModel.getName());
            map.put("merchant_id", productModel.getMerchantId());
            map.put("start_time", ServerTimeUtils.getServerTime());
            return map;
        }
        return super.getTrackData();
    }

    @Override
    public void onItemClick(int position, ProductItem item) {
        if (item != null) {
            if (!TextUtils.isEmpty(item.getLink())) {
                //跳转路由
                Uri uri = Uri.parse(item.getLink());
                Uri.Builder uriBuilder = uri.buildUpon();
                uriBuilder.appendQueryParameter("module_name_class1", itemData.getComment());
                uriBuilder.appendQueryParameter("page_source", "首页");
                uri = uriBuilder.build();

                JumpService.jump(uri.toString(), itemData.getId());
                // The raw link, without the appended parameters, is parsed again to read id and
                // type for the tracking event below.
                scheme = Scheme.from(Uri.parse(item.getLink()));
                id = scheme.getInt("id");
                type = scheme.getInt("type");
            } else {
                //跳转拼团
                String route = RouteMapped.format("/couple-detail?id=%s&productId=%s", item.getBizId(), item.getSkuId());
                Uri uri = Uri.parse(route);
                Uri.Builder uriBuilder = uri.buildUpon();
                uriBuilder.appendQueryParameter("module_name_class1", itemData.getComment());
                uriBuilder.appendQueryParameter("page_source", "首页");
                uri = uriBuilder.build();
                JumpService.jump(uri.toString(), itemData.getId());
            }

            HashMap<String, Object> map = new HashMap<>();
            map.put("module_id", itemData.getId());
            map.put("home_id", mHomeid);
            map.put("module_name", itemData.getComment());
            map.put("section", mSection);
            map.put("page_name", "首页");
            map.put("page_link", RouteMapped.format("/index"));
            map.put("index", position);
            map.put("sku_id", item.getSkuId());
            map.put("market_price", item.getMarketPrice());
            map.put("price", item.getPrice());
            map.put("merchant_id", item.getMerchantId());
            // biz_id and biz_type come from the fields set in the link branch, not from the
            // clicked item.
            map.put("biz_id", id);
            map.put("biz_type", type);
            map.put("member_price", item.getMemberprice());
            map.put("module_name_class1", TextUtils.isEmpty(itemData.getComment()) ? "" : itemData.getComment());
            map.put("module_name_class2", "");
            TrackEvent.Builder builder = TrackEvent.track();
            builder.value(map);
            Tracker.trackAction("product_click", builder.build());
        }
    }

    public void onResume(boolean resume) {
        // Only a true flag is forwarded to the adapter; false does nothing.
        if (resume) mProductAdapter.setOnResume();
    }

    @Override
    public void onUpdateData() {
        super.onUpdateData();
    }

    public void setProperties(int mHomeid, int mSection) {
        this.mHomeid = mHomeid;
        this.mSection = mSection;
    }

    @Override
    public void onBindData(ProductModel data) {
        super.onBindData(data);
        if (data != null) {
            mProductAdapter.setTrackId(data.getId());
            // The span count is recomputed from the type on every bind and passed to the adapter
            // along with the list.
            mLayoutManager.setSpanCount("c-product-col3".equals(data.getType()) ? 3 : 2);
            mProductAdapter.setButtonStyle(data.isShowSimilar(), data.isShowSale());
            mProductAdapter.setDataList(data.getList(), mLayoutManager.getSpanCount());
            mProductAdapter.setmoduleId(data.getId(),data.getComment(),mHomeid,mSection);
        }
    }

}
