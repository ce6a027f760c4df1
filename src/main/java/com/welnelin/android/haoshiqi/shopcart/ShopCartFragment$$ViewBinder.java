/*
 * Connects the shopping-cart fragment's annotated view fields to views in its inflated layout, and
 * later clears them. bind looks up each of eighteen ids through the ButterKnife Finder, casts the
 * found view to the field's declared type and assigns it. unbind sets the same eighteen fields
 * back to null, so the fragment keeps no views after its view is torn down. The two methods must
 * stay in step: a field added to one belongs in the other too.
 */
package com.welnelin.android.haoshiqi.shopcart;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.view.pinneheader.PinnedHeaderListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * T is bounded by ShopCartFragment so the binder can write the fragment's package-private view
 * fields directly, which requires it to sit in the same package.
 */
public class ShopCartFragment$$ViewBinder<T extends ShopCartFragment>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * ButterKnife.bind calls this with the inflated root as source. findRequiredView throws when an
   * id is absent from the layout, and castView throws when the view's class does not match the
   * field; the quoted field name appears in either message.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T fragment, Object source)
  {
    fragment.toolbar = ((Toolbar)finder.castView((View)finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'"), R.id.tool_bar, "field 'toolbar'"));
    fragment.tvTitle = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'"));
    fragment.layoutEmpty = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_empty, "field 'layoutEmpty'"), R.id.layout_empty, "field 'layoutEmpty'"));
    // The layout must supply a PinnedHeaderListView for lv_shopcart and PtrFrameLayout views for
    // both refresh ids, or binding fails here at runtime.
    fragment.lvShopcart = ((PinnedHeaderListView)finder.castView((View)finder.findRequiredView(source, R.id.lv_shopcart, "field 'lvShopcart'"), R.id.lv_shopcart, "field 'lvShopcart'"));
    fragment.pfRefresh = ((PtrFrameLayout)finder.castView((View)finder.findRequiredView(source, R.id.pf_refresh, "field 'pfRefresh'"), R.id.pf_refresh, "field 'pfRefresh'"));
    fragment.emptyRefresh = ((PtrFrameLayout)finder.castView((View)finder.findRequiredView(source, R.id.pf_empty_refresh, "field 'emptyRefresh'"), R.id.pf_empty_refresh, "field 'emptyRefresh'"));
    fragment.imgSelectAll = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.img_select_all, "field 'imgSelectAll'"), R.id.img_select_all, "field 'imgSelectAll'"));
    fragment.layoutSelectAll = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_select_all, "field 'layoutSelectAll'"), R.id.layout_select_all, "field 'layoutSelectAll'"));
    fragment.tvTotalPrice = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_total_price, "field 'tvTotalPrice'"), R.id.tv_total_price, "field 'tvTotalPrice'"));
    fragment.layoutPrice = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_price, "field 'layoutPrice'"), R.id.layout_price, "field 'layoutPrice'"));
    fragment.tvCount = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'"), R.id.tv_count, "field 'tvCount'"));
    fragment.layoutToOrder = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_to_order, "field 'layoutToOrder'"), R.id.layout_to_order, "field 'layoutToOrder'"));
    fragment.btnCollect = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_collect, "field 'btnCollect'"), R.id.btn_collect, "field 'btnCollect'"));
    fragment.btnDelete = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete'"), R.id.btn_delete, "field 'btnDelete'"));
    fragment.layoutEdit = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_edit, "field 'layoutEdit'"), R.id.layout_edit, "field 'layoutEdit'"));
    fragment.layoutBottom = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_bottom, "field 'layoutBottom'"), R.id.layout_bottom, "field 'layoutBottom'"));
    fragment.layoutList = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_list, "field 'layoutList'"), R.id.layout_list, "field 'layoutList'"));
    fragment.shopcartBottomLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_shopcart_bottom, "field 'shopcartBottomLayout'"), R.id.ll_shopcart_bottom, "field 'shopcartBottomLayout'"));
  }

  /**
   * ButterKnife.unbind in the fragment's onDestroyView calls this. Afterwards every bound field is
   * null, so fragment code that runs later, such as a late request callback, must null-check them.
   */
  @Override
  public void unbind(T fragment)
  {
    fragment.toolbar = null;
    fragment.tvTitle = null;
    fragment.layoutEmpty = null;
    fragment.lvShopcart = null;
    fragment.pfRefresh = null;
    fragment.emptyRefresh = null;
    fragment.imgSelectAll = null;
    fragment.layoutSelectAll = null;
    fragment.tvTotalPrice = null;
    fragment.layoutPrice = null;
    fragment.tvCount = null;
    fragment.layoutToOrder = null;
    fragment.btnCollect = null;
    fragment.btnDelete = null;
    fragment.layoutEdit = null;
    fragment.layoutBottom = null;
    fragment.layoutList = null;
    fragment.shopcartBottomLayout = null;
  }
}
