/*
 * Binds a section made of a header and a single row of equally sized images, each linking
 * elsewhere. onBindData sets the header title and subtitle and, when the section has a link, a
 * view-all button whose click runs onBtnMoreClick. It then rebuilds the image row from scratch,
 * copying the items into mBannerData and adding one image view per item, each with its own click
 * handler. Both the header button and each image jump to a link and record a tracking event.
 */
package com.welnelin.android.haoshiqi.preferent.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.widget.RecommendHeader;
import com.welnelin.android.haoshiqi.home.model.BaseModel;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;

import java.util.ArrayList;

public class ImageHorizontalHolder extends MultiTypeHolder<BaseModel<ImageLink>> implements RecommendHeader.onBtnMoreListener{

    public RecommendHeader recommendHeader;
    public LinearLayout layoutIamge;
    public ArrayList<ImageLink> mBannerData = new ArrayList<>();

    public ImageHorizontalHolder(View itemView) {
        super(itemView);
        recommendHeader = itemView.findViewById(R.id.recommend_header);
        layoutIamge = itemView.findViewById(R.id.layout_iamge);
    }

    @Override
    public void onBtnMoreClick() {
        JumpService.jump(itemData.getLink());

        TrackEvent.Builder builder = TrackEvent.track();
        builder.put("page_name", "特惠专区页");
        builder.put("module_name", "热门榜单");
        Tracker.trackAction("view_all", builder.build());
    }

    @Override
    public void onBindData(BaseModel<ImageLink> data) {
        super.onBindData(data);
        if(data == null){
            return;
        }

        recommendHeader.setTitle(data.getTitle(),R.color.black,17);
        recommendHeader.setSubtitle(data.getSubTitle(),R.color.color_666666,12,false);
        if(!TextUtils.isEmpty(data.getLink())) {
            recommendHeader.setMore("查看全部", R.color.color_999999,12,0);
        }
        recommendHeader.setOnBtnMoreListener(this);

        // Clearing the list and removing the old views first matters because holders are reused:
        // without it, a rebound holder would stack the previous section's images beside the new
        // ones.
        mBannerData.clear();
        layoutIamge.removeAllViews();
        // the width below is divided by the item count
        if(data.getList() == null || data.getList().isEmpty()) {
            return;
        }
        int sw = itemView.getResources().getDisplayMetrics().widthPixels;
        int padding = DipUtil.dip2px(itemView.getContext(),32);
        // Each image takes an equal share of the screen width minus 32dp. For example, on a 1080
        // px wide screen where 32dp is 96 px, 3 items give (1080 - 96) / 3 = 328 px wide and 328 *
        // 0.75 = 246 px tall, a 4:3 box.
        int width = (sw - padding) / data.getList().size();
        int height = (int) (width * 0.75);
        if(data.getList() != null) {
            mBannerData.addAll(data.getList());
        }
        if(!mBannerData.isEmpty()) {

            for (int i = 0; i < mBannerData.size(); i++) {

                ImageLink link = mBannerData.get(i);
                SimpleImageView imageView = new SimpleImageView(itemView.getContext());
                int lr = DipUtil.dip2px(itemView.getContext(), 2);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Outer edges get no margin and inner edges 2dp, so neighbouring images sit 4dp
                // apart while the row stays flush with its container.
                params.setMargins(i == 0 ? 0 : lr, 0, i == mBannerData.size() - 1 ? 0 : lr, 0);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                params.width = width;
                params.height = height;
                imageView.setLayoutParams(params);
                imageView.setImageURI(link.getImage().getUrl());
                layoutIamge.addView(imageView);
                // A copy of i is taken because the anonymous listener can only capture effectively
                // final locals. The tracked index is this value plus one, so the first image
                // reports 1.
                int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpService.jump(link.getLink());

                        TrackEvent.Builder builder = TrackEvent.track();
                        builder.put("page_name", "特惠专区页");
                        builder.put("index", position + 1);
                        Tracker.trackAction("click_ranking_list", builder.build());
                    }
                });
            }
        }

    }
}
