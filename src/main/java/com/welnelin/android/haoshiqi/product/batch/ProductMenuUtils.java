/*
 * Shows a bottom-anchored dialog that lists the batches of a sku, one row per batch. Each row
 * shows a formatted date and a price, with a check mark on the current sku's batch. Tapping a row
 * passes that batch to an optional callback and closes the dialog. A cancel label also closes the
 * dialog.
 */
package com.welnelin.android.haoshiqi.product.batch;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.DateFormatUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.CustomDialog;
import com.welnelin.android.haoshiqi.model.SkuBatch;
import com.welnelin.android.haoshiqi.model.SkuInfoDetail;

import java.util.ArrayList;

public class ProductMenuUtils {

    /**
     * The dialog is shown before rows are added. A null or empty list therefore still opens a
     * dialog with no rows and only the cancel action.
     */
    public static void showBatchDialog(Context context, SkuInfoDetail skuInfo,
                        ArrayList<SkuBatch> list, OnBatchSelected onBatchSelected) {
        final CustomDialog dialog = new CustomDialog(context);
        // A touch outside the dialog dismisses it, just as the cancel label does.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Anchors the window to the screen bottom and applies the popup animation style to its
        // show and hide transitions.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_batch, null);
        // Requested before setContentView, because Android refuses window features once content
        // has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();

        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        LinearLayout batchLayout = dialog.findViewById(R.id.layout_batches);
        tvCancel.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                dialog.cancel();
            }
        });

        // Clears any child views the layout already holds before rows are filled in.
        batchLayout.removeAllViews();
        if (list == null || list.size() == 0) {
            return;
        }

        for (int i = 0 ; i < list.size(); i++) {
            final SkuBatch batch = list.get(i);
            View batchLayout1 = LayoutInflater.from(context).inflate(R.layout.popup_batch_item, null);
            TextView tvDate = batchLayout1.findViewById(R.id.tv_date);
            TextView tvPrice = batchLayout1.findViewById(R.id.tv_price);
            ImageView imgCheck = batchLayout1.findViewById(R.id.img_checked);

            // Only rows whose skuId equals the current sku's skuId get the check mark; other rows
            // keep the visibility set in the layout.
            if(skuInfo.skuId == batch.skuId) {
                imgCheck.setVisibility(View.VISIBLE);
            }

            tvDate.setText(DateFormatUtils.getFormatDate(batch.batch));
            // computePriceSpace receives the current sku before getRealPrice is read on the next
            // line, so the call order matters here.
            batch.computePriceSpace(skuInfo);
            tvPrice.setText(MoneyUtils.format(batch.getRealPrice()));
            batchLayout1.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    // The callback may be null. A tap still closes the dialog in that case.
                    if (onBatchSelected != null) {
                        onBatchSelected.onBatchSelected(batch);
                    }
                    dialog.cancel();
                }
            });

            batchLayout.addView(batchLayout1);
            // A divider follows every row, the last one included.
            batchLayout.addView(createLine(context));
        }
    }

    /**
     * Receives the batch the user tapped in the dialog.
     */
    public interface OnBatchSelected {
        public void onBatchSelected(SkuBatch batch);
    }

    /**
     * Builds a full-width divider one pixel tall, filled with the line_divider color, for use
     * inside a LinearLayout.
     */
    private static View createLine(Context context) {
        View view = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        view.setBackgroundColor(ResourceUtils.getColor(R.color.line_divider));
        view.setLayoutParams(params);
        return view;
    }

}
