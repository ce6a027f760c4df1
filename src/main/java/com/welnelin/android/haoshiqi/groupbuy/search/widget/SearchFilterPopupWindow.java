/*
 * Shows a full-width dropdown of sort options directly below an anchor view and dims the rest of
 * the screen down to its bottom. The caller passes both listeners once at construction, then calls
 * show with the list and the current sort type. show hands both to the adapter, which highlights
 * the row whose type matches. Tapping a row reports its item to the selection listener and closes
 * the popup, while tapping the dimmed area outside the rows only closes it.
 */
package com.welnelin.android.haoshiqi.groupbuy.search.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.search.tool.SortItem;

import java.util.ArrayList;

public class SearchFilterPopupWindow extends PopupWindow{
    public OnItemSelectedListener itemSelectedListener;
    public OnDismissListener dismissListener;
    public Adapter adapter;

    /**
     * init runs before the listener fields are assigned, which works because those fields are read
     * only later, in show and in row clicks.
     */
    public SearchFilterPopupWindow(Context context, OnItemSelectedListener itemSelectedListener, OnDismissListener dismissListener) {
        init(context);
        this.itemSelectedListener = itemSelectedListener;
        this.dismissListener = dismissListener;
    }

    private void init(Context context) {
        View contentView = View.inflate(context, R.layout.layout_model_search_filter_pop, null);
        // The root view covers the whole popup, so a tap that misses the rows reaches this handler
        // and closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dismiss();
                } catch (Throwable t) { }
            }
        });
        setAnimationStyle(R.style.AnimZoomVT);
        setBackgroundDrawable(new ColorDrawable(Color.argb(176, 0, 0, 0)));
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable makes the popup take key events such as Back; together with the background
        // drawable, touches outside it also dismiss it.
        setFocusable(true);

        RecyclerView recyclerView = contentView.findViewById(R.id.filter_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new Adapter(context);
        recyclerView.setAdapter(adapter);
    }

    public void show(View anchor, ArrayList<SortItem> itemList, SortItem.SortType selectedType) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Screen y of the anchor's bottom edge, which is where the popup's top is placed.
        int anchorBottom = location[1] + anchor.getHeight();
        // A bottom of 0 gives nothing to subtract, so the popup takes the full height instead.
        if (anchorBottom == 0) {
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // Example: a PhoneUtils height of 1920 with anchorBottom 300 gives 1620, so the popup
            // spans from y=300 to the bottom of the screen.
            setHeight(PhoneUtils.getPhoneHeight(anchor.getContext()) - anchorBottom);
        }
        setBackgroundDrawable(new ColorDrawable(Color.argb(176, 0, 0, 0)));
        // The data is set before showing, so the first layout already has the new list and
        // highlight.
        adapter.setSelectedItem(itemList, selectedType);
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, anchorBottom);

        if (dismissListener != null) {
            // The dismiss listener is attached only here; a null listener leaves any listener set
            // earlier in place.
            setOnDismissListener(dismissListener);
        }
    }

    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        public LayoutInflater inflater;

        public ArrayList<SortItem> mItemList;
        public SortItem.SortType mSelectedType;

        public Adapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            // mItemList stays null until the first show, so the list renders empty until then.
            return mItemList == null ? 0 : mItemList.size();
        }

        public void setSelectedItem(ArrayList<SortItem> itemList, SortItem.SortType selectedType) {
            mItemList = itemList;
            mSelectedType = selectedType;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            // RecyclerView binds only positions below getItemCount, so mItemList is non-null here.
            viewHolder.onBindData(mItemList.get(i));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.layout_model_search_filter_pop_item, viewGroup, false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            public TextView mTitleView;
            public ImageView mTagView;

            /**
             * Kept from the last bind so that onClick reports the item the recycled row currently
             * shows.
             */
            public SortItem mSortItem;

            public ViewHolder(View itemView) {
                super(itemView);
                mTitleView = itemView.findViewById(R.id.tv_name);
                mTagView = itemView.findViewById(R.id.img_tag);
                itemView.setOnClickListener(this);
            }

            public void onBindData(SortItem sortItem) {
                mSortItem = sortItem;
                mTitleView.setText(sortItem.name);
                // Both branches set the color and the tag visibility, so a recycled row always
                // drops the highlight of its previous item; INVISIBLE keeps the tag's space so
                // titles stay aligned.
                if (sortItem.sortType == mSelectedType) {
                    mTitleView.setTextColor(ResourceUtils.getColor(R.color.red));
                    mTagView.setVisibility(View.VISIBLE);
                } else {
                    mTitleView.setTextColor(ResourceUtils.getColor(R.color.black_light));
                    mTagView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onClick(View v) {
                // The listener runs while the popup is still showing; dismiss then fires the
                // OnDismissListener that show attached.
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(mSortItem);
                }

                if (isShowing()) {
                    dismiss();
                }
            }
        }
    }

    public interface OnItemSelectedListener {
        /**
         * item 点击时的回调
         *
         * @param sortItem 选中item
         */
        void onItemSelected(SortItem sortItem);
    }
}
