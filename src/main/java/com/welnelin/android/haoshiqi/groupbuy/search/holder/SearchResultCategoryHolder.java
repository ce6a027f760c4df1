/*
 * Shows a row of category labels as a grid RecyclerView that is added into the holder's
 * FrameLayout. The constructor builds the grid and its adapter and then binds the first list.
 * onBindData copies each list into mSubButtonData and caps the span count at COLUMN.
 * setSelectedCategory stores the chosen name, and each inner ViewHolder compares its label against
 * it to pick red or gray styling. Tapping a label posts a ReloadEvent on the default EventBus with
 * this holder's viewId and either the label or null.
 */
package com.welnelin.android.haoshiqi.groupbuy.search.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.groupbuy.search.event.ReloadEvent;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SearchResultCategoryHolder extends MultiTypeHolder<ArrayList<String>> {

    public String viewId;
    /**
     * Static and shared by every instance: the first constructor sets the bottom padding to 9dp
     * and paddingLeft to 7dp, in pixels, and later holders reuse these values.
     */
    public static int padding;
    public static int paddingLeft;
    public RecyclerView mRecyclerView;
    public SubButtonAdapter mSubButtonAdapter;
    public GridLayoutManager mLayoutManager;
    public static final int COLUMN = 4;
    /**
     * The list that the adapter shows. onBindData clears and refills it rather than replacing it,
     * so the adapter keeps holding this same object.
     */
    public ArrayList<String> mSubButtonData = new ArrayList<>();
    /**
     * The selected label. When it is null or empty, no button is highlighted.
     */
    public String category;

    public SearchResultCategoryHolder(View itemView, ArrayList<String> subButtons) {
        // Passes a null viewId, so ReloadEvents from this holder carry a null viewId.
        this(itemView, subButtons, null);
    }

    public SearchResultCategoryHolder(View itemView, ArrayList<String> subButtons, String viewId) {
        super(itemView);
        this.viewId = viewId;
        // Initial span count: the list size if the list is non-empty, otherwise COLUMN. The
        // onBindData call below then caps it. For example, 6 labels start with 6 spans and end
        // with 4, and 2 labels stay at 2.
        int count = COLUMN;
        if (subButtons != null && subButtons.size() > 0)
            count = subButtons.size();
        mRecyclerView = new RecyclerView(itemView.getContext());
        mRecyclerView.setAnimationCacheEnabled(false);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mLayoutManager = new GridLayoutManager(itemView.getContext(), count);
        mRecyclerView.setLayoutManager(mLayoutManager);


        // The shared sizes are computed only while they are still unset (zero or less).
        if (padding <= 0)
            padding = DipUtil.dpToPx(itemView.getContext(), 9.0F);
        if (paddingLeft <= 0)
            paddingLeft = DipUtil.dpToPx(itemView.getContext(), 7.0F);

        mRecyclerView.setPadding(paddingLeft, 0, paddingLeft, padding);
        mSubButtonAdapter = new SubButtonAdapter(itemView.getContext(), null);
        mRecyclerView.setAdapter(mSubButtonAdapter);
        // Must run after the layout manager and adapter exist, because onBindData sets the span
        // count and hands data to the adapter.
        this.onBindData(subButtons);

        // The item view has to be a FrameLayout, or this cast throws ClassCastException.
        FrameLayout layout = (FrameLayout) itemView;
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setBackgroundResource(R.drawable.divider_border_bottom);
        layout.addView(mRecyclerView);

    }

    @Override
    public void onBindData(ArrayList<String> itemData) {
        // Null data removes all padding so the row collapses, and a non-null list restores the
        // padding. An empty list clears the buttons but leaves the previous span count.
        super.onBindData(itemData);
        this.itemData = itemData;
        if (itemData != null) {
            mRecyclerView.setPadding(paddingLeft, 0, paddingLeft, padding);
            mSubButtonData.clear();
            boolean isEmpty = itemData.isEmpty();
            if (!isEmpty) {
                mSubButtonData.addAll(itemData);
                // Example: 3 labels give 3 spans, which fill the row. 7 labels give 4 spans laid
                // out over two rows.
                int column = mSubButtonData.size() <= COLUMN ? mSubButtonData.size() : COLUMN;
                mLayoutManager.setSpanCount(column);
            }
        } else {
            mRecyclerView.setPadding(0, 0, 0, 0);
            mSubButtonData.clear();
        }
        // Runs in both branches. It always hands over the same mSubButtonData object and forces a
        // full refresh.
        mSubButtonAdapter.setData(mSubButtonData);
    }

    public class SubButtonAdapter extends RecyclerView.Adapter<SubButtonAdapter.ViewHolder> {

        public LayoutInflater inflater;
        public ArrayList<String> data;

        public SubButtonAdapter(Context mContext, ArrayList<String> data) {
            inflater = LayoutInflater.from(mContext);
            this.data = data;
        }

        @Override
        public int getItemCount() {
            // Shows no items while data is null, which is the case from construction until the
            // first setData.
            return data == null ? 0 : data.size();
        }

        public void setData(ArrayList<String> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.onBindData(data.get(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_search_result_header_category, parent, false));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvLabel;
            public String data;

            public ViewHolder(View itemView) {
                super(itemView);
                tvLabel = itemView.findViewById(R.id.tv_label);


            }

            public void onBindData(String subButton) {
                // A null label is shown as an empty string, so the equals calls below never see
                // null.
                this.data = subButton == null ? "" : subButton;
                tvLabel.setText(data);
                // An exact string match against the outer holder's category selects the red style.
                // Both branches set color and background because recycled views keep the old
                // style.
                if (!TextUtils.isEmpty(category) && category.equals(data)) {
                    tvLabel.setTextColor(itemView.getResources().getColor(R.color.important_red));
                    tvLabel.setBackgroundResource(R.drawable.bg_search_result_category_radius_red);
                } else {
                    tvLabel.setTextColor(itemView.getResources().getColor(R.color.color_666666));
                    tvLabel.setBackgroundResource(R.drawable.bg_search_result_category_radius_gray);
                }


                // Clicking the selected category again clears the selection
                itemView.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        // The position is read at click time. A null category never equals the
                        // label, so with no selection the label is sent.
                        EventBus.getDefault().post(new ReloadEvent(getAdapterPosition(), viewId, ReloadEvent.FLAG_CATEGORY, data.equals(category) ? null : data));
                    }
                });

            }
        }
    }

    /**
     * Only restyles the existing buttons through a full refresh and posts no event. The highlight
     * comes from the comparison in ViewHolder.onBindData.
     */
    public void setSelectedCategory(String category) {
        this.category = category;
        mSubButtonAdapter.notifyDataSetChanged();
    }

}
