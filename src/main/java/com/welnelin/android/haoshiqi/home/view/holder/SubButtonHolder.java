/*
 * Shows a home-page module of secondary buttons as a grid of icon-and-label cells, optionally over
 * a full-width background image. The constructor builds the RecyclerView and frame and binds the
 * first model. onBindData copies the button list into a list the adapter shares, sets the column
 * count from the item count and pushes module tracking values down. The adapter rebuilds each
 * cell's tracking data on every bind. A tap on a cell opens its jump URL with module query
 * parameters and reports a banner_click carrying that data.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.DataModel;
import com.welnelin.android.haoshiqi.home.model.ImageInfo;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.model.SubButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 二级按钮
 */
@Deprecated
public class SubButtonHolder extends MultiTypeHolder<DataModel<SubButton>> {
    public GridLayoutManager mLayoutManager;
    public SubButtonAdapter mSubButtonAdapter;
    /**
     * Static, so the 10 dp bottom padding is converted once, from the first holder's context, and
     * reused by every later holder.
     */
    public static int padding;
    public int mHomeId;
    public int mPosition;

    public ArrayList<SubButton> mSubButtonData = new ArrayList<>();

    public SubButtonHolder(View itemView, DataModel<SubButton> data) {
        super(itemView);
        // The starting column count is the model's column value if positive, else 5. onBindData
        // may replace it at once from the list size.
        int spanCount = 5;
        if (data != null && data.getColumn() > 0) {
            spanCount = data.getColumn();
        }
        RecyclerView recyclerView = new RecyclerView(itemView.getContext());
        recyclerView.setAnimationCacheEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        mLayoutManager = new GridLayoutManager(itemView.getContext(), spanCount);

        recyclerView.setLayoutManager(mLayoutManager);

        if (padding <= 0) {
            padding = DipUtil.dpToPx(itemView.getContext(), 10f);
        }
        recyclerView.setPadding(0, 0, 0, padding);

        // Created with no list; onBindData then hands it mSubButtonData.
        mSubButtonAdapter = new SubButtonAdapter(itemView.getContext(), null);
        recyclerView.setAdapter(mSubButtonAdapter);

        // Binds before the frame is styled and before setProperties can be called, so the first
        // tracking values carry home id and position 0.
        onBindData(data);

        FrameLayout container = (FrameLayout) itemView;
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A null model gives zero margins. Otherwise the dp values are converted as given, with no
        // check for negatives.
        containerParams.topMargin = DipUtil.dpToPx(itemView.getContext(), data == null ? 0 : data.getMarginTop());
        containerParams.bottomMargin = DipUtil.dpToPx(itemView.getContext(), data == null ? 0 : data.getMarginBottom());
        container.setLayoutParams(containerParams);
        container.setBackgroundColor(Color.WHITE);

        if (data != null && data.getBackground() != null) {
            ImageInfo imageInfo = data.getBackground();
            int width = imageInfo.getWidth();
            int height = imageInfo.getHeight();

            // The image is added only when the model gives a positive width and height. It goes in
            // before the grid so the grid draws on top, and its width is the screen width in
            // pixels.
            if (width > 0 && height > 0) {
                SimpleImageView imageView = new SimpleImageView(itemView.getContext());
                container.addView(imageView);

                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = itemView.getResources().getDisplayMetrics().widthPixels;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                imageView.setLayoutParams(params);

                imageView.setAnimImageURI(imageInfo.getUrl());
            }
        }

        container.addView(recyclerView);
    }

    /**
     * Stores values for the next bind only; the adapter keeps the old ones until onBindData runs
     * again.
     */
    public void setProperties(int homeid, int position) {
        mHomeId = homeid;
        mPosition = position;
    }

    /**
     * A null model keeps the previous buttons. Up to 5 buttons get one row with that many columns.
     * More buttons are split into two rows by rounding half the count up: 7 gives (int)(3.5 + 0.5)
     * = 4 columns, for rows of 4 and 3, and 8 gives 4. An empty list leaves the column count
     * unchanged.
     */
    @Override
    public void onBindData(DataModel<SubButton> data) {
        super.onBindData(data);
        this.itemData = data;
        if (data != null) {
            mSubButtonData.clear();
            ArrayList<SubButton> dataList = data.getList();
            if (dataList != null && !dataList.isEmpty()) {
                mSubButtonData.addAll(dataList);
                mLayoutManager.setSpanCount(dataList.size() > 5 ? (int) ((double) dataList.size() / (double) 2f + 0.5) : dataList.size());
            }
        }

        // The same list object is passed every time, so the adapter shares mSubButtonData with the
        // holder instead of holding its own copy.
        mSubButtonAdapter.setData(mSubButtonData);
        if (this.itemData != null) {
            mSubButtonAdapter.setProperties(this.itemData.getId(), this.itemData.getComment(), mHomeId, mPosition);
        }
    }


    /**
     * Inner rather than static because cells read the holder's current itemData comment for
     * tracking and for the jump URL.
     */
    public class SubButtonAdapter extends RecyclerView.Adapter<SubButtonAdapter.ViewHolder> {

        public LayoutInflater inflater;
        public ArrayList<SubButton> data;

        public String mModuleid;
        public String mModuleName;
        public int mHomeid;
        public int mPosition;

        public SubButtonAdapter(Context context, ArrayList<SubButton> data) {
            inflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        public void setData(ArrayList<SubButton> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        public void setProperties(String moduleId, String moduleName, int homeid, int position) {
            mHomeid = homeid;
            mModuleid = moduleId;
            mModuleName = moduleName;
            mPosition = position;
        }

        /**
         * The tracking map is rebuilt on every bind, after the cell is bound. The click listener
         * reads the cell's map at tap time, so it always sends the latest one.
         */
        @Override
        public void onBindViewHolder(SubButtonAdapter.ViewHolder holder, int position) {
            holder.onBindData(data.get(position));

            HashMap<String, Object> itemProperties = new HashMap<>();
            itemProperties.put("page_name", "首页");
            itemProperties.put("page_link", RouteMapped.format("/index"));
            itemProperties.put("module_id",mModuleid);
            itemProperties.put("home_id",mHomeid);
            itemProperties.put("module_name",mModuleName);
            itemProperties.put("banner_name","");
            itemProperties.put("index", position);
            itemProperties.put("banner_link",data.get(position).jumpUrl);
            itemProperties.put("section",mPosition);
            // A null or empty comment becomes an empty string.
            itemProperties.put("module_name_class1",TextUtils.isEmpty(SubButtonHolder.this.itemData.getComment())?"":SubButtonHolder.this.itemData.getComment());
            itemProperties.put("module_name_class2","");
            holder.setProperties(itemProperties);
        }

        @Override
        public SubButtonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SubButtonAdapter.ViewHolder(inflater.inflate(R.layout.item_sub_buttom, parent, false));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public SimpleImageView imgIcon;
            public TextView tvLabel;

            public HashMap<String, Object> mProperties = new HashMap<>();

            public ViewHolder(View itemView) {
                super(itemView);

                imgIcon = itemView.findViewById(R.id.img_icon);
                tvLabel = itemView.findViewById(R.id.tv_label);
            }

            /**
             * A fresh listener is set on each bind so the captured button matches the cell's
             * current data.
             */
            public void onBindData(SubButton data) {
                imgIcon.setAnimImageURI(data.icon);

                tvLabel.setTextColor(Color.rgb(102, 102, 102));
                tvLabel.setText(data.label);

                itemView.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View view) {
                        TrackSPM.setAreaIfEmpty("sub_button", true);

                        // The module name and a home page source are appended to the button's jump
                        // URL before navigating.
                        Uri.Builder builder = Uri.parse(data.jumpUrl).buildUpon();
                        builder.appendQueryParameter("module_name_class1", SubButtonHolder.this.itemData.getComment());
                        builder.appendQueryParameter("page_source", "首页");

                        JumpService.jump(builder.build().toString());

                        TrackEvent.Builder trackEvent = TrackEvent.track();
                        trackEvent.value(ViewHolder.this.mProperties);
                        Tracker.trackAction("banner_click", trackEvent.build());
                    }
                });
            }

            /**
             * A null map is ignored, so the cell keeps its previous tracking data.
             */
            public void setProperties(HashMap<String, Object> properties) {
                if (properties != null) {
                    mProperties = properties;
                }
            }
        }
    }
}
