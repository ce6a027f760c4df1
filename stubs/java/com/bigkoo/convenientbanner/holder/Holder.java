// Stand-in for ConvenientBanner's Holder (com.bigkoo.convenientbanner), because no registry serves
// it: the holder of one banner page, which finds its views once and shows one item.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Holder<T> extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
