/*
 * Fills SearchActivity's annotated view fields by looking up each id in a root view, the window's
 * decor view by default, with Butter Knife's findRequired helpers, which fail when an id is
 * missing or has the wrong type. unbind reverses this by nulling every field.
 */
package com.welnelin.android.haoshiqi.search;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cunoraz.tagview.TagView;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.search.widget.DeleteSearchEditText;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings are already released.
   */
  public SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the whole window as the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // Each lookup casts to the field's declared type; speechView needs no cast because it is a
    // plain View.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", DeleteSearchEditText.class);
    target.layoutHot = Utils.findRequiredViewAsType(source, R.id.layout_hot, "field 'layoutHot'", LinearLayout.class);
    target.tvHotTag = Utils.findRequiredViewAsType(source, R.id.tv_hot_tag, "field 'tvHotTag'", TextView.class);
    target.tvHistoryAction = Utils.findRequiredViewAsType(source, R.id.tv_history_action, "field 'tvHistoryAction'", TextView.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    target.hotTags = Utils.findRequiredViewAsType(source, R.id.hot_tag, "field 'hotTags'", TagView.class);
    target.historyTags = Utils.findRequiredViewAsType(source, R.id.recent_tag, "field 'historyTags'", TagView.class);
    target.speechView = Utils.findRequiredView(source, R.id.speech, "field 'speechView'");
    target.searchSuggest = Utils.findRequiredViewAsType(source, R.id.fr_search_suggest, "field 'searchSuggest'", FrameLayout.class);
    target.rlTag = Utils.findRequiredViewAsType(source, R.id.rl_tag, "field 'rlTag'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.layoutHot = null;
    target.tvHotTag = null;
    target.tvHistoryAction = null;
    target.imgDelete = null;
    target.hotTags = null;
    target.historyTags = null;
    target.speechView = null;
    target.searchSuggest = null;
    target.rlTag = null;
  }
}
