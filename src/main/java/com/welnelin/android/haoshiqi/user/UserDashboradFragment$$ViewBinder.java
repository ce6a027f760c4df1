/*
 * Connects UserDashboradFragment's view fields to the views in an inflated layout, and disconnects
 * them again. bind looks up each view by resource id in the source through the Butter Knife
 * finder, casts it to the field's declared type and stores it on the target. unbind then sets
 * those same fields back to null. The fields are package-private, so this binder has to stay in
 * the fragment's package. Every lookup is required, so the layout given to bind must contain all
 * of these ids.
 */
package com.welnelin.android.haoshiqi.user;

import android.view.View;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class UserDashboradFragment$$ViewBinder<T extends UserDashboradFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs the same find-then-cast step for every field, in layout order, and leaves nothing
   * optional. A missing id or a view of the wrong type makes the finder fail, and the quoted
   * description in that failure names the field. Fields assigned before the failing one stay set
   * on the target.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable holds each found view only until it is cast and stored, so it is reused
    // for every field.
    View view;
    // findRequiredView does not return null quietly. If layout_back is absent from the source, the
    // lookup fails and the message names 'layoutBack'.
    view = finder.findRequiredView(source, R.id.layout_back, "field 'layoutBack'");
    // castView converts the found View to the field's declared type, here RelativeLayout. If the
    // layout declares some other view class under this id, the cast fails and the error is
    // labelled with the same description.
    target.layoutBack = finder.castView(view, R.id.layout_back, "field 'layoutBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.layout_menu, "field 'layoutMenu'");
    target.layoutMenu = finder.castView(view, R.id.layout_menu, "field 'layoutMenu'");
    view = finder.findRequiredView(source, R.id.tv_menu, "field 'tvMenu'");
    target.tvMenu = finder.castView(view, R.id.tv_menu, "field 'tvMenu'");
    // Fields up to layout_no_user belong to the signed-out panel (default avatar, login and
    // register buttons). The fragment reads them after binding to show or hide that panel.
    view = finder.findRequiredView(source, R.id.img_head_default, "field 'imgHeadDefault'");
    target.imgHeadDefault = finder.castView(view, R.id.img_head_default, "field 'imgHeadDefault'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    // layoutNoUser and layoutUser are the two panels the fragment switches between. Both must
    // exist even though only one is visible at a time.
    view = finder.findRequiredView(source, R.id.layout_no_user, "field 'layoutNoUser'");
    target.layoutNoUser = finder.castView(view, R.id.layout_no_user, "field 'layoutNoUser'");
    // layout_user must be a ScrollView in the layout, because that is the declared type the cast
    // targets.
    view = finder.findRequiredView(source, R.id.layout_user, "field 'layoutUser'");
    target.layoutUser = finder.castView(view, R.id.layout_user, "field 'layoutUser'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The header views (back image, head frame, tips, bottom bar) are bound here along with the
    // rest. In the fragment code shown they are not otherwise read.
    view = finder.findRequiredView(source, R.id.layout_head, "field 'layoutHead'");
    target.layoutHead = finder.castView(view, R.id.layout_head, "field 'layoutHead'");
    view = finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.tv_tips, "field 'tvTips'");
    view = finder.findRequiredView(source, R.id.layout_bottom, "field 'layoutBottom'");
    target.layoutBottom = finder.castView(view, R.id.layout_bottom, "field 'layoutBottom'");
    // Avatar and name views: the fragment fills these with the logged-in user's image and name.
    view = finder.findRequiredView(source, R.id.img_head, "field 'imgHead'");
    target.imgHead = finder.castView(view, R.id.img_head, "field 'imgHead'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    // Each favorites count text view is bound next to the layout that is its click target. The
    // fragment sets the counts from the cached profile and attaches listeners to the layouts.
    view = finder.findRequiredView(source, R.id.tv_attention_item_count, "field 'tvAttentionItemCount'");
    target.tvAttentionItemCount = finder.castView(view, R.id.tv_attention_item_count, "field 'tvAttentionItemCount'");
    view = finder.findRequiredView(source, R.id.layout_attention_item, "field 'layoutAttentionItem'");
    target.layoutAttentionItem = finder.castView(view, R.id.layout_attention_item, "field 'layoutAttentionItem'");
    view = finder.findRequiredView(source, R.id.tv_attention_shop_count, "field 'tvAttentionShopCount'");
    target.tvAttentionShopCount = finder.castView(view, R.id.tv_attention_shop_count, "field 'tvAttentionShopCount'");
    view = finder.findRequiredView(source, R.id.layout_attention_shop, "field 'layoutAttentionShop'");
    target.layoutAttentionShop = finder.castView(view, R.id.layout_attention_shop, "field 'layoutAttentionShop'");
    view = finder.findRequiredView(source, R.id.tv_attention_item_footprint, "field 'tvAttentionItemFootprint'");
    target.tvAttentionItemFootprint = finder.castView(view, R.id.tv_attention_item_footprint, "field 'tvAttentionItemFootprint'");
    view = finder.findRequiredView(source, R.id.layout_attention_footprint, "field 'layoutAttentionFootprint'");
    target.layoutAttentionFootprint = finder.castView(view, R.id.layout_attention_footprint, "field 'layoutAttentionFootprint'");
    view = finder.findRequiredView(source, R.id.layout_favorite, "field 'layoutFavorite'");
    target.layoutFavorite = finder.castView(view, R.id.layout_favorite, "field 'layoutFavorite'");
    view = finder.findRequiredView(source, R.id.layout_orders, "field 'layoutOrders'");
    target.layoutOrders = finder.castView(view, R.id.layout_orders, "field 'layoutOrders'");
    // The four order-status views are cast to the custom BadgeView type. A plain view under these
    // ids would fail the cast.
    view = finder.findRequiredView(source, R.id.view_to_pay, "field 'viewToPay'");
    target.viewToPay = finder.castView(view, R.id.view_to_pay, "field 'viewToPay'");
    view = finder.findRequiredView(source, R.id.view_to_receive, "field 'viewToReceive'");
    target.viewToReceive = finder.castView(view, R.id.view_to_receive, "field 'viewToReceive'");
    view = finder.findRequiredView(source, R.id.view_to_comment, "field 'viewToComment'");
    target.viewToComment = finder.castView(view, R.id.view_to_comment, "field 'viewToComment'");
    view = finder.findRequiredView(source, R.id.view_to_reject, "field 'viewToReject'");
    target.viewToReject = finder.castView(view, R.id.view_to_reject, "field 'viewToReject'");
    // layout_order_types is bound but not used in the fragment code shown. Removing it from the
    // layout would still break bind, because every lookup here is required.
    view = finder.findRequiredView(source, R.id.layout_order_types, "field 'layoutOrderTypes'");
    target.layoutOrderTypes = finder.castView(view, R.id.layout_order_types, "field 'layoutOrderTypes'");
    view = finder.findRequiredView(source, R.id.tv_feedback, "field 'tvFeedback'");
    target.tvFeedback = finder.castView(view, R.id.tv_feedback, "field 'tvFeedback'");
    view = finder.findRequiredView(source, R.id.tv_rule, "field 'tvRule'");
    target.tvRule = finder.castView(view, R.id.tv_rule, "field 'tvRule'");
    view = finder.findRequiredView(source, R.id.tv_about, "field 'tvAbout'");
    target.tvAbout = finder.castView(view, R.id.tv_about, "field 'tvAbout'");
    // The profile header frame opens the account screen when tapped.
    view = finder.findRequiredView(source, R.id.layout_user_profile, "field 'layoutUserProfile'");
    target.layoutUserProfile = finder.castView(view, R.id.layout_user_profile, "field 'layoutUserProfile'");
    view = finder.findRequiredView(source, R.id.tv_collect_count, "field 'tvCollectCount'");
    target.tvCollectCount = finder.castView(view, R.id.tv_collect_count, "field 'tvCollectCount'");
    // Last lookup. After it returns, every annotated field of the target is non-null.
    view = finder.findRequiredView(source, R.id.layout_collect, "field 'layoutCollect'");
    target.layoutCollect = finder.castView(view, R.id.layout_collect, "field 'layoutCollect'");
  }

  /**
   * Clears every field that bind assigned, so the target no longer holds references into the old
   * view hierarchy. After this, any access to these fields before the next bind reads null.
   */
  @Override public void unbind(T target) {
    target.layoutBack = null;
    target.tvTitle = null;
    target.layoutMenu = null;
    target.tvMenu = null;
    target.imgHeadDefault = null;
    target.btnLogin = null;
    target.btnRegister = null;
    target.layoutNoUser = null;
    target.layoutUser = null;
    target.imgBack = null;
    target.layoutHead = null;
    target.tvTips = null;
    target.layoutBottom = null;
    target.imgHead = null;
    target.tvName = null;
    target.tvAddress = null;
    target.tvAttentionItemCount = null;
    target.layoutAttentionItem = null;
    target.tvAttentionShopCount = null;
    target.layoutAttentionShop = null;
    target.tvAttentionItemFootprint = null;
    target.layoutAttentionFootprint = null;
    target.layoutFavorite = null;
    target.layoutOrders = null;
    target.viewToPay = null;
    target.viewToReceive = null;
    target.viewToComment = null;
    target.viewToReject = null;
    target.layoutOrderTypes = null;
    target.tvFeedback = null;
    target.tvRule = null;
    target.tvAbout = null;
    target.layoutUserProfile = null;
    target.tvCollectCount = null;
    // The fields are cleared in the same order bind assigned them. Any view field added to the
    // fragment needs a matching line in both methods.
    target.layoutCollect = null;
  }
}
