/*
 * Holds the header row of a recommended-goods list and only makes its top placeholder view
 * visible.
 */
package com.welnelin.android.haoshiqi.product.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;

public class RecommendGoodsHeaderHolder extends RecyclerView.ViewHolder{
    public RecommendGoodsHeaderHolder(@NonNull View itemView) {
        super(itemView);
        View placeholder = itemView.findViewById(R.id.v_top_placeholder);
        // The null check lets layouts without v_top_placeholder use this holder too.
        if (placeholder != null) {
            placeholder.setVisibility(View.VISIBLE);
        }
    }
}
