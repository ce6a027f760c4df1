/*
 * Shows a centered image in a bordered row whose height follows the screen width. The bound
 * Integer is the drawable resource id to display. The child image view is created on the first
 * bind and reused by later binds.
 */
package com.welnelin.android.haoshiqi.groupbuy.holder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.list.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;

public class TitleBarHolder extends MultiTypeHolder<Integer> {
    public ImageView imageView;

    public TitleBarHolder(View itemView) {
        super(itemView);
        itemView.setBackgroundResource(R.drawable.divider_border_bottom);
        // The 1px bottom padding keeps the bottom-border background visible beneath the child
        // image.
        itemView.setPadding(0, 0, 0, 1);
    }

    @Override
    public void onBindData(Integer data) {
        super.onBindData(data);
        // The height is computed by DipUtil from the 750 and 88 pair and the current screen width.
        // A 10dp top margin is added above the row.
        int h = DipUtil.getHeightByScreenWidth(itemView.getContext(), 750, 88);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        layoutParams.topMargin = DipUtil.dpToPx(itemView.getContext(), 10);
        itemView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams festivalParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        festivalParam.gravity = Gravity.CENTER;
        // Created only on the first bind. The add assumes itemView is a FrameLayout.
        if (imageView == null) {
            imageView = new SimpleImageView(itemView.getContext());
            ((FrameLayout) (itemView)).addView(imageView, festivalParam);
        }
        imageView.setImageResource(data);
    }
}
