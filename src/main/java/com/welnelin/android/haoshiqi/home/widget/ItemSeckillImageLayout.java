/*
 * Shows one image of a flash-sale module and, on tap, opens its link and reports a banner_click
 * tracking event. setImageData loads the image with Glide and binds the click handler with the
 * per-item data. setProperties stores the home id, section and type, which the handler reads only
 * at tap time, so the two calls may come in either order.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.ImageLink;

import java.util.HashMap;
import java.util.Map;

public class ItemSeckillImageLayout extends LinearLayout {
    public ImageView simpleImageView;
    public int mHomeId;
    public int mSection;
    public String mType;

    public ItemSeckillImageLayout(Context context) {
        super(context);
        initView(context);
    }

    public ItemSeckillImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ItemSeckillImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_seckill_imageview, this);

        simpleImageView = findViewById(R.id.simple_image);
    }

    public void setImageData(final ImageLink imageLink, final String comment, final String moduleId, final int position, final String type) {
        // imageLink and its image must be non-null here, since both are dereferenced before
        // anything else.
        Glide.with(simpleImageView).load(imageLink.getImage().getUrl()).into(simpleImageView);
        simpleImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty link nothing opens, but the tracking event below is still sent.
                if (!TextUtils.isEmpty(imageLink.getLink())) {
                    // The module name and a page-source value are added as extra query parameters
                    // to whatever query the link already has.
                    Uri.Builder builder = Uri.parse(imageLink.getLink()).buildUpon();
                    builder.appendQueryParameter("module_name_class1", comment);
                    builder.appendQueryParameter("page_source", "首页");
                    JumpService.jump(builder.build().toString());
                }

                Map<String, Object> map = new HashMap<>();
                map.put("module_id", moduleId);
                map.put("home_id", mHomeId);
                map.put("module_name", comment);
                // The argument type comes first and the stored mType second, e.g. "a" and "b" give
                // "a/b".
                map.put("banner_name", type + "/" + mType);
                map.put("section", mSection);
                map.put("page_name", "首页");
                map.put("page_link", RouteMapped.format("/index"));
                map.put("index", position);
                map.put("banner_link", imageLink.getLink());

                // module_name keeps comment as given, while this key turns a null or empty comment
                // into "".
                map.put("module_name_class1", TextUtils.isEmpty(comment) ? "" : comment);
                map.put("module_name_class2", "");
                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(map);
                Tracker.trackAction("banner_click", builder.build());
            }
        });
    }
    public void setProperties(int mHomeId, int mSection,String mType) {
        this.mHomeId = mHomeId;
        this.mSection = mSection;
        this.mType = mType;
    }
}
