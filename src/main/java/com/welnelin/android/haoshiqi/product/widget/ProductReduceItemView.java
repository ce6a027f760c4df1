/*
 * Shows a list of GroupBuyGoodsModel products in a grid RecyclerView through a
 * ProductReduceItemAdapter. Tracking values are stored by setProperties and handed to the adapter
 * only when setData runs, so setProperties should be called first.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.model.GroupBuyGoodsModel;
import com.welnelin.android.haoshiqi.product.ProductReduceItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public class ProductReduceItemView extends ConstraintLayout {

    public RecyclerView mRecyclerView;
    public GridLayoutManager mLayoutManager;
    public ProductReduceItemAdapter reduceItemAdapter;
    public String mModuleNameClass1 = "";
    public String mModuleNameClass2 = "";
    public  HashMap<String, Object> mProperties;
    public ProductReduceItemView(Context context) {
        super(context);
        init(context);
    }

    public ProductReduceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductReduceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated into this view, so recycler_view is one of its children.
        inflate(context, R.layout.holder_reduce_item, this);
        mRecyclerView = this.findViewById(R.id.recycler_view);
        Timber.d("======ProductReduceItemView====%s",this.getHeight());
        // Focus and nested scrolling are turned off, so the inner list neither takes focus nor
        // scrolls separately from the page around it.
        mRecyclerView.setAnimationCacheEnabled(false);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setNestedScrollingEnabled(false);
    }
    public void setData(ArrayList<GroupBuyGoodsModel> goodsList) {
        // Each call builds a fresh adapter and drops the previous one with its data; goodsList
        // must be non-null because its size is read.
        reduceItemAdapter = new ProductReduceItemAdapter(getContext());
        mRecyclerView.setAdapter(reduceItemAdapter);
        mLayoutManager = new GridLayoutManager(getContext(), goodsList.size()<6?1:2);
        mLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        // The attached manager is a three-span grid in the default vertical orientation.
        mLayoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The last argument is a fixed module label sent along with the tracking values.
        reduceItemAdapter.setProperties(mModuleNameClass1,mModuleNameClass2,mProperties,"为你推荐");
        reduceItemAdapter.setData(goodsList);

    }

    /**
     * This only stores the values, and an adapter built earlier keeps the old ones.
     */
    public void setProperties(String moduleNameClass1, String moduleNameClass2, HashMap<String, Object> mProperties) {
        mModuleNameClass1 = moduleNameClass1;
        mModuleNameClass2 = moduleNameClass2;
        this.mProperties = mProperties;
    }
}
