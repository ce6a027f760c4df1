/*
 * Copies fifteen views from an inflated shopping-cart layout into the matching fields of
 * ChildShopCartFragment, and sets those fields back to null on unbind. ButterKnife.bind on the
 * fragment runs bind once after the layout is inflated, and ButterKnife.unbind runs unbind when
 * the view is destroyed.
 */
package com.welnelin.android.haoshiqi.shopcart;

import android.view.View;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class ChildShopCartFragment$$ViewBinder<T extends ChildShopCartFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field gets its view in two steps: findRequiredView looks it up by resource id, and
   * castView converts it to the field's declared type. The quoted field name is the text used in
   * the error ButterKnife raises when a required view is missing, so a layout without any one of
   * these ids fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'layoutEmpty'");
    target.layoutEmpty = finder.castView(view, R.id.layout_empty, "field 'layoutEmpty'");
    view = finder.findRequiredView(source, R.id.lv_shopcart, "field 'lvShopcart'");
    target.lvShopcart = finder.castView(view, R.id.lv_shopcart, "field 'lvShopcart'");
    view = finder.findRequiredView(source, R.id.pf_refresh, "field 'pfRefresh'");
    target.pfRefresh = finder.castView(view, R.id.pf_refresh, "field 'pfRefresh'");
    view = finder.findRequiredView(source, R.id.pf_empty_refresh, "field 'emptyRefresh'");
    target.emptyRefresh = finder.castView(view, R.id.pf_empty_refresh, "field 'emptyRefresh'");
    view = finder.findRequiredView(source, R.id.img_select_all, "field 'imgSelectAll'");
    target.imgSelectAll = finder.castView(view, R.id.img_select_all, "field 'imgSelectAll'");
    view = finder.findRequiredView(source, R.id.layout_select_all, "field 'layoutSelectAll'");
    target.layoutSelectAll = finder.castView(view, R.id.layout_select_all, "field 'layoutSelectAll'");
    view = finder.findRequiredView(source, R.id.tv_total_price, "field 'tvTotalPrice'");
    target.tvTotalPrice = finder.castView(view, R.id.tv_total_price, "field 'tvTotalPrice'");
    view = finder.findRequiredView(source, R.id.layout_price, "field 'layoutPrice'");
    target.layoutPrice = finder.castView(view, R.id.layout_price, "field 'layoutPrice'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.layout_to_order, "field 'layoutToOrder'");
    target.layoutToOrder = finder.castView(view, R.id.layout_to_order, "field 'layoutToOrder'");
    view = finder.findRequiredView(source, R.id.btn_collect, "field 'btnCollect'");
    target.btnCollect = finder.castView(view, R.id.btn_collect, "field 'btnCollect'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete'");
    target.btnDelete = finder.castView(view, R.id.btn_delete, "field 'btnDelete'");
    view = finder.findRequiredView(source, R.id.layout_edit, "field 'layoutEdit'");
    target.layoutEdit = finder.castView(view, R.id.layout_edit, "field 'layoutEdit'");
    view = finder.findRequiredView(source, R.id.layout_list, "field 'layoutList'");
    target.layoutList = finder.castView(view, R.id.layout_list, "field 'layoutList'");
    view = finder.findRequiredView(source, R.id.ll_shopcart_bottom, "field 'shopcartBottomLayout'");
    target.shopcartBottomLayout = finder.castView(view, R.id.ll_shopcart_bottom, "field 'shopcartBottomLayout'");
  }

  /**
   * After this runs, every bound field is null. Fragment callbacks that fire after the view is
   * gone, such as network responses and broadcasts, must therefore null-check views like pfRefresh
   * before touching them.
   */
  @Override public void unbind(T target) {
    target.layoutEmpty = null;
    target.lvShopcart = null;
    target.pfRefresh = null;
    target.emptyRefresh = null;
    target.imgSelectAll = null;
    target.layoutSelectAll = null;
    target.tvTotalPrice = null;
    target.layoutPrice = null;
    target.tvCount = null;
    target.layoutToOrder = null;
    target.btnCollect = null;
    target.btnDelete = null;
    target.layoutEdit = null;
    target.layoutList = null;
    target.shopcartBottomLayout = null;
  }
}
