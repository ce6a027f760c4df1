/*
 * Shows a home page carousel that insets its slides by 15 dp on each side, pauses with the host,
 * and reports taps. The constructor inflates a BannerView, binds the given model right away, then
 * adds the view to the LinearLayout row, so the model passed in must not be null. onBindData sizes
 * the view from the model's width and height when both are positive, and otherwise from a
 * width-to-height ratio in the local Config. It also copies the banner list that onItemClick
 * indexes. onPause and onResume stop and restart playback, and setProperties feeds home id and
 * section to the click event.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.common.utils.FastClickUtils;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.Banner;
import com.welnelin.android.haoshiqi.home.model.BannerModel;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.widget.BannerView;
import com.welnelin.android.haoshiqi.model.Config;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 轮播
 */
public class ImageCarouselHolder extends MultiTypeHolder<BannerModel> implements BannerView.OnItemClickListener {

    /**
     * Inflated once per holder, before the first onBindData runs.
     */
    public BannerView bannerView;
    public ArrayList<Banner> mBannerData = new ArrayList<>();

    /**
     * Kept from the three-argument constructor; the two-argument form leaves it null.
     */
    public String trackId;
    public int mHomeId;
    public int mPosition;

    public ImageCarouselHolder(View itemView, BannerModel model) {
        this(itemView, model, null);
    }

    @Override
    public void onItemClick(int position) {
        if (FastClickUtils.isFastClick()) return;
        // Ignores a click that arrives before any bind or with an index past the current list.
        if (mBannerData == null || mBannerData.isEmpty() || position >= mBannerData.size()) return;
        final Banner item = mBannerData.get(position);
        // Keeps the banner's own link and appends the module comment and page source as query
        // parameters; the jump also receives the module id.
        Uri.Builder uriBuilder = Uri.parse(item.getLink()).buildUpon();
        uriBuilder.appendQueryParameter("module_name_class1", itemData.getComment());
        uriBuilder.appendQueryParameter("page_source", "首页");
        JumpService.jump(uriBuilder.build().toString(), itemData.getId());

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page_name", "首页");
        params.put("page_link", RouteMapped.format("/index"));
        params.put("index", position);
        params.put("banner_link", item.getLink());
        params.put("module_id", itemData.getId());
        params.put("home_id", mHomeId);
        params.put("module_name", itemData.getComment());
        params.put("section", mPosition);
        params.put("module_name_class1", TextUtils.isEmpty(itemData.getComment()) ? "" : itemData.getComment());
        params.put("module_name_class2", "");
        TrackEvent.Builder track = TrackEvent.track();
        track.value(params);
        Tracker.trackAction("banner_click", track.build());
    }

    @Override
    public void onPause() {
        super.onPause();
        if(bannerView != null) {
            // Stops the carousel while the host is paused; onResume restarts it.
            bannerView.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(bannerView != null) {
            bannerView.start();

        }
    }

    public void setProperties(int homeId, int position) {
        mHomeId = homeId;
        mPosition = position;
    }

    public ImageCarouselHolder(View itemView, BannerModel model, String id) {
        super(itemView);
        if (itemView instanceof LinearLayout) {
            trackId = id;
            bannerView = (BannerView) View.inflate(itemView.getContext(), R.layout.layout_model_home_carousel, null);
            // Bound before it is added to the row; this works because onBindData builds fresh
            // LinearLayout.LayoutParams instead of reading existing ones.
            onBindData(model);
            // model.isAuto() is read directly here, so a null model is not allowed.
            bannerView.setAutoPlay(model.isAuto());
            if(model.isAuto()) {
                if(model.getInterval() <= 0){ //默认显示5s
                    model.setInterval(5000);
                }
                bannerView.setDuration(model.getInterval()/1000);
            }
            bannerView.setOnItemClickListener(this);
            ((LinearLayout)itemView).addView(bannerView);
        } else {
            throw new IllegalArgumentException("unsupported view type: "+itemView.getClass());
        }
    }

    @Override
    public void onBindData(BannerModel model) {
        if(model != null) {
            this.itemData = model;

            Config config = Config.getLocalConfig();
            // Fallback width-to-height ratio, used when no local Config exists.
            float bannerWH = 1.78f;
            if(config != null){
                bannerWH = config.bannerWH;
            }

            // Truncated to whole pixels: a 1080 px wide screen at 1.78 gives 1080 / 1.78 = 606.7,
            // stored as 606.
            float screenHeight = (int)(itemView.getResources().getDisplayMetrics().widthPixels / bannerWH);

            // 15 dp in pixels, used both as the carousel's side padding and in the width
            // calculation below.
            int distance = DipUtil.dip2px(itemView.getContext(), 15); //显示左右各15dp的间隔
            //后台配置优先级 比configWH配置优先级高
            if(model.getWidth() > 0 && model.getHeight() > 0) { //后台配置width,height时才生效
                // Target slide width is the screen width minus the 15 dp padding on both sides,
                // minus another 30 raw pixels. At 1080 px wide and density 3 this gives 1080 - 90
                // - 30 = 960.
                int width = itemView.getResources().getDisplayMetrics().widthPixels - distance * 2 - 15 * 2;
                screenHeight = DipUtil.getScaledHeight(model.getWidth(), model.getHeight(), width);
            }
            // Fresh params on each bind, so margins from an earlier model never carry over.
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) screenHeight);
            layoutParam.topMargin = DipUtil.dip2px(itemView.getContext(), model.getMarginTop());
            layoutParam.bottomMargin = DipUtil.dip2px(itemView.getContext(), model.getMarginBottom());
            bannerView.setLayoutParams(layoutParam);

            bannerView.setCarouselPadding(distance, distance);
            bannerView.setAutoPlay(model.isAuto());
            // A non-positive interval is written back into the model as 5000, giving 5000 / 1000 =
            // 5 for setDuration and setData.
            if(model.getInterval() <= 0){//默认显示5s
                model.setInterval(5000);
            }
            if(model.isAuto()) {
                bannerView.setDuration(model.getInterval()/1000);
            }
            // Holder-owned copy that onItemClick indexes, replaced on every bind.
            mBannerData.clear();
            mBannerData.addAll(model.getList());
            bannerView.setData(mBannerData, model.getInterval()/1000);
        }
    }

}
