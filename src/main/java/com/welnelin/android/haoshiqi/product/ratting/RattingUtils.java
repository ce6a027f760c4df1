/*
 * Builds star icons for rating displays: createImageView makes one full or empty star, and
 * generateRatingView refills a LinearLayout with a row of selected-star icons sized in dp.
 */
package com.welnelin.android.haoshiqi.product.ratting;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;

public class RattingUtils {
    public static final int MAX_STAR = 5;

    /**
     * Returns a bare ImageView with no layout params, so the parent's defaults apply when it is
     * added.
     */
    public static ImageView createImageView(Context context, boolean stared) {
        ImageView imageView = new ImageView(context);
        if (stared) {
            imageView.setImageResource(R.drawable.ic_star_full);
        } else {
            imageView.setImageResource(R.drawable.ic_star_empty);
        }
        return imageView;
    }

    public static void generateRatingView(android.widget.LinearLayout view, int grade) {
        Context context = view.getContext();
        // Clearing first lets the same layout be reused on each bind without stars piling up.
        if (view.getChildCount() > 0) {
            view.removeAllViews();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.rating_space);
        params.setMargins(0, 0, dimensionPixelSize, 0);

        // Adds one icon per grade point and does not cap it at MAX_STAR: grade 3 gives three 10dp
        // stars with 2dp right gaps, and zero or a negative grade leaves the row empty.
        for (int i = 0; i < grade; i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params2 =
                    new LinearLayout.LayoutParams(DipUtil.dip2px(context, 10.0F), DipUtil.dip2px(context, 10.0F));
            params2.rightMargin = DipUtil.dip2px(context, 2.0F);
            imageView.setLayoutParams(params2);
            imageView.setImageResource(R.drawable.start_select);
            view.addView(imageView);
        }
    }
}
