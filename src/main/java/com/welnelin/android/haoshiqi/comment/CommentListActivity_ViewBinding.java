/*
 * ButterKnife's generated binder for CommentListActivity. It looks up the comment list and the
 * refresh layout by id, assigns them to the activity's fields, and sets them back to null on
 * unbind.
 */
package com.welnelin.android.haoshiqi.comment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.LoadMoreListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class CommentListActivity_ViewBinding implements Unbinder {
  public CommentListActivity target;

  @UiThread
  public CommentListActivity_ViewBinding(CommentListActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentListActivity_ViewBinding(CommentListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type.
    target.lvComment = Utils.findRequiredViewAsType(source, R.id.lv_comment, "field 'lvComment'", LoadMoreListView.class);
    target.pfRefresh = Utils.findRequiredViewAsType(source, R.id.pf_refresh, "field 'pfRefresh'", PtrFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentListActivity target = this.target;
    // A second unbind fails here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvComment = null;
    target.pfRefresh = null;
  }
}
