/*
 * Binds HomeFragment's views from its layout. bind finds the logo, search text, refresh frame,
 * product list and location text by id through the Finder, which requires each view to be present,
 * and casts each one into the fragment's field.
 */
package com.welnelin.android.haoshiqi.home;

import android.view.View;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_logo, "field 'imgLogo'");
    target.imgLogo = finder.castView(view, R.id.img_logo, "field 'imgLogo'");
    view = finder.findRequiredView(source, R.id.tv_search, "field 'tvSearch'");
    target.tvSearch = finder.castView(view, R.id.tv_search, "field 'tvSearch'");
    view = finder.findRequiredView(source, R.id.pf_refresh, "field 'pfRefresh'");
    target.pfRefresh = finder.castView(view, R.id.pf_refresh, "field 'pfRefresh'");
    view = finder.findRequiredView(source, R.id.lv_product, "field 'lvProduct'");
    target.lvProduct = finder.castView(view, R.id.lv_product, "field 'lvProduct'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, R.id.tv_location, "field 'tvLocation'");
  }

  /**
   * Nulls every bound field. After this runs, view fields such as pfRefresh read null, which is
   * why the fragment's delayed refresh task checks pfRefresh before using it.
   */
  @Override public void unbind(T target) {
    target.imgLogo = null;
    target.tvSearch = null;
    target.pfRefresh = null;
    target.lvProduct = null;
    target.tvLocation = null;
  }
}
