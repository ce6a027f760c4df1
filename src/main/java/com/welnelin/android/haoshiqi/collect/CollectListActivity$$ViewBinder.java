/*
 * Butter Knife binder for CollectListActivity. bind finds six views by id in the source and
 * assigns them to the target's fields, using castView to convert each one to the field's declared
 * type; a missing view fails with a message naming the field. unbind clears the same six fields.
 */
package com.welnelin.android.haoshiqi.collect;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.LoadMoreListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class CollectListActivity$$ViewBinder<T extends CollectListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pf_refresh, "field 'pfRefresh'");
    target.pfRefresh = finder.castView(view, R.id.pf_refresh, "field 'pfRefresh'");
    view = finder.findRequiredView(source, R.id.layout_bottom, "field 'layoutBottom'");
    target.layoutBottom = finder.castView(view, R.id.layout_bottom, "field 'layoutBottom'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
    view = finder.findRequiredView(source, R.id.lv_collect, "field 'lvCollect'");
    target.lvCollect = finder.castView(view, R.id.lv_collect, "field 'lvCollect'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    // divider is declared as a plain View, so the found view is assigned directly without
    // castView.
    target.divider = view;
  }

  /**
   * Nulls every field that bind set, so the activity stops holding references to these views.
   */
  @Override public void unbind(T target) {
    target.pfRefresh = null;
    target.layoutBottom = null;
    target.empty = null;
    target.lvCollect = null;
    target.btnCancel = null;
    target.divider = null;
  }
}
