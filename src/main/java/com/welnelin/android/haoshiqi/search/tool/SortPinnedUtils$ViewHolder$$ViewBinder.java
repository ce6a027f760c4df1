/*
 * Generated ButterKnife binder that fills the five view fields of SortPinnedUtils.ViewHolder from
 * a source view and clears them again. bind looks up each id as a required view and then casts it
 * to the field's declared type. unbind nulls the same five fields so the holder no longer holds
 * the views.
 */
package com.welnelin.android.haoshiqi.search.tool;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class SortPinnedUtils$ViewHolder$$ViewBinder<T extends SortPinnedUtils.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required lookup fails when the id is missing instead of leaving the field null, and
        // the quoted field name goes into that error.
        view = finder.findRequiredView(source, R.id.tv_recommend, "field 'tvRecommend'");
        target.tvRecommend = finder.castView(view, R.id.tv_recommend, "field 'tvRecommend'");
        view = finder.findRequiredView(source, R.id.layout_recommend, "field 'layoutRecommend'");
        target.layoutRecommend = finder.castView(view, R.id.layout_recommend, "field 'layoutRecommend'");
        view = finder.findRequiredView(source, R.id.tv_sell, "field 'tvSell'");
        target.tvSell = finder.castView(view, R.id.tv_sell, "field 'tvSell'");
        view = finder.findRequiredView(source, R.id.tv_filter, "field 'tvFilter'");
        target.tvFilter = finder.castView(view, R.id.tv_filter, "field 'tvFilter'");
        view = finder.findRequiredView(source, R.id.layout_filter, "field 'layoutFilter'");
        target.layoutFilter = finder.castView(view, R.id.layout_filter, "field 'layoutFilter'");
    }

    /**
     * Must match bind field for field, or a field left out here keeps its view after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.tvRecommend = null;
        target.layoutRecommend = null;
        target.tvSell = null;
        target.tvFilter = null;
        target.layoutFilter = null;
    }
}
