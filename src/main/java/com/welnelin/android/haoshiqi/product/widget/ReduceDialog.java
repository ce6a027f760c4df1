/*
 * Shows a bottom-anchored dialog, half the screen tall, with a line chart of expiry-date
 * depreciation entries and a close button. The static helper creates the dialog, copies in a
 * non-empty list through setData and shows it. During onCreate the layout is inflated, views are
 * looked up and initData hands the chart its shade colours and the collected expiryList. Data
 * therefore has to be added before the dialog is first shown to reach the chart in onCreate.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.CustomDialog;
import com.welnelin.android.haoshiqi.product.model.SkuDetailModel;

import java.util.ArrayList;

public class ReduceDialog extends CustomDialog {
    public LineChartViewModel lineChart;
    public ImageButton dialogClose;
    public int[] shadeColors;
    public ArrayList<SkuDetailModel.ExpiryDateDepreciate> expiryList = new ArrayList<>();

    public ReduceDialog(Context context) {
        super(context);
    }

    /**
     * A null or empty list skips setData, but the dialog is still shown with an empty chart.
     */
    public static void showResuceDilog(Context context, ArrayList<SkuDetailModel.ExpiryDateDepreciate> expiryDateDepreciates) {
        ReduceDialog reduceDialog = new ReduceDialog(context);
        if (expiryDateDepreciates != null && !expiryDateDepreciates.isEmpty()) {
            reduceDialog.setData(expiryDateDepreciates);
        }
        reduceDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int height = PhoneUtils.getPhoneHeight(getContext()) / 2;
        View v = getLayoutInflater().inflate(R.layout.dialog_expire_reduce, null);
        lineChart = v.findViewById(R.id.line_chart);
        dialogClose = v.findViewById(R.id.dialog_close);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        setContentView(v, params);
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initData();
    }

    private void initData() {
        // Shade fades from light pink at alpha 100 of 255 to fully transparent white.
        shadeColors = new int[]{Color.argb(100, 255, 224, 224), Color.argb(0, 255, 255, 255)};
        lineChart.setShadeColors(shadeColors);
        lineChart.setData(expiryList);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
    }


    /**
     * Appends rather than replaces, so repeated calls accumulate entries; null or empty input is
     * ignored.
     */
    public void setData(ArrayList<SkuDetailModel.ExpiryDateDepreciate> expiryDateDepreciates) {
        if (expiryDateDepreciates != null && !expiryDateDepreciates.isEmpty()) {
            expiryList.addAll(expiryDateDepreciates);
        }
    }
}
