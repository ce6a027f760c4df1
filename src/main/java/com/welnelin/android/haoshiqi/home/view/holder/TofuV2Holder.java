/*
 * Renders one home-page tofu module. It sizes the row from the DataModel, then picks a grid widget
 * by the model's layout string and fills it with the model's Banner list. Each bind clears the row
 * and adds a new widget, so a recycled holder never shows the previous module's cells. The shared
 * listener turns a tap on a cell into navigation through JumpService and then a banner_click
 * tracking event. That event uses itemData inherited from MultiTypeHolder plus the home id and
 * section stored by setProperties.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.Banner;
import com.welnelin.android.haoshiqi.home.model.DataModel;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.widget.TofuLayout;
import com.welnelin.android.haoshiqi.home.widget.Tofu_1_11_Layout;
import com.welnelin.android.haoshiqi.home.widget.Tofu_1_12_Layout;
import com.welnelin.android.haoshiqi.home.widget.Tofu_1_1_Layout;
import com.welnelin.android.haoshiqi.home.widget.Tofu_1_2_2_Layout;
import com.welnelin.android.haoshiqi.home.widget.Tofu_1_Layout;
import com.welnelin.android.haoshiqi.home.widget.Tofu_2_2_2_Layout;
import com.welnelin.android.haoshiqi.home.widget.Tofu_2_2_Layout;

import java.util.HashMap;

public class TofuV2Holder extends MultiTypeHolder<DataModel<Banner>> {
    public boolean init = false;

    /**
     * Both stay 0 until setProperties is called; the listener reports them as home_id and section.
     */
    public int mHomeId;
    public int mPosition;

    public TofuV2Holder(View itemView) {
        super(itemView);
    }

    public void setProperties(int homeId, int position) {
        this.mHomeId = homeId;
        this.mPosition = position;
    }

    @Override
    public void onBindData(DataModel<Banner> dataModel) {
        super.onBindData(dataModel);

        if (!init) {
            // The value named width becomes the row height, while the width is fixed to
            // MATCH_PARENT; the top and bottom margins are converted with DipUtil.dip2px.
            int width = DipUtil.getRatioHeight(itemView.getContext(), dataModel.getWidth(), dataModel.getHeight());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
            params.topMargin = DipUtil.dip2px(itemView.getContext(), dataModel.getMarginTop());
            params.bottomMargin = DipUtil.dip2px(itemView.getContext(), dataModel.getMarginBottom());
            itemView.setLayoutParams(params);
        }

        String type;
        FrameLayout layout;
        layout = ((FrameLayout) itemView);
        // Clearing first stops widgets from stacking when the holder is bound again with another
        // module.
        layout.removeAllViews();
        // Switching on a String throws NullPointerException if getLayout() returns null. The tag
        // given to each widget is the type followed by the layout: for example, type banner with
        // layout 2-2 gives banner2-2, which later reaches onItemClick and JumpService.jump.
        switch (dataModel.getLayout()) {
            case "1-@hide":
                Tofu_1_Layout tofu_1_Layout = new Tofu_1_Layout(itemView.getContext());
                type = dataModel.getType() + dataModel.getLayout();
                tofu_1_Layout.setOnItemClickListener(listener, type);
                tofu_1_Layout.setData(dataModel.getList());
                layout.addView(tofu_1_Layout);
                break;
            case "1-1":
                Tofu_1_1_Layout tofu_1_1_Layout = new Tofu_1_1_Layout(itemView.getContext());
                type = dataModel.getType() + dataModel.getLayout();
                tofu_1_1_Layout.setOnItemClickListener(listener, type);
                tofu_1_1_Layout.setData(dataModel.getList());
                layout.addView(tofu_1_1_Layout);
                break;
            case "1-11":
                Tofu_1_11_Layout tofu_1_11_layout = new Tofu_1_11_Layout(itemView.getContext());
                type = dataModel.getType() + dataModel.getLayout();
                tofu_1_11_layout.setOnItemClickListener(listener, type);
                tofu_1_11_layout.setData(dataModel.getList());
                layout.addView(tofu_1_11_layout);
                break;
            case "1-12":
                Tofu_1_12_Layout tofu_1_12_Layout = new Tofu_1_12_Layout(itemView.getContext());
                type = dataModel.getType() + dataModel.getLayout();
                tofu_1_12_Layout.setOnItemClickListener(listener, type);
                tofu_1_12_Layout.setData(dataModel.getList());
                layout.addView(tofu_1_12_Layout);
                break;
            case "1-2-2":
                Tofu_1_2_2_Layout tofu_1_2_2_Layout = new Tofu_1_2_2_Layout(itemView.getContext());
                type = dataModel.getType() + dataModel.getLayout();
                tofu_1_2_2_Layout.setOnItemClickListener(listener, type);
                tofu_1_2_2_Layout.setData(dataModel.getList());
                layout.addView(tofu_1_2_2_Layout);
                break;
            case "2-2":
                Tofu_2_2_Layout tofu_2_2_Layout = new Tofu_2_2_Layout(itemView.getContext());
                type = dataModel.getType() + dataModel.getLayout();
                tofu_2_2_Layout.setOnItemClickListener(listener, type);
                tofu_2_2_Layout.setData(dataModel.getList());
                layout.addView(tofu_2_2_Layout);
                break;
            case "2-2-2":
                Tofu_2_2_2_Layout tofu_2_2_2_Layout = new Tofu_2_2_2_Layout(itemView.getContext());
                type = dataModel.getType() + dataModel.getLayout();
                tofu_2_2_2_Layout.setOnItemClickListener(listener, type);
                tofu_2_2_2_Layout.setData(dataModel.getList());
                layout.addView(tofu_2_2_2_Layout);
                break;
            // Any layout string not matched above, such as 3-3, collapses the row to zero height,
            // and these new params also drop the margins set earlier.
            default:
                itemView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                break;
        }
    }

    /**
     * Created by a field initializer, so it exists before onBindData hands it to the widgets. It
     * reads itemData, mHomeId and mPosition when a cell is tapped, not when the row is bound.
     */
    public TofuLayout.OnItemClickListener<Banner> listener = new TofuLayout.OnItemClickListener<Banner>() {
        @Override
        public void onItemClick(int index, String tag, Banner banner, String type) {

            // A tap that carries no Banner does nothing: no jump and no tracking.
            if (banner == null) {
                return;
            }

            //点击时增加当前模块名称参数
            Uri.Builder builder = Uri.parse(banner.getLink()).buildUpon();
            // The module comment is appended as module_name_class1 and a fixed page_source value
            // is added, so the target page gets both alongside the banner link's own query
            // parameters.
            builder.appendQueryParameter("module_name_class1", itemData.getComment());
            builder.appendQueryParameter("page_source", "首页");

            Uri uri = builder.build();
            // Navigation is requested before the tracking call, so the event is sent after the
            // jump.
            JumpService.jump(uri.toString(), type);

            HashMap<String, Object> value = new HashMap<>();
            value.put("page_name", "首页");
            value.put("page_link", RouteMapped.format("/index"));
            // index is the cell position reported by the tofu widget; section is the holder
            // position from setProperties.
            value.put("index", index);
            value.put("banner_link", banner.getLink());
            value.put("module_id", itemData.getId());
            value.put("home_id", mHomeId);
            value.put("module_name", itemData.getComment());
            // banner_name and module_name_class2 are always sent empty.
            value.put("banner_name", "");
            value.put("section", mPosition);
            // Unlike the URL parameter, the tracked value falls back to an empty string when the
            // comment is null or empty.
            value.put("module_name_class1", TextUtils.isEmpty(itemData.getComment()) ? "" : itemData.getComment());
            value.put("module_name_class2", "");

            TrackEvent.Builder builder1 = TrackEvent.track();
            builder1.value(value);
            TrackEvent buildEvent = builder1.build();
            // The map is wrapped in a TrackEvent and logged under the action name banner_click.
            Tracker.trackAction("banner_click", buildEvent);
        }
    };
}
