/*
 * Finds thirty-five views under a fragment's root view and writes them into the fragment's fields
 * in a fixed order, then nulls the same fields on unbind. The fields are exactly the ones the
 * fragment code reads; nothing else is stored except the target. All lookups are the required
 * kind. A missing id, or a view whose class differs from the one named in the call, stops
 * construction at that line. A binder is single-use: one constructor call, at most one unbind.
 */
package com.welnelin.android.haoshiqi.user;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.welnelin.android.haoshiqi.user.widget.BadgeView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class UserDashboradFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and reset to null by unbind; while it is non-null the bindings count
     * as live.
     */
    public UserDashboradFragment target;

    /**
     * There is no window-based constructor here, so the caller passes the fragment's inflated
     * view. Every id below must be found somewhere under that root.
     */
    @UiThread
    public UserDashboradFragment_ViewBinding(UserDashboradFragment target, View source) {
        this.target = target;

        // Each call's class argument must match the view in the layout. For example, layout_back
        // must be a RelativeLayout and layout_user a ScrollView, or the cast fails with the quoted
        // field name in the message.
        target.layoutBack = Utils.findRequiredViewAsType(source, R.id.layout_back, "field 'layoutBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.layoutMenu = Utils.findRequiredViewAsType(source, R.id.layout_menu, "field 'layoutMenu'", RelativeLayout.class);
        target.tvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'tvMenu'", TextView.class);
        target.imgHeadDefault = Utils.findRequiredViewAsType(source, R.id.img_head_default, "field 'imgHeadDefault'", ImageView.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
        target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", Button.class);
        target.layoutNoUser = Utils.findRequiredViewAsType(source, R.id.layout_no_user, "field 'layoutNoUser'", RelativeLayout.class);
        target.layoutUser = Utils.findRequiredViewAsType(source, R.id.layout_user, "field 'layoutUser'", ScrollView.class);
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
        target.layoutHead = Utils.findRequiredViewAsType(source, R.id.layout_head, "field 'layoutHead'", FrameLayout.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", LinearLayout.class);
        target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.tvAttentionItemCount = Utils.findRequiredViewAsType(source, R.id.tv_attention_item_count, "field 'tvAttentionItemCount'", TextView.class);
        target.layoutAttentionItem = Utils.findRequiredViewAsType(source, R.id.layout_attention_item, "field 'layoutAttentionItem'", RelativeLayout.class);
        target.tvAttentionShopCount = Utils.findRequiredViewAsType(source, R.id.tv_attention_shop_count, "field 'tvAttentionShopCount'", TextView.class);
        target.layoutAttentionShop = Utils.findRequiredViewAsType(source, R.id.layout_attention_shop, "field 'layoutAttentionShop'", RelativeLayout.class);
        target.tvAttentionItemFootprint = Utils.findRequiredViewAsType(source, R.id.tv_attention_item_footprint, "field 'tvAttentionItemFootprint'", TextView.class);
        target.layoutAttentionFootprint = Utils.findRequiredViewAsType(source, R.id.layout_attention_footprint, "field 'layoutAttentionFootprint'", RelativeLayout.class);
        target.layoutFavorite = Utils.findRequiredViewAsType(source, R.id.layout_favorite, "field 'layoutFavorite'", LinearLayout.class);
        target.layoutOrders = Utils.findRequiredViewAsType(source, R.id.layout_orders, "field 'layoutOrders'", LinearLayout.class);
        // These four are typed as the app's own BadgeView, so the layout must declare that widget
        // for view_to_pay, view_to_receive, view_to_comment and view_to_reject.
        target.viewToPay = Utils.findRequiredViewAsType(source, R.id.view_to_pay, "field 'viewToPay'", BadgeView.class);
        target.viewToReceive = Utils.findRequiredViewAsType(source, R.id.view_to_receive, "field 'viewToReceive'", BadgeView.class);
        target.viewToComment = Utils.findRequiredViewAsType(source, R.id.view_to_comment, "field 'viewToComment'", BadgeView.class);
        target.viewToReject = Utils.findRequiredViewAsType(source, R.id.view_to_reject, "field 'viewToReject'", BadgeView.class);
        target.layoutOrderTypes = Utils.findRequiredViewAsType(source, R.id.layout_order_types, "field 'layoutOrderTypes'", LinearLayout.class);
        target.tvFeedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback, "field 'tvFeedback'", TextView.class);
        target.tvRule = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'tvRule'", TextView.class);
        target.tvAbout = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'tvAbout'", TextView.class);
        target.layoutUserProfile = Utils.findRequiredViewAsType(source, R.id.layout_user_profile, "field 'layoutUserProfile'", FrameLayout.class);
        target.tvCollectCount = Utils.findRequiredViewAsType(source, R.id.tv_collect_count, "field 'tvCollectCount'", TextView.class);
        // Adding or renaming a view needs a lookup here and a matching null line in unbind under
        // the same field name.
        target.layoutCollect = Utils.findRequiredViewAsType(source, R.id.layout_collect, "field 'layoutCollect'", LinearLayout.class);
    }

    /**
     * Drops all thirty-five references the fragment holds, so the fragment no longer points at
     * views from a discarded layout.
     */
    @Override
    @CallSuper
    public void unbind() {
        // The field is read into a local first so it can be cleared before the views are released.
        UserDashboradFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the per-field nulls; if unbind is reached again, the guard above rejects
        // it.
        this.target = null;

        // Same order as the constructor. Only the fragment's fields change here; the views
        // themselves keep their state.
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
        target.layoutCollect = null;
    }
}
