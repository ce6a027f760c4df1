/*
 * Connects the annotated view fields of SettingActivity to the views of its layout, and
 * disconnects them again. A constructor looks up each view by id, checks its type and assigns it
 * to the matching activity field; unbind later nulls every field it set. imgPersonalRecommend is
 * not handled here, because the activity finds it with findViewById.
 */
package com.welnelin.android.haoshiqi.about;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class SettingActivity_ViewBinding implements Unbinder {
  public SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // With only an activity, the window's decor view is the root that gets searched, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong type throws, and the quoted field name
    // appears in that error. The fields typed as plain View skip the type check.
    target.imgSwitch = Utils.findRequiredViewAsType(source, R.id.img_switch, "field 'imgSwitch'", ImageView.class);
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
    target.layoutCache = Utils.findRequiredViewAsType(source, R.id.layout_cache, "field 'layoutCache'", LinearLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvHybridVersion = Utils.findRequiredViewAsType(source, R.id.tv_hybrid_version, "field 'tvHybridVersion'", TextView.class);
    target.layoutUpdate = Utils.findRequiredViewAsType(source, R.id.layout_update, "field 'layoutUpdate'", LinearLayout.class);
    target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'btnLogout'", Button.class);
    target.mBtnFeedback = Utils.findRequiredView(source, R.id.layout_feedback, "field 'mBtnFeedback'");
    target.mBtnAbout = Utils.findRequiredView(source, R.id.layout_about, "field 'mBtnAbout'");
    target.networkTest = Utils.findRequiredViewAsType(source, R.id.layout_network_test, "field 'networkTest'", LinearLayout.class);
    target.layoutChangeapiDev = Utils.findRequiredViewAsType(source, R.id.layout_changeapi_dev, "field 'layoutChangeapiDev'", LinearLayout.class);
    target.layoutChangeapiBeta = Utils.findRequiredViewAsType(source, R.id.layout_changeapi_beta, "field 'layoutChangeapiBeta'", LinearLayout.class);
    target.lineApi = Utils.findRequiredView(source, R.id.line_api_view, "field 'lineApi'");
    target.layoutPersonalRecommend = Utils.findRequiredViewAsType(source, R.id.layout_personal_recommend, "field 'layoutPersonalRecommend'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws because target is cleared first; dropping the reference before
    // nulling the fields means the binding no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgSwitch = null;
    target.tvCacheSize = null;
    target.layoutCache = null;
    target.tvVersion = null;
    target.tvHybridVersion = null;
    target.layoutUpdate = null;
    target.btnLogout = null;
    target.mBtnFeedback = null;
    target.mBtnAbout = null;
    target.networkTest = null;
    target.layoutChangeapiDev = null;
    target.layoutChangeapiBeta = null;
    target.lineApi = null;
    target.layoutPersonalRecommend = null;
  }
}
