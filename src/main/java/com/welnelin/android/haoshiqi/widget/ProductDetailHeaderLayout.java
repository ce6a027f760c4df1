/*
 * A product-detail top bar that fades from transparent to opaque white as the content scrolls. The
 * caller supplies the fade distance through setMeasureHeight and forwards scroll offsets to
 * onScrollChanged. That method maps the offset to an alpha and passes it to onAlphaChanged. Below
 * full alpha, the title is blank and the back and share background images show. At full alpha, the
 * stored mTitleText and the divider show and those images hide. The nav button and menu container
 * are looked up lazily and cached on first use.
 */
package com.welnelin.android.haoshiqi.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;

public class ProductDetailHeaderLayout extends RelativeLayout {
    public static final int MAX_ALPHA = 255;
    public View mNavButtonView;
    public LinearLayout mMenuView;
    public TextView mTitleView;
    public View mDivider;
    /**
     * The scroll distance over which the fade runs. With the default 0, a scrollY of 0 gives 0f/0,
     * which is NaN and casts to alpha 0, and any positive scrollY gives full alpha.
     */
    public int mMeasureHeight;
    /**
     * Stored title text. By default it is shown only once onAlphaChanged reaches full alpha.
     */
    public String mTitleText;
    public ImageView mBgBtnBack;
    public ImageView mBgBtnShare;

    public ProductDetailHeaderLayout(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public ProductDetailHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public ProductDetailHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProductDetailHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Starts fully opaque. This lasts until the first scroll callback sets an alpha.
        setBackgroundColor(Color.argb(MAX_ALPHA, 255, 255, 255));
        LayoutInflater.from(context).inflate(R.layout.hybrid_product_detail_header, this);
        mTitleView = findViewById(R.id.tv_title);
        mBgBtnBack = findViewById(R.id.img_back_bg);
        mBgBtnShare = findViewById(R.id.img_share_bg);
        mDivider = findViewById(R.id.divider_header);
    }

    /**
     * Looked up once and cached. Later calls reuse the field.
     */
    private void ensureNavButtonView() {
        if (mNavButtonView == null) {
            mNavButtonView = findViewById(R.id.layout_back_product);
        }
    }

    private void ensureMenuView() {
        if (mMenuView == null) {
            mMenuView = findViewById(R.id.ll_right_menu);
        }
    }

    /**
     * Stores the title text without updating the title view.
     *
     * @param title the title text
     */
    public void setTitleText(String title) {
        setTitleText(title, false);
    }

    /**
     * With update false the text is only stored, and it appears the next time onAlphaChanged
     * reaches full alpha. An update at a lower alpha is cleared by the next onAlphaChanged call
     * below full alpha.
     */
    public void setTitleText(String title, boolean update) {
        mTitleText = title;
        if (update) {
            mTitleView.setText(TextUtils.isEmpty(mTitleText) ? "" : mTitleText);
        }
    }

    /**
     * Set a listener for navigation icon clicks.
     *
     * @param listener Listener to set
     */
    public void setNavigationOnClickListener(OnClickListener listener) {
        ensureNavButtonView();
        mNavButtonView.setOnClickListener(listener);
    }

    /**
     * Hide navigation button.
     */
    public void hideNavButton() {
        ensureNavButtonView();
        mNavButtonView.setVisibility(GONE);
    }

    /**
     * Get menu layout
     *
     * @return the parent ViewGroup of menu item
     */
    public LinearLayout getMenuLayout() {
        ensureMenuView();
        return mMenuView;
    }

    /**
     * Scroll event callback,draw the background and foreground alpha.
     *
     * @param scrollY The the top edge of the displayed part of our content, in pixels.
     */
    public void onScrollChanged(int scrollY) {
        // Example: with mMeasureHeight 400 and scrollY 100, the result is 100/400 × 255 = 63.75,
        // cast to 63. A scrollY equal to the height reaches 255 through the else branch.
        if (scrollY > mMeasureHeight) {
            onAlphaChanged(MAX_ALPHA);
        } else {
            onAlphaChanged((int) ((float) scrollY / mMeasureHeight * MAX_ALPHA));
        }
    }

    /**
     * Set the measured height of header.
     *
     * @param measureHeight
     */
    public void setMeasureHeight(int measureHeight) {
        mMeasureHeight = measureHeight;
    }

    public void onAlphaChanged(int alpha) {
        // Negative values, such as an overscroll above the top, are clamped to 0. Values of 255 or
        // more take the opaque branch.
        if (alpha < 0) {
            alpha = 0;
        }

        if (alpha < MAX_ALPHA) {
            setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            // The title is cleared while the bar is translucent, so it only appears when the bar
            // is fully opaque.
            mTitleView.setText("");
            mBgBtnBack.setVisibility(VISIBLE);
            mBgBtnShare.setVisibility(VISIBLE);
            mDivider.setVisibility(GONE);
        } else {
            setBackgroundColor(Color.argb(MAX_ALPHA, 255, 255, 255));
            mBgBtnBack.setVisibility(GONE);
            mBgBtnShare.setVisibility(GONE);
            mDivider.setVisibility(VISIBLE);
            mTitleView.setText(!TextUtils.isEmpty(mTitleText) ? mTitleText : "");
        }
    }
}
