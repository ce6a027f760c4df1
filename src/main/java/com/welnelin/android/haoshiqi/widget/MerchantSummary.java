/*
 * Shows a merchant header (logo, name, address, notice, badge and three score rows) from a layout
 * inflated into this RelativeLayout. Callers fill each part through its own setter. setScoreInfo
 * builds three rating lines from a Merchant and styles each one with getSpannableText. A tap
 * anywhere on the view reports position 1 to the listener set with setOnViewClickListener, which
 * is read at click time.
 */
package com.welnelin.android.haoshiqi.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.model.Merchant;

public class MerchantSummary extends RelativeLayout {

    public OnViewClickListener mListener;
    public TextView mBadgeView;
    public TextView mLocationView;
    public ImageView mLogoView;
    public TextView mNameView;
    public TextView mNoticeContentView;
    public TextView mNoticeView;
    public TextView mScoreView1;
    public TextView mScoreView2;
    public TextView mScoreView3;

    public MerchantSummary(Context context) {
        super(context);
        init(context);
    }

    public MerchantSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MerchantSummary(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Depends on the fixed shape of the strings built in setScoreInfo: four label characters, two
     * spaces, the value, a space, then the description. Index 4 is the second of the two spaces
     * and is shrunk to 5dp. The colour span runs from index 5 to the end, covering both the value
     * and the description.
     */
    private SpannableStringBuilder getSpannableText(String text, @ColorInt int color) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        span.setSpan(new AbsoluteSizeSpan(DipUtil.dpToPx(getContext(), 5)),
                4,
                5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Checks whether the character two from the end is a space, which happens when the
        // description is one character. For example, with the label, two spaces, "4.8", a space
        // and "高", the length is 11 and index 9 is that space, so it is shrunk to 5dp as well.
        if (text.charAt(span.length() - 2) == 0x20) {
            span.setSpan(new AbsoluteSizeSpan(DipUtil.dpToPx(getContext(), 5)),
                    span.length() - 2,
                    span.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        span.setSpan(new ForegroundColorSpan(color),
                5,
                span.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_merchant_summary, this, true);
        mLogoView = findViewById(R.id.img_merchant_icon);
        mNameView = findViewById(R.id.tv_merchant_name);
        mLocationView = findViewById(R.id.tv_merchant_address);
        mNoticeView = findViewById(R.id.tv_public_tip);
        mNoticeContentView = findViewById(R.id.tv_public);
        mBadgeView = findViewById(R.id.tv_merchant_badge);
        mScoreView1 = findViewById(R.id.tv_score_1);
        mScoreView2 = findViewById(R.id.tv_score_2);
        mScoreView3 = findViewById(R.id.tv_score_3);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onViewClick(1);
                }
            }
        });
    }

    /**
     * Any Throwable from parsing, including a null or malformed color string, falls back to
     * defColor. defColor is parsed outside the try, so it must itself be valid.
     */
    private int parseColor(String color, String defColor) {
        try {
            return Color.parseColor(color);
        } catch (Throwable t) {
            return Color.parseColor(defColor);
        }
    }

    public void setLocation(String address) {
        mLocationView.setText(address == null ? "" : address);
    }

    /**
     * The corner radius is 5dp, converted to pixels with the logo view's own context.
     */
    public void setLogo(String url) {
        ImageUtils.getInstance().displayRoundImage(url,
                this.mLogoView,
                DipUtil.dpToPx(mLogoView.getContext(), 5));
    }

    public void setName(String name) {
        mNameView.setText(name == null ? "" : name);
    }

    /**
     * Sets the text and turns on both the notice label and its content, so nothing appears until
     * this is called with content.
     */
    public void setNotice(String notice) {
        mNoticeContentView.setText(notice == null ? "" : notice);
        mNoticeView.setVisibility(VISIBLE);
        mNoticeContentView.setVisibility(VISIBLE);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mListener = listener;
    }

    /**
     * The values are formatted with %s, so a null score or description shows as "null" but keeps
     * the layout getSpannableText expects. Each color falls back to grey when its string cannot be
     * parsed.
     */
    public void setScoreInfo(Merchant merchant) {
        String text1 = String.format("商品描述  %s %s", merchant.skuScoreAvg, merchant.skuScoreDesc);
        int color1 = parseColor(merchant.skuScoreColor, "#999999");
        mScoreView1.setText(getSpannableText(text1, color1));

        String text2 =
                String.format("物流服务  %s %s", merchant.deliveryScoreAvg, merchant.deliveryScoreDesc);
        int color2 = parseColor(merchant.deliveryScoreColor, "#999999");
        mScoreView2.setText(getSpannableText(text2, color2));

        String text3 =
                String.format("卖家服务  %s %s", merchant.merchantScoreAvg, merchant.merchantScoreDesc);
        int color3 = parseColor(merchant.merchantScoreColor, "#999999");
        mScoreView3.setText(getSpannableText(text3, color3));
    }

    /**
     * Uses INVISIBLE rather than GONE, so the row keeps its space when there is no subtitle. It
     * shares mLocationView with setLocation, so whichever setter runs last decides the text.
     */
    public void setSubTitle(String subTitle) {
        if (TextUtils.isEmpty(subTitle)) {
            mLocationView.setVisibility(INVISIBLE);
        } else {
            mLocationView.setVisibility(VISIBLE);
            mLocationView.setText(subTitle);
        }
    }

    /**
     * A null or empty badge removes the badge view from the layout entirely.
     */
    public void showBadgeTag(String badge) {
        if (TextUtils.isEmpty(badge)) {
            mBadgeView.setVisibility(GONE);
            return;
        }
        mBadgeView.setVisibility(VISIBLE);
        mBadgeView.setText(badge);
    }

    public interface OnViewClickListener {
        void onViewClick(int position);
    }
}
