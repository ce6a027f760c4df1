/*
 * Shows the home page's auto-scrolling banner inside a LinearLayout row and reports taps on it.
 * The constructor inflates a BannerView into the row and registers this holder as its click
 * listener. onBindData then sizes the BannerView from the model's width and height, sets its
 * margins and play timing, and hands it a copy of the banner list. onItemClick indexes that same
 * copy, so a clicked position lines up with what the BannerView was given. setProperties supplies
 * the home id and section number, which only the click tracking uses.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页 banner 轮播用到的 holderview
 */
public class FlickImageHolder extends MultiTypeHolder<BannerModel> implements BannerView.OnItemClickListener {


    /**
     * Created once in the constructor; onBindData only reconfigures it.
     */
    public BannerView bannerView;
    /**
     * Holder-owned copy of the model's list, cleared and refilled on each bind; onItemClick
     * indexes into it.
     */
    public ArrayList<Banner> mBannerData = new ArrayList<>();

    /**
     * Set by setProperties and sent as home_id in the click event; mPosition below is sent as
     * section.
     */
    public int mHomeId;
    public int mPosition;

    @Override
    public void onItemClick(int position) {
        // Drops taps that FastClickUtils treats as too close together, so one double tap neither
        // opens two pages nor logs two events.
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
        params.put("banner_name", "");
        params.put("section", mPosition);
        // Stores an empty string in place of a null or empty comment, while module_name above gets
        // the raw value.
        params.put("module_name_class1", TextUtils.isEmpty(itemData.getComment()) ? "" : itemData.getComment());
        params.put("module_name_class2", "");
        TrackEvent.Builder track = TrackEvent.track();
        track.value(params);
        Tracker.trackAction("banner_click", track.build());
    }

    public void setProperties(int homeId, int position) {
        mHomeId = homeId;
        mPosition = position;
    }

    public FlickImageHolder(View itemView) {
        super(itemView);
        if (itemView instanceof LinearLayout) {
            LinearLayout container = (LinearLayout)itemView;
            container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Inflated with no parent, so the addView below gives it the container's default
            // LinearLayout.LayoutParams, which onBindData later casts and edits.
            bannerView = (BannerView) View.inflate(itemView.getContext(), R.layout.layout_model_home_banner, null);
            bannerView.setBackgroundColor(Color.WHITE);
            // Initial play duration; a bind with autoplay replaces it with interval / 1000, and
            // the default interval of 5000 gives the same 5.
            bannerView.setDuration(5);
            bannerView.setOnItemClickListener(this);
            container.addView(bannerView);
        } else {
            throw new IllegalArgumentException("unsupported view type: "+itemView.getClass());
        }
    }

    @Override
    public void onBindData(BannerModel model) {
        super.onBindData(model);
        if(model != null) {
            this.itemData = model;
            // Height in pixels computed by DipUtil from the model's width and height relative to
            // the screen width.
            int screenHeight = DipUtil.getHeightByScreenWidth(itemView.getContext(), model.getWidth(),model.getHeight());
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
            layoutParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParam.height = screenHeight;
            layoutParam.topMargin = DipUtil.dip2px(itemView.getContext(), model.getMarginTop());
            layoutParam.bottomMargin = DipUtil.dip2px(itemView.getContext(), model.getMarginBottom());
            bannerView.setLayoutParams(layoutParam);

            bannerView.setAutoPlay(model.isAuto());
            // A missing or non-positive interval is written back into the model as 5000, so later
            // reads see it too; 5000 / 1000 = 5 is then what setDuration and setData receive.
            if(model.getInterval() <= 0){
                model.setInterval(5000);
            }
            if(model.isAuto()) {
                bannerView.setDuration(model.getInterval()/1000);
            }
            mBannerData.clear();
            mBannerData.addAll(model.getList());
            bannerView.setData(mBannerData, model.getInterval()/1000);
        }
    }
}
