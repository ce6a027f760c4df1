/*
 * Declares the callback for a chosen sort option and a holder that binds the sort bar's recommend,
 * sell and filter views through ButterKnife.
 */
package com.welnelin.android.haoshiqi.search.tool;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class SortPinnedUtils {
    /**
     * 排序回调
     */
    public interface OnSortSelected{
        /**
         * SortPop calls this with the tapped row's SortItem and then dismisses itself.
         */
        void onSortTypeSelected(SortItem item);
    }

    /**
     * ViewHolder
     */
    static class ViewHolder {
        @BindView(R.id.tv_recommend)
        TextView tvRecommend;
        @BindView(R.id.layout_recommend)
        FrameLayout layoutRecommend;
        @BindView(R.id.tv_sell)
        TextView tvSell;
        @BindView(R.id.tv_filter)
        TextView tvFilter;
        @BindView(R.id.layout_filter)
        FrameLayout layoutFilter;

        /**
         * The annotated fields stay null until this call binds them from the given view.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
