/*
 * ButterKnife binding for MemberHelpFragment: the constructor looks up three views by id under the
 * given root and assigns them to the fragment's fields, and unbind clears them again.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class MemberHelpFragment_ViewBinding implements Unbinder {
  public MemberHelpFragment target;

  @UiThread
  public MemberHelpFragment_ViewBinding(MemberHelpFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // string names the field in that error.
    target.dialogTips = Utils.findRequiredViewAsType(source, R.id.dialog_tips, "field 'dialogTips'", TextView.class);
    target.listRecycler = Utils.findRequiredViewAsType(source, R.id.list_recycler, "field 'listRecycler'", RecyclerView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberHelpFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogTips = null;
    target.listRecycler = null;
    target.btnConfirm = null;
  }
}
