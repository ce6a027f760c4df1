/*
 * Builds in code a vertical pair: a centered label and a short underline below it. setSelected
 * restyles both whenever the selection changes. setPointData supplies the label text and the
 * position that a click reports through OnSelectedListener. A click never selects the item itself,
 * so the caller decides which anchor is highlighted.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.product.model.TypedIndexItem;

/**
 * 商品详情标题栏中的一个锚点 (商品/评价/详情/推荐): 文字与选中时的下划线, 点击回调其位置
 */
public class AnchorPointItemView extends LinearLayout {

    public interface OnSelectedListener {
        void onSelected(int position);
    }

    public TextView mTextView;
    public View mIndicator;
    public TypedIndexItem mPointData;
    public OnSelectedListener mListener;

    public AnchorPointItemView(Context context) {
        this(context, null);
    }

    public AnchorPointItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 10 dp is converted to pixels and truncated: at a density of 2.75 it gives 27.5, which
        // becomes 27.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);

        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mIndicator = new View(context);
        mIndicator.setBackgroundColor(Color.parseColor("#F21833"));
        int lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        LayoutParams lineParams = new LayoutParams(lineWidth, lineHeight);
        // The gap above the underline equals the underline's own thickness of 2 dp.
        lineParams.topMargin = lineHeight;
        addView(mIndicator, lineParams);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mPointData != null) {
                    mListener.onSelected(mPointData.getPosition());
                }
            }
        });
        // Starts unselected, so the underline is hidden from the first draw.
        setSelected(false);
    }

    public void setPointData(TypedIndexItem data) {
        this.mPointData = data;
        // A null item clears the label, and clicks are then ignored because mPointData is null.
        mTextView.setText(data == null ? "" : data.getText());
    }

    public TypedIndexItem getPointData() {
        return mPointData;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Skips restyling when this is called before the constructor has created the label.
        if (mTextView == null) {
            return;
        }
        mTextView.setTextColor(Color.parseColor(selected ? "#333333" : "#999999"));
        mTextView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // INVISIBLE rather than GONE keeps the underline's space, so the item's height doesn't
        // change when the selection changes.
        mIndicator.setVisibility(selected ? VISIBLE : INVISIBLE);
    }
}
