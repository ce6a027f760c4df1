/*
 * Renders a module's image links as a vertical column inside one LinearLayout row of a
 * RecyclerView, with one SimpleImageView per link. The constructor rejects any item view that is
 * not a LinearLayout. onBindData clears the old views and copied list, applies the module's dip
 * margins, then builds and loads one view per entry. setProperties supplies the home id and
 * section that each click reports. A click either sends the user to login when the module needs a
 * phone number, or opens the link with extra query parameters and logs a banner click.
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
import com.welnelin.android.haoshiqi.model.User;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 竖向排列的banner图
 */
public class ImageListVerticalHolder extends MultiTypeHolder<BaseModel<ImageLink>> {
    /**
     * Copy of the bound module's list, rebuilt on every bind; each click listener uses the entry
     * it captured at bind time rather than reading this list.
     */
    public ArrayList<ImageLink> mBannerData = new ArrayList<>();

    /**
     * Reported as home_id in click tracking; stays 0 until setProperties is called.
     */
    public int mHomeId;
    /**
     * Reported as section in click tracking; also 0 until setProperties is called.
     */
    public int mPosition;


    /**
     * Failing fast here lets onBindData rely on the LinearLayout cast.
     */
    public ImageListVerticalHolder(View itemView) {
        super(itemView);

        if (itemView instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) itemView;
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // Full width, height from the stacked images.
            linearLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        } else {
            throw new IllegalArgumentException("unsupported view type: " + itemView.getClass());
        }
    }

    /**
     * Both values are read when a click happens, not at bind time, so calling this after binding
     * still changes what later clicks report.
     */
    public void setProperties(int homeId, int position) {
        mHomeId = homeId;
        mPosition = position;
    }

    @Override
    public void onBindData(BaseModel<ImageLink> data) {
        super.onBindData(data);
        if (itemView instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) itemView;
            // Views and the copied list are cleared before the null check, so binding null leaves
            // an empty row while itemData keeps the previous model.
            linearLayout.removeAllViews();
        }
        mBannerData.clear();

        if (null == data) {
            return;
        }
        itemData = data;
        if (!(itemView instanceof LinearLayout)) {
            return;
        }
        LinearLayout linearLayout = (LinearLayout) itemView;
        // The cast relies on the params set in the constructor still being
        // RecyclerView.LayoutParams.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) linearLayout.getLayoutParams();
        params.width = RecyclerView.LayoutParams.MATCH_PARENT;
        params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        // Each margin is converted from dip only when positive, and zero or negative becomes 0 px.
        // Left and right share one value, so marginLeftRight 8 gives the same pixel margin on both
        // sides.
        params.topMargin = data.getMarginTop() > 0 ? DipUtil.dip2px(itemView.getContext(), data.getMarginTop()) : 0;
        params.bottomMargin = data.getMarginBottom() > 0 ? DipUtil.dip2px(itemView.getContext(), data.getMarginBottom()) : 0;
        params.leftMargin = data.getMarginLeftRight() > 0 ? DipUtil.dip2px(itemView.getContext(), data.getMarginLeftRight()) : 0;
        params.rightMargin = data.getMarginLeftRight() > 0 ? DipUtil.dip2px(itemView.getContext(), data.getMarginLeftRight()) : 0;
        linearLayout.setLayoutParams(params);

        if (data.getList() != null) {
            mBannerData.addAll(data.getList());
        }
        // A missing or empty list stops here, after the margins are applied, leaving an empty row
        // that still has those margins.
        if (mBannerData.isEmpty()) {
            return;
        }

        for (int i = 0, c = mBannerData.size(); i < c; i++) {
            final ImageLink item = mBannerData.get(i);
            // Final copies give each listener its own entry and zero-based index.
            final int position = i;
            SimpleImageView imageView = new SimpleImageView(itemView.getContext());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are dropped before any navigation or tracking happens.
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    // 如果模块需要绑定手机
                    if (itemData.isNeedPhone() && (!User.isLogged() || TextUtils.isEmpty(User.getUserMobile()))) {
                        JumpService.jump(RouteMapped.format("/login"));
                        return;
                    }
                    // The link gets the module comment as module_name_class1 and a fixed page
                    // source, and the jump also passes the module id.
                    Uri.Builder builder = Uri.parse(item.getLink()).buildUpon();
                    builder.appendQueryParameter("module_name_class1", itemData.getComment());
                    builder.appendQueryParameter("page_source", "\u9996\u9875");
                    JumpService.jump(builder.build().toString(), itemData.getId());

                    // In the tracking payload, index is the image's place in the column and
                    // section is the position from setProperties. banner_name and
                    // module_name_class2 are sent empty, and an empty comment becomes "" for
                    // module_name_class1.
                    HashMap<String, Object> args = new HashMap<>();
                    args.put("page_name", "\u9996\u9875");
                    args.put("page_link", RouteMapped.format("/index"));
                    args.put("index", position);
                    args.put("banner_link", item.getLink());
                    args.put("module_id", itemData.getId());
                    args.put("home_id", mHomeId);
                    args.put("module_name", itemData.getComment());
                    args.put("banner_name", "");
                    args.put("section", mPosition);
                    args.put("module_name_class1", TextUtils.isEmpty(itemData.getComment()) ? "" : itemData.getComment());
                    args.put("module_name_class2", "");

                    Tracker.trackAction("banner_click", TrackEvent.track().value(args).build());
                }
            });
            // The view is added to the row first, then given the image URL together with the
            // image's width and height.
            linearLayout.addView(imageView);
            imageView.setAnimImageURI(item.getImage().getUrl(), item.getImage().getWidth(), item.getImage().getHeight());
        }
    }
}
