/*
 * Shows a string message as an empty-state row, using a retry layout with a 90 dp image and a
 * button labelled to browse, whose tap sends the user to the home screen.
 */
package com.welnelin.android.haoshiqi.common.list.holder;

import android.view.View;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.widget.RetryLayout;

public class EmptyHolder extends MultiTypeHolder<String> implements View.OnClickListener {
    public RetryLayout errorView;

    public EmptyHolder(View itemView) {
        super(itemView);
        errorView = itemView.findViewById(R.id.error_view);
    }

    @Override
    public void onBindData(String data) {
        super.onBindData(data);
        // A null message returns before touching the layout, so a recycled row keeps whatever it
        // showed before.
        if (null == itemData) {
            return;
        }
        // Width and height are both 90 dp, converted to pixels for the current screen density.
        errorView.setimageSize(DipUtil.dip2px(itemView.getContext(), 90.0F), DipUtil.dip2px(itemView.getContext(), 90.0F));
        errorView.show(data, true,"去逛逛");
        // The listener is set again on every bind, and the retry type passed to it is not used.
        errorView.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick(int type) {
                JumpService.goHome();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
