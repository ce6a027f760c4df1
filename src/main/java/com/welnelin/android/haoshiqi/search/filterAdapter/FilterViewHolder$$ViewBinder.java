/*
 * Butter Knife binder that finds the name text, select text and arrow image by id inside a row
 * view and stores them on the holder; unbind clears the three fields again.
 */
package com.welnelin.android.haoshiqi.search.filterAdapter;

import android.view.View;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class FilterViewHolder$$ViewBinder<T extends FilterViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids fails at bind time instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_select, "field 'tvSelect'");
    target.tvSelect = finder.castView(view, R.id.tv_select, "field 'tvSelect'");
    view = finder.findRequiredView(source, R.id.img_arrow, "field 'imgArrow'");
    target.imgArrow = finder.castView(view, R.id.img_arrow, "field 'imgArrow'");
  }

  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvSelect = null;
    target.imgArrow = null;
  }
}
