/*
 * Builds, in code rather than from a layout file, a horizontal row of four children in a fixed
 * order: a text title, an image title that starts hidden, a single-line content text that takes
 * all spare width, and an arrow image. The two title setters each hide the other title child, so
 * at most one title shows at a time, while content and arrow are set on their own. Every size goes
 * through dp, so spacing scales with screen density.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;

/**
 * 商品详情中的一行: 左侧标题 (文字或图片)、中间内容、右侧箭头
 */
public class ArrowLayout extends LinearLayout {

    public TextView mTitleView;
    public ImageView mTitleImageView;
    public TextView mContentView;
    public ImageView mArrowView;

    public ArrowLayout(Context context) {
        this(context, null);
    }

    public ArrowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Padding is 14dp left and right and 10dp top and bottom. Children are added as title, title
     * image, content, arrow. The content's width of 0 with weight 1 makes it take whatever width
     * the other three leave, which keeps the arrow at the right edge.
     */
    public ArrowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(14);
        setPadding(padding, dp(10), padding, dp(10));

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.rightMargin = dp(12);
        addView(mTitleView, titleParams);

        mTitleImageView = new ImageView(context);
        mTitleImageView.setVisibility(GONE);
        // The height is fixed at 16dp and adjustViewBounds lets the width follow the drawable's
        // aspect ratio, so a 64x32 drawable shows about 32dp wide.
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16));
        imageParams.rightMargin = dp(12);
        mTitleImageView.setAdjustViewBounds(true);
        addView(mTitleImageView, imageParams);

        mContentView = new TextView(context);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mContentView.setSingleLine();
        addView(mContentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mArrowView = new ImageView(context);
        mArrowView.setImageResource(R.drawable.my_arrow);
        addView(mArrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Scales by the display density and then truncates toward zero: at density 1.5, dp(14) is 21
     * pixels, and dp(10) is 15.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * @param colorRes 标题颜色资源
     */
    public void setViewTitle(String title, int colorRes) {
        mTitleImageView.setVisibility(GONE);
        mTitleView.setVisibility(VISIBLE);
        mTitleView.setText(title);
        // Resources.getColor looks up a color resource id and throws Resources.NotFoundException
        // for an id it does not know, so colorRes must be an R.color id and not an ARGB value.
        mTitleView.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * 以图片代替文字标题
     */
    public void setLayoutTitleImage(Drawable drawable) {
        mTitleView.setVisibility(GONE);
        mTitleImageView.setVisibility(VISIBLE);
        mTitleImageView.setImageDrawable(drawable);
    }

    /**
     * @param colorRes 内容颜色资源
     */
    public void setTextViewContent(CharSequence content, int colorRes) {
        mContentView.setText(content);
        mContentView.setTextColor(getResources().getColor(colorRes));
    }

    public void setArrowVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden arrow takes no width and the weighted content
        // text grows into that space.
        mArrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
