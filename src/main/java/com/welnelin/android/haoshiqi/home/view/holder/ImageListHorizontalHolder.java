/*
 * Lays out a module's images side by side in one horizontal LinearLayout row, with each image
 * tappable and tracked. Every bind first clears the row's children and the holder's image list, so
 * a recycled holder never keeps old images and a null model leaves the row empty. The screen width
 * is split evenly among the images, and each slot is shrunk by twice the model's left-right
 * margin. The row itself gets top, bottom and side margins from the model, converted from dp. Each
 * image's click listener jumps to its link and logs a banner_click event with its index, plus the
 * home id and section from setProperties.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.common.utils.FastClickUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.BaseModel;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 横向图片列表用到的 holderview
 */
public class ImageListHorizontalHolder extends MultiTypeHolder<BaseModel<ImageLink>> {

    /**
     * Refilled from the model on each bind; click listeners capture their item directly rather
     * than indexing into this list.
     */
    public ArrayList<ImageLink> mBannerData = new ArrayList<>();
    public int mHomeId;
    /**
     * Section number sent in the click event.
     */
    public int mPosotion;

    public ImageListHorizontalHolder(View itemView) {
        super(itemView);
        if (itemView instanceof LinearLayout) {
            ((LinearLayout)itemView).setOrientation(LinearLayout.HORIZONTAL);
            // The RecyclerView.LayoutParams set here are what onBindData casts and edits.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        } else {
            throw new IllegalArgumentException("unsupported view type: "+itemView.getClass());
        }
    }

    public void setProperties(int homeId, int posotion) {
        mHomeId = homeId;
        mPosotion = posotion;
    }

    @Override
    public void onBindData(BaseModel<ImageLink> model) {
        super.onBindData(model);
        // Cleared before the null check, so binding null empties the row.
        if(itemView instanceof LinearLayout) {
            ((LinearLayout)itemView).removeAllViews();
        }
        mBannerData.clear();
        if(model != null) {
            this.itemData = model;
            if (!(itemView instanceof LinearLayout)) return;
            LinearLayout container = (LinearLayout) itemView;
            int screenWidth = itemView.getResources().getDisplayMetrics().widthPixels;
            // 根据后台配置的marginLeftRight，计算单个view的宽度。
            int singleViewWidth = (model.getList() == null || model.getList().isEmpty()) ? screenWidth : screenWidth / model.getList().size();
            // The margin is subtracted twice as a raw value, while the container margins below are
            // converted from dp; with margin 10, each image gets 360 - 20 = 340 px.
            int realViewWidth = singleViewWidth - (model.getMarginLeftRight() > 0 ? model.getMarginLeftRight()  * 2 : 0);

            // 设置container尺寸和边距
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) container.getLayoutParams();
            // Full screen width, regardless of the side margins set below.
            lp.width = itemView.getResources().getDisplayMetrics().widthPixels;
            lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            lp.topMargin = model.getMarginTop() > 0 ? DipUtil.dip2px(itemView.getContext(), model.getMarginTop()) : 0;
            lp.bottomMargin = model.getMarginBottom() > 0 ? DipUtil.dip2px(itemView.getContext(), model.getMarginBottom()) : 0;
            lp.leftMargin = model.getMarginLeftRight() > 0 ? DipUtil.dip2px(itemView.getContext(), model.getMarginLeftRight()) : 0;
            lp.rightMargin = model.getMarginLeftRight() > 0 ? DipUtil.dip2px(itemView.getContext(), model.getMarginLeftRight()) : 0;
            container.setLayoutParams(lp);

            if (model.getList() != null) {
                mBannerData.addAll(model.getList());
            }
            if (!mBannerData.isEmpty()) {
                for(int i = 0; i < mBannerData.size(); i++) {
                    final ImageLink item = mBannerData.get(i);
                    // Copied to a final local so each listener logs its own index.
                    final int position = i;

                    final SimpleImageView imageView = new SimpleImageView(itemView.getContext());
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FastClickUtils.isFastClick()) return;
                            Uri.Builder uriBuilder = Uri.parse(item.getLink()).buildUpon();
                            // itemData is read when the tap happens, so it reflects whichever
                            // model is bound at that time.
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
                            params.put("section", mPosotion);
                            params.put("module_name_class1", TextUtils.isEmpty(itemData.getComment()) ? "" : itemData.getComment());
                            params.put("module_name_class2", "");
                            TrackEvent.Builder track = TrackEvent.track();
                            track.value(params);
                            Tracker.trackAction("banner_click", track.build());
                        }
                    });
                    // Every slot gets the same fixed pixel width; height follows the image
                    // content.
                    container.addView(imageView, new LinearLayout.LayoutParams(realViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                    // Passes the module's width and height, not each image's own, together with
                    // the slot width, so all images are sized on one basis.
                    imageView.setAnimImageURI(item.getImage().getUrl(), model.getWidth(), model.getHeight(), realViewWidth);
                }
            }
        }
    }
}
