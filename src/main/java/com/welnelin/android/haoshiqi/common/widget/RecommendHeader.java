/*
 * Builds a header row for a recommendation block: a bold title, a subtitle shown in one of two
 * text views, and a "more" action. The action is shown either as plain text or as text over a
 * background drawable. Callers fill each part through its setter after construction. Both action
 * views send their clicks to one onBtnMoreListener.
 */
package com.welnelin.android.haoshiqi.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;

public class RecommendHeader extends ConstraintLayout implements View.OnClickListener {

    public TextView mTitle;
    public TextView mMore;
    public TextView mSubtitle;
    public TextView mRight;
    public ConstraintLayout root;
    public TextView mSubtitle1;

    public RecommendHeader(Context context) {
        super(context);
        init(context);
    }

    public RecommendHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommendHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.item_recommend_header, this);
        mTitle = findViewById(R.id.text_title);
        mSubtitle = findViewById(R.id.text_subtitle);
        mSubtitle1 = findViewById(R.id.text_subtitle1);
        mMore = findViewById(R.id.btn_more);
        mRight = findViewById(R.id.btn_right);
        root = findViewById(R.id.root);
    }

    /**
     * colorRes is read as a color resource id, but dimenRes goes straight to setTextSize, which
     * takes it as a size in sp.
     */
    public void setTitle(String title, int colorRes, int dimenRes) {
        mTitle.setText(title);
        mTitle.setTextColor(getResources().getColor(colorRes));
        mTitle.setTextSize(dimenRes);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setSubtitle(String subTitle, int colorRes, int dimenRes, boolean hasCounter) {
        // Empty text hides only the first subtitle view, and the second keeps whatever state it
        // had.
        if (TextUtils.isEmpty(subTitle)) {
            mSubtitle.setVisibility(GONE);
            return;
        }
        // hasCounter picks which of the two subtitle views is visible, and both get the same text,
        // color and size.
        mSubtitle.setVisibility(hasCounter ? GONE : VISIBLE);
        mSubtitle.setText(subTitle);
        mSubtitle.setTextColor(getResources().getColor(colorRes));
        mSubtitle.setTextSize(dimenRes);

        mSubtitle1.setVisibility(hasCounter ? VISIBLE : GONE);
        mSubtitle1.setText(subTitle);
        mSubtitle1.setTextColor(getResources().getColor(colorRes));
        mSubtitle1.setTextSize(dimenRes);
    }

    public void setMore(String text, int colorRes, int dimenRes, int drawableRes) {
        // Empty text leaves both action views exactly as they were, whether hidden or shown.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A positive drawableRes shows mRight with that background, and zero or less shows mMore
        // instead.
        mMore.setVisibility(drawableRes > 0 ? GONE : VISIBLE);
        mMore.setText(text);
        mMore.setTextColor(getResources().getColor(colorRes));
        mMore.setTextSize(dimenRes);
        mMore.setOnClickListener(this);

        mRight.setVisibility(drawableRes > 0 ? VISIBLE : GONE);
        mRight.setBackgroundResource(drawableRes);
        mRight.setText(text);
        mRight.setTextColor(getResources().getColor(colorRes));
        mRight.setTextSize(dimenRes);
        mRight.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (onBtnMoreListener != null) {
            onBtnMoreListener.onBtnMoreClick();
        }
    }

    public onBtnMoreListener onBtnMoreListener;

    public interface onBtnMoreListener {
        void onBtnMoreClick();
    }

    public void setOnBtnMoreListener(RecommendHeader.onBtnMoreListener onBtnMoreListener) {
        this.onBtnMoreListener = onBtnMoreListener;
    }

    public void setRootPadding(int left, int right) {
        // left and right are in dp and converted to pixels, and top and bottom padding are set to
        // 0.
        root.setPadding(DipUtil.dpToPx(getContext(), left), 0, DipUtil.dpToPx(getContext(), right), 0);
    }
}
