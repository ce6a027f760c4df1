/*
 * Shows category names as labels in a grid, drawing the one equal to the selected category in red
 * and the rest in gray. Clicking a label posts a ReloadEvent on the default EventBus with the
 * label's position, the viewId and a category. The category is the label's text, or null when the
 * label is already selected.
 */
package com.welnelin.android.haoshiqi.groupbuy.search.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.groupbuy.search.event.ReloadEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ResultCategoryAdapter extends RecyclerView.Adapter<ResultCategoryAdapter.ViewHolder> {

    private ArrayList<String> data;
    private LayoutInflater inflater;
    private String viewId;
    private String category;
    /**
     * Data may be null, in which case the adapter shows no items until setData is called.
     */
    ResultCategoryAdapter(Context context, ArrayList<String> data, String viewId) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.viewId = viewId;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSelectedCategory(String category) {
        this.category = category;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ResultCategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search_result_header_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultCategoryAdapter.ViewHolder holder, int position) {
        // The position comes from getItemCount, which is 0 when data is null, so get is never
        // reached on a null list.
        holder.onBindData(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        String data;
        TextView tvLabel;
        public ViewHolder(View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.tv_label);
        }
        void onBindData(String data) {
            // A null entry is shown as an empty label, so the equals calls below never run on
            // null.
            this.data = data == null ? "" : data;
            tvLabel.setText(this.data);
            if (!TextUtils.isEmpty(category) && category.equals(this.data)) {
                tvLabel.setTextColor(itemView.getResources().getColor(R.color.important_red));
                tvLabel.setBackgroundResource(R.drawable.bg_search_result_category_radius_red);
            } else {
                tvLabel.setTextColor(itemView.getResources().getColor(R.color.color_666666));
                tvLabel.setBackgroundResource(R.drawable.bg_search_result_category_radius_gray);
            }
            itemView.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    // Tapping the selected category sends null, which clears the selection; any
                    // other label sends its own text.
                    EventBus.getDefault().post(new ReloadEvent(getAdapterPosition(), viewId, ReloadEvent.FLAG_CATEGORY, ViewHolder.this.data.equals(category) ? null : ViewHolder.this.data));
                }
            });
        }
    }
}
