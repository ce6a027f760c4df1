/*
 * Renders a merchant block on the product detail screen: a MerchantSummary with logo, name, sold
 * count, badge and notice, a horizontal RecyclerView of the shop's display-window items, and a
 * go-to-shop button. onBindData fills the window list through ProductShopRecommAdapter. It then
 * calls processMerchant, which fills the summary and installs click handlers that open the
 * merchant's schema and log commoditydetail_option events. setProperties supplies the module names
 * passed to the adapter and the base tracking map that each click copies.
 */
package com.welnelin.android.haoshiqi.product.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.model.Merchant;
import com.welnelin.android.haoshiqi.product.ProductShopRecommAdapter;
import com.welnelin.android.haoshiqi.widget.MerchantSummary;

import java.util.HashMap;

/**
 * Description: 橱窗陈列
 */
public class ProductShopWindowHolder extends MultiTypeHolder<Merchant> {
    public RecyclerView mRecyclerView;
    public MerchantSummary mMerchantSummary;
    public TextView btnGoToShop;

    public ProductShopRecommAdapter shopRecommAdapter;

    public String mModuleNameClass1 = "";
    public String mModuleNameClass2 = "";
    /**
     * Starts as an empty map, so a click before setProperties still copies a non-null map.
     * setProperties replaces it by reference and does not copy it.
     */
    public HashMap<String, Object> properties = new HashMap<>();

    public void setViewAttach() {

    }

    public void setViewDetach() {

    }

    public ProductShopWindowHolder(View itemView) {
        super(itemView);
        mRecyclerView = itemView.findViewById(R.id.recycler_view);
        mMerchantSummary = itemView.findViewById(R.id.merchant_summary);
        btnGoToShop = itemView.findViewById(R.id.btn_go_to_shop);
        // The horizontal list sits inside the scrolling detail page, so it is kept from taking
        // focus and from joining nested scrolling with the outer page.
        mRecyclerView.setAnimationCacheEnabled(false);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        // One adapter is created per holder and kept; each bind only swaps its data.
        shopRecommAdapter = new ProductShopRecommAdapter(itemView.getContext());
        mRecyclerView.setAdapter(shopRecommAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void setProperties(String moduleNameClass1,
                              String moduleNameClass2, HashMap<String, Object> properties) {
        this.mModuleNameClass1 = moduleNameClass1;
        this.mModuleNameClass2 = moduleNameClass2;
        this.properties = properties;
    }

    @Override
    public void onBindData(Merchant itemData) {
        super.onBindData(itemData);

        // An empty list, or one with fewer than three window items, hides the list entirely. In
        // that case the adapter keeps its old data, which stays out of view.
        if (itemData.displayWindowList == null || itemData.displayWindowList.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            if (itemData.displayWindowList.size() >= 3) {
                mRecyclerView.setVisibility(View.VISIBLE);
                shopRecommAdapter.setData(itemData.displayWindowList);
                // The third argument is a fixed module name for this shop-window section, set
                // alongside the stored module names.
                shopRecommAdapter.setProperties(mModuleNameClass1, mModuleNameClass2,"店铺橱窗");
            } else {
                mRecyclerView.setVisibility(View.GONE);
            }
        }

        // processMerchant reads the holder's itemData field, not this method's parameter.
        processMerchant();
        mMerchantSummary.setScoreInfo(itemData);
    }

    private void processMerchant() {
        mMerchantSummary.setLogo(itemData.logo);
        mMerchantSummary.setName(itemData.name);
        // The sold count is inserted as-is into the '已售:%s件' text, and an empty count clears the
        // subtitle.
        if (!TextUtils.isEmpty(itemData.selledCnt)) {
            mMerchantSummary.setSubTitle(String.format("已售:%s件", itemData.selledCnt));
        } else {
            mMerchantSummary.setSubTitle("");
        }
        // The badge is shown only when isShowOpenTag is 1 and the description is non-empty. A
        // missing badge or notice is cleared, so a reused holder shows none of the last merchant's.
        if (itemData.isShowOpenTag==1 && !TextUtils.isEmpty(itemData.openTagDesc)) {
            mMerchantSummary.showBadgeTag(itemData.openTagDesc);
        } else {
            mMerchantSummary.showBadgeTag("");
        }
        if (!TextUtils.isEmpty(itemData.notice)) {
            mMerchantSummary.setNotice(itemData.notice);
        } else {
            mMerchantSummary.setNotice("");
        }
        // Both listeners are rebuilt on every bind and read the itemData field when clicked, so
        // they act on the currently bound merchant.
        mMerchantSummary.setOnViewClickListener(new MerchantSummary.OnViewClickListener() {
            @Override
            public void onViewClick(int viewId) {
                JumpService.jump(itemData.schema);
                // Every view in the summary opens the shop, but only view id 1 is logged, as an
                // enter-shop event.
                if (viewId == 1) {
                    HashMap<String, Object>properties = new HashMap<>(ProductShopWindowHolder.this.properties);
                    properties.put("option_type","进入店铺");
                    TrackEvent.Builder builder = TrackEvent.track();
                    builder.value(properties);
                    Tracker.trackAction("commoditydetail_option", builder.build());
                }
            }
        });

        btnGoToShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpService.jump(itemData.schema);
                // Copies the base map so that option_type is added to this event only.
                HashMap<String, Object>properties = new HashMap<>(ProductShopWindowHolder.this.properties);
                properties.put("option_type","进店逛逛");
                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(properties);
                Tracker.trackAction("commoditydetail_option", builder.build());
            }
        });
    }
}
