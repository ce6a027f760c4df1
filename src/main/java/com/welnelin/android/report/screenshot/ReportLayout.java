/*
 * Built in code with no XML: a vertical white card with 4 dp padding, where the screenshot takes
 * all the height left over by a fixed 24 dp caption row. The bitmap is set later through
 * setImageBitmap, and clicks use the inherited View listener.
 */
package com.welnelin.android.report.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The small floating card shown after a screenshot: the screenshot above, "反馈" (feedback) below.
 * A click on it goes to the listener set with setOnClickListener.
 */
public class ReportLayout extends LinearLayout {
    private final ImageView imageView;

    public ReportLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = dp(4);
        setPadding(padding, padding, padding, padding);

        imageView = new ImageView(context);
        // CENTER_CROP fills the area and cuts off the overflow while keeping the aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Height 0 with weight 1 lets the image fill whatever the caption leaves, at any card
        // size.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        TextView textView = new TextView(context);
        textView.setText("反馈");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(Color.DKGRAY);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(24)));
    }

    private int dp(float value) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5 = 5.0, which
        // gives 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
