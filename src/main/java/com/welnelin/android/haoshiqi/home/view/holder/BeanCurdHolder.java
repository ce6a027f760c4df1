/*
 * Renders a home-page block of banner images from a list of banner lists, taking the lists two at
 * a time as the left and right halves of one row. Each row is inflated from a fixed layout with
 * two image slots per side and sized from the model's width and height. Rows after the first are
 * preceded by a one-pixel divider. Unfilled slots are hidden, and each filled slot logs a click
 * event with the banner id before jumping to the banner link.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.home.model.Banner;
import com.welnelin.android.haoshiqi.home.model.DataModel;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.utils.JumpHelper;

import java.util.ArrayList;

public class BeanCurdHolder extends MultiTypeHolder<DataModel<ArrayList<Banner>>> {

    /**
     * Binding happens right in the constructor, so the holder is filled as soon as it is built.
     * onBindData casts itemView to LinearLayout, which is why any other view type is rejected here
     * with an IllegalArgumentException.
     */
    public BeanCurdHolder(View view, DataModel<ArrayList<Banner>> itemData) {
        super(view);
        if (view instanceof LinearLayout) {
            onBindData(itemData);
        } else {
            throw new IllegalArgumentException("unsupported view type: " + view.getClass());
        }
    }

    @Override
    public void onBindData(final DataModel<ArrayList<Banner>> itemData) {
        super.onBindData(itemData);
        this.itemData = itemData;
        if (itemData != null) {
            ArrayList<ArrayList<Banner>> listArr = itemData.getList();
            // With fewer than two inner lists nothing is drawn and the layout is left as it was,
            // since a row needs both a left and a right list.
            if (listArr != null && listArr.size() >= 2) {
                LinearLayout layout = (LinearLayout) itemView;
                layout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins come from the model in dp and are converted to pixels for the current
                // display.
                params.topMargin = DipUtil.dpToPx(itemView.getContext(), itemData.getMarginTop());
                params.bottomMargin = DipUtil.dpToPx(itemView.getContext(), itemData.getMarginBottom());
                layout.setLayoutParams(params);
                // Clearing the old children lets the same holder be rebound without rows piling
                // up.
                layout.removeAllViews();
                // Lists are consumed in pairs (i, i+1), and with an odd count the last one is
                // skipped. For example, five lists give rows from (0,1) and (2,3), and list 4 is
                // never shown.
                for (int i = 0; i < listArr.size() - 1; i += 2) {
                    LinearLayout childLayout = (LinearLayout) View.inflate(
                            itemView.getContext(),
                            R.layout.layout_model_home_bean_curd, null);
                    // Every row gets the same height, computed from the model's width and height
                    // against the screen width.
                    int height = DipUtil.getHeightByScreenWidth(itemView.getContext(), itemData.getWidth(), itemData.getHeight());
                    childLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                    // The divider is added before each row except the first, so dividers only ever
                    // sit between rows.
                    if (i > 0) {
                        View divider = new View(itemView.getContext());
                        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        divider.setBackgroundColor(itemView.getResources().getColor(R.color.divider));
                        layout.addView(divider);
                    }
                    layout.addView(childLayout);

                    ImageView[] leftImages = new ImageView[2];
                    ImageView[] rightImages = new ImageView[2];
                    leftImages[0] = (ImageView) childLayout.findViewById(R.id.iv_left_top);
                    leftImages[1] = (ImageView) childLayout.findViewById(R.id.iv_left_bottom);
                    rightImages[0] = (ImageView) childLayout.findViewById(R.id.iv_right_top);
                    rightImages[1] = (ImageView) childLayout.findViewById(R.id.iv_right_bottom);
                    View[] leftDividers = new View[1];
                    View[] rightDividers = new View[1];
                    leftDividers[0] = childLayout.findViewById(R.id.left_divider);
                    rightDividers[0] = childLayout.findViewById(R.id.right_divider);
                    final ArrayList<Banner> left = listArr.get(i);
                    final ArrayList<Banner> right = listArr.get(i + 1);
                    // Only the first two banners of each side are shown; any beyond two are
                    // ignored.
                    for (int j = 0; j < leftImages.length; j++) {
                        if (left.size() > j) {
                            final Banner item = left.get(j);
                            ImageUtils.getInstance().displayImage(leftImages[j], item.getImage().getUrl());
                            leftImages[j].setOnClickListener(new OnClickListenerWithCheck() {

                                @Override
                                public void onTrulyClick(View v) {
                                    // The event is logged before the jump, with an empty first
                                    // argument and the banner id turned into text by
                                    // concatenation.
                                    UMengEventUtils.homeNewBeanClick("", item.getId() + "");
                                    JumpHelper.jump(v.getContext(), item.getLink());
                                }
                            });
                        } else {
                            // When a side has one banner, the bottom slot (j = 1) is hidden along
                            // with the divider above it at index j - 1. An empty side hides both
                            // slots and that divider.
                            if (j > 0 && leftDividers.length > j - 1)
                                leftDividers[j - 1].setVisibility(View.GONE);
                            leftImages[j].setVisibility(View.GONE);
                        }
                    }
                    // Same rules as the left side, using the right list and the right-hand slots
                    // and divider.
                    for (int j = 0; j < rightImages.length; j++) {
                        if (right.size() > j) {
                            final Banner item = right.get(j);
                            ImageUtils.getInstance().displayImage(rightImages[j], item.getImage().getUrl());
                            rightImages[j].setOnClickListener(new OnClickListenerWithCheck() {

                                @Override
                                public void onTrulyClick(View v) {
                                    UMengEventUtils.homeNewBeanClick("", item.getId() + "");
                                    JumpHelper.jump(v.getContext(), item.getLink());
                                }
                            });
                        } else {
                            if (j > 0 && rightDividers.length > j - 1)
                                rightDividers[j - 1].setVisibility(View.GONE);
                            rightImages[j].setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }
}
