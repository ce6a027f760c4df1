/*
 * Fills a LinearLayout item with an inflated BannerView and feeds it the model's banners. The
 * banner is sized from the model or from a configured aspect ratio. A click opens the tapped
 * banner's link with module and page query parameters added, and records a banner_click event
 * carrying the home id and section set through setProperties. Pausing the holder stops the banner
 * and resuming it starts the banner again.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.Banner;
import com.welnelin.android.haoshiqi.home.model.DataModel;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.widget.BannerView;
import com.welnelin.android.haoshiqi.model.Config;

import java.util.ArrayList;
import java.util.HashMap;

@Deprecated
public class BannerHolder extends MultiTypeHolder<DataModel<Banner>> implements BannerView.OnItemClickListener {

    /**
     * Holds the holder's own list of banners; onBindData clears and refills it, and onItemClick
     * reads from it.
     */
    public ArrayList<Banner> mBannerData = new ArrayList<>();

    public BannerView bannerView;
    public String trackId;
    public int mHomeId;
    public int mPosition;

    public BannerHolder(View itemView, DataModel<Banner> itemData) {
        this(itemView, itemData, null);
    }

    public BannerHolder(View itemView, DataModel<Banner> itemData, String trackId) {
        super(itemView);

        // The banner is added with LinearLayout.LayoutParams, so any other container type is
        // rejected up front with IllegalArgumentException.
        if (!(itemView instanceof LinearLayout)) {
            throw new IllegalArgumentException("unsupported view type: " + itemView.getClass());
        }

        this.trackId = trackId;

        bannerView = (BannerView) View.inflate(itemView.getContext(), R.layout.layout_model_home_banner, null);

        Config config = Config.getLocalConfig();
        // This default width-to-height ratio applies when no local Config exists: a 1080 px wide
        // screen gives 1080 / 1.78, a height of 606 px.
        float bannerWH = 1.78f;
        if (config != null) {
            bannerWH = config.bannerWH;
        }
        int defaultHeight = (int) (itemView.getResources().getDisplayMetrics().widthPixels / bannerWH);
        int width = itemData.getWidth();
        int height = itemData.getHeight();
        // Explicit model dimensions take precedence over the ratio, but only when both are
        // positive.
        if (width > 0 && height > 0) {
            defaultHeight = (int) DipUtil.getScaledHeight(itemView.getContext(), width, height);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight);
        // Margins come from the model in dp and are converted to pixels.
        layoutParams.topMargin = DipUtil.dip2px(itemView.getContext(), itemData.getMarginTop());
        layoutParams.bottomMargin = DipUtil.dip2px(itemView.getContext(), itemData.getMarginBottom());

        bannerView.setLayoutParams(layoutParams);

        // Data is bound before the click listener is set and before the view joins the item
        // layout.
        onBindData(itemData);
        bannerView.setDuration(5);
        bannerView.setOnItemClickListener(this);
        ((LinearLayout) itemView).addView(bannerView);
    }

    @Override
    public void onBindData(DataModel<Banner> itemData) {
        // A null model keeps the previous list and just pushes it to the banner again.
        if (itemData != null) {
            this.itemData = itemData;
            mBannerData.clear();
            mBannerData.addAll(itemData.getList());
        }

        bannerView.setData(mBannerData, 4);
    }

    public void setProperties(int homeId, int position) {
        mHomeId = homeId;
        mPosition = position;
    }

    @Override
    public void onItemClick(int index) {
        // An index at or beyond the list size is ignored, so a click that arrives after the list
        // shrank does nothing.
        if (mBannerData != null && !mBannerData.isEmpty() && index < mBannerData.size()) {
            Banner item = mBannerData.get(index);
            String link = item.getLink();

            Uri.Builder uriBuilder = Uri.parse(link).buildUpon();
            uriBuilder.appendQueryParameter("module_name_class1", itemData.getComment());
            uriBuilder.appendQueryParameter("page_source", "首页");
            JumpService.jump(uriBuilder
                    .build().toString(), "banner");
            //埋点
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("page_name", "首页");
            properties.put("banner_name", "");
            properties.put("page_link", RouteMapped.format("/index"));
            properties.put("index", index);
            properties.put("page_link", item.getLink());
            properties.put("module_id", itemData.getId());
            properties.put("module_name", itemData.getComment());
            // section and home_id report 0 until setProperties has been called.
            properties.put("section", mPosition);
            properties.put("home_id", mHomeId);
            properties.put("module_name_class1", TextUtils.isEmpty(itemData.getComment()) ? "" : itemData.getComment());
            properties.put("module_name_class2", "");
            TrackEvent.Builder builder = TrackEvent.track();
            builder.value(properties);
            Tracker.trackAction("banner_click", builder.build());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerView != null) {
            bannerView.start();
        }
    }
}
