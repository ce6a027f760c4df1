/*
 * Renders a category grid module. Each bind rebuilds a CategoryLayout inside the FrameLayout item
 * and gives it an InnerAdapter whose cells show an icon and a label. Module-level tracking values
 * (module name and id, home id, section) are gathered in onBindData and copied into every cell on
 * bind, where the cell adds its index and link. Tapping a cell that has a link records a
 * banner_click event and opens the link with module_name_class1 and page_source query parameters
 * added. setProperties has to be called before onBindData for the home id and section to reach the
 * cells.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.common.utils.FastClickUtils;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.Category;
import com.welnelin.android.haoshiqi.home.model.TextImageLink;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.widget.CategoryLayout;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryHolder extends MultiTypeHolder<Category> {

    public CategoryLayout mCategoryLayout;
    public InnerAdapter mInnerAdapter;
    public int mHomeId;
    public int mPosition;

    /**
     * Base map for the module properties; onBindData works on a copy, so this map is not changed
     * there.
     */
    public HashMap<String, Object> mProperties = new HashMap<>();

    /**
     * The model passed here is not used; content appears only once onBindData runs.
     */
    public CategoryHolder(View itemView, Category itemData) {
        super(itemView);
    }

    @Override
    public void onBindData(Category itemData) {
        super.onBindData(itemData);
        this.itemData = itemData;

        //设置layoutParam
        FrameLayout layout = (FrameLayout) itemView;
        FrameLayout.MarginLayoutParams marginLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The model's dp margins become pixel margins, with 0 used for a null model.
        int paddingTopMargin = DipUtil.dip2px(itemView.getContext(), itemData != null ? itemData.getMarginTop() : 0);
        int paddingBottomMargin = DipUtil.dip2px(itemView.getContext(), itemData != null ? itemData.getMarginBottom() : 0);
        marginLayoutParams.topMargin = paddingTopMargin;
        marginLayoutParams.bottomMargin = paddingBottomMargin;
        layout.setBackgroundColor(Color.WHITE);
        layout.setLayoutParams(marginLayoutParams);

        // Old content is removed so each bind shows exactly one CategoryLayout with a fresh
        // adapter.
        layout.removeAllViews();

        // A fresh copy per bind keeps module-specific keys out of the base map and out of other
        // binds.
        HashMap<String, Object> properties = new HashMap<>(mProperties);
        properties.put("module_name", this.itemData.getComment());
        properties.put("module_id", this.itemData.getId());
        properties.put("home_id", mHomeId);
        properties.put("section", mPosition);
        properties.put("module_name_class1", TextUtils.isEmpty(this.itemData.getComment()) ? "" : this.itemData.getComment());
        properties.put("module_name_class2", "");
        mCategoryLayout = new CategoryLayout(itemView.getContext());
        // The adapter starts with a null list and width 0, so getItemCount is 0 until setData
        // supplies the categories and the cell width.
        mCategoryLayout.setCategoryData(itemData, mInnerAdapter = new InnerAdapter(itemView.getContext(), null, properties, this.itemData.getComment()));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(mCategoryLayout, layoutParams);
    }

    public void setProperties(int homeId, int position) {
        mHomeId = homeId;
        mPosition = position;
    }

    /**
     * Adapter for the category cells. ViewHolder is an inner class, so each cell reads the
     * adapter's width, trackId and mComment.
     */
    public static class InnerAdapter extends RecyclerView.Adapter<InnerAdapter.ViewHolder> {
        public LayoutInflater inflater;
        public int width;
        public ArrayList<String> flowCode;
        public String trackId;
        public ArrayList<TextImageLink> data;
        public String mComment;

        public HashMap<String, Object> mProperties = new HashMap<>();

        public InnerAdapter(Context context, ArrayList<TextImageLink> data, HashMap<String, Object> properties, String comment) {
            inflater = LayoutInflater.from(context);
            this.data = data;
            mProperties = properties;
            mComment = comment;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, which is the state right after construction.
            return data == null ? 0 : data.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.layout_model_home_item_category, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            viewHolder.onBindData(data.get(position));
            // Each position gets its own copy of the module properties plus its index and link, so
            // taps on different cells report different values.
            HashMap<String, Object> properties = new HashMap<>(mProperties);
            properties.put("page_name", "首页");
            properties.put("page_link",RouteMapped.format("/index"));
            properties.put("index", position);
            properties.put("banner_link", data.get(position).getLink());
            viewHolder.setProperties(properties);
        }

        /**
         * Sets the cell width for view holders created afterwards and then reloads every cell;
         * holders already created keep the width they read in their constructor.
         */
        public void setData(int width, ArrayList<TextImageLink> categories) {
            this.width = width;
            this.data = categories;
            notifyDataSetChanged();
        }

        public void setFlowCode(ArrayList<String> flowCode) {
            this.flowCode = flowCode;
        }

        public void setTrackId(String trackId) {
            this.trackId = trackId;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public SimpleImageView mIconView;
            public TextView mLabelView;
            public TextImageLink itemData;
            public HashMap<String, Object> mProperties = new HashMap<>();

            public ViewHolder(View itemView) {
                super(itemView);

                // Relies on the inflated view having RecyclerView.LayoutParams, which inflating
                // with the parent and false provides; the width is 0 if setData has not run.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.width = width;
                itemView.setLayoutParams(layoutParams);

                mIconView = itemView.findViewById(R.id.iv_icon);
                mLabelView = itemView.findViewById(R.id.tv_label);

                itemView.setOnClickListener(this);
            }

            public void onBindData(TextImageLink itemData) {
                this.itemData = itemData;
                // The placeholder is set first so a recycled cell starts from it rather than from
                // the previous item's image. A non-empty image URL is then preferred over the icon
                // field.
                mIconView.setImageResource(R.drawable.ic_product_default);
                if (itemData.getImage() != null && !TextUtils.isEmpty(itemData.getImage().getUrl())) {
                    mIconView.setAnimImageURI(itemData.getImage().getUrl());
                } else {
                    mIconView.setAnimImageURI(itemData.icon);
                }
                mLabelView.setTextColor(Color.rgb(102, 102, 102));
                mLabelView.setText(itemData.getLabel());
            }

            @Override
            public void onClick(View v) {
                // Returns early when FastClickUtils reports a rapid repeat tap, so neither the
                // event nor the jump runs for that tap.
                if (FastClickUtils.isFastClick()) {
                    return ;
                }
                if (!TextUtils.isEmpty(itemData.getLink())) {
                    // banner_name falls back to "0" when the label is empty. It is written into
                    // the map handed over by setProperties, which belongs to this position.
                    mProperties.put("banner_name", TextUtils.isEmpty(itemData.getLabel()) ? "0" : itemData.getLabel());
                    TrackEvent.Builder builder = TrackEvent.track();
                    builder.value(mProperties);
                    Tracker.trackAction("banner_click", builder.build());
                    Uri.Builder uriBuilder = Uri.parse(itemData.getLink()).buildUpon();
                    uriBuilder.appendQueryParameter("module_name_class1", mComment);
                    uriBuilder.appendQueryParameter("page_source", "首页");
                    JumpService.jump(uriBuilder
                            .build().toString(), trackId);
                }
            }

            /**
             * A null map is ignored so the holder keeps its previous properties.
             */
            public void setProperties(HashMap<String, Object> properties) {
                if (properties != null) {
                    mProperties = properties;
                }
            }
        }
    }
}
