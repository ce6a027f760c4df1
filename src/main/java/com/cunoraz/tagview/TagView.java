/*
 * Lays tags out as single-line text chips that flow left to right and wrap onto new rows. Every
 * change to the tag list or the selection calls drawTags, which removes all child views and builds
 * a new TextView for each visible, non-null tag. onMeasure and onLayout then apply the same
 * wrapping rule to those children, with mTagMargin between chips and mLineMargin between rows.
 * Each chip gets a rounded background with a pressed look only when the tag is enabled, and the
 * selected tag uses its pressed colour as its normal colour.
 */
package com.cunoraz.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows tags as rounded text chips laid out in rows, wrapping when a row is full. A tap on an
 * enabled tag goes to the OnTagClickListener; setSelected draws one tag in its pressed colour.
 */
public class TagView extends ViewGroup {
    /**
     * This list is the model that child views are rebuilt from, so positions passed to the
     * listener are indexes into this list, not child indexes.
     */
    private final List<Tag> mTags = new ArrayList<>();
    private OnTagClickListener mClickListener;
    private Tag mSelectedTag;
    /**
     * Used only when the width spec is UNSPECIFIED; a value of 0 then means rows never wrap.
     */
    private int mPreMeasureWidth;
    private final int mLineMargin;
    private final int mTagMargin;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Margins are fixed at construction from the dp constants; for example, 5 dp at density
        // 3.0 gives 15 px.
        mLineMargin = dp(Constants.DEFAULT_LINE_MARGIN);
        mTagMargin = dp(Constants.DEFAULT_TAG_MARGIN);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Width to wrap rows at while the view has not been measured with a width of its own. */
    public void setPreMeasureWidth(int width) {
        mPreMeasureWidth = width;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mClickListener = listener;
    }

    /** The tags shown, in order (the list itself). */
    public List<Tag> getTags() {
        // Returns the live list, so changes made through it are not shown until some other call
        // runs drawTags.
        return mTags;
    }

    public void addTag(Tag tag) {
        mTags.add(tag);
        drawTags();
    }

    public void addTags(List<Tag> tags) {
        if (tags != null) {
            mTags.addAll(tags);
        }
        drawTags();
    }

    /** Puts tag in place of the tag at index. */
    public void updateTag(int index, Tag tag) {
        if (index >= 0 && index < mTags.size()) {
            mTags.set(index, tag);
            drawTags();
        }
    }

    public void remove(int position) {
        if (position >= 0 && position < mTags.size()) {
            mTags.remove(position);
            drawTags();
        }
    }

    public void removeAll() {
        mTags.clear();
        // Also forgets the selection, and clears child views directly instead of going through
        // drawTags.
        mSelectedTag = null;
        removeAllViews();
    }

    /** Draws tag (null: none) in its pressed colour. */
    public void setSelected(Tag tag) {
        // Selection is compared by reference, so an equal but different Tag object is not drawn as
        // selected.
        mSelectedTag = tag;
        drawTags();
    }

    public Tag getSelectedTag() {
        return mSelectedTag;
    }

    private void drawTags() {
        // Views are rebuilt every time instead of reused, so no click listener keeps an old
        // position.
        removeAllViews();
        for (int i = 0; i < mTags.size(); i++) {
            final Tag tag = mTags.get(i);
            // Hidden and null tags get no view but keep their index, so reported positions can
            // skip numbers. With tag 1 hidden, the second chip shown reports position 2.
            if (tag == null || !tag.visible) {
                continue;
            }
            addView(createTagView(tag, i));
        }
    }

    private View createTagView(final Tag tag, final int position) {
        TextView textView = new TextView(getContext());
        String text = TextUtils.isEmpty(tag.text) ? "" : tag.text;
        if (tag.isDeletable) {
            // A deletable tag shows its delete text after two spaces in the same TextView, so a
            // tap there is the same click as a tap on the text.
            text = text + "  " + (tag.deleteIconText == null ? "" : tag.deleteIconText);
        }
        textView.setText(text);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(tag.tagTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
        int padding = dp(tag.textPadding);
        // Vertical padding is half the horizontal padding. textPadding 8 dp at density 2.0 gives
        // 16 px on the sides and 8 px top and bottom.
        textView.setPadding(padding, padding / 2, padding, padding / 2);

        GradientDrawable normal = background(tag, tag == mSelectedTag ? tag.layoutColorPress : tag.layoutColor);
        GradientDrawable pressed = background(tag, tag.layoutColorPress);
        StateListDrawable states = new StateListDrawable();
        if (tag.enable) {
            // The pressed state must be added before the empty state set, because the empty set
            // matches any state and StateListDrawable uses the first match.
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        states.addState(new int[]{}, normal);
        textView.setBackground(states);

        // A disabled tag is not clickable and has no pressed look.
        textView.setClickable(tag.enable);
        if (tag.enable) {
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onTagClick(tag, position);
                    }
                }
            });
        }
        return textView;
    }

    private GradientDrawable background(Tag tag, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(tag.radius);
        if (tag.layoutBorderSize > 0) {
            // A border thinner than one pixel after conversion is drawn 1 px wide; a size of 0 or
            // less draws no border.
            drawable.setStroke(Math.max(1, dp(tag.layoutBorderSize)), tag.layoutBorderColor);
        }
        return drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width, rows wrap at the pre-measure width when one is set, and
        // otherwise never wrap.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? (mPreMeasureWidth > 0 ? mPreMeasureWidth : Integer.MAX_VALUE) : widthSize;
        int lineLimit = maxWidth - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int widest = 0;
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured no wider than one row.
            measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(lineLimit, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The first child always starts a row, even when it is wider than lineLimit.
            if (first) {
                lineWidth = cw;
                lineHeight = ch;
                first = false;
            } else if (lineWidth + mTagMargin + cw > lineLimit) {
                totalHeight += lineHeight + mLineMargin;
                widest = Math.max(widest, lineWidth);
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += mTagMargin + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // The last row is added after the loop. With no children totalHeight is 0, so the height
        // is just the padding.
        totalHeight += lineHeight;
        widest = Math.max(widest, lineWidth);
        // For AT_MOST or UNSPECIFIED, the width is the widest row plus padding, capped at
        // maxWidth.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(widest + getPaddingLeft() + getPaddingRight(), maxWidth);
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This limit is the right edge in local coordinates. Since x equals paddingLeft plus the
        // row width plus the gap, the test x + cw > limit is the same test onMeasure uses, so rows
        // break in the same places and fit the measured height.
        int lineLimit = (r - l) - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // x > paddingLeft means the row already holds a chip, so a first chip never wraps,
            // just as in onMeasure.
            if (x > getPaddingLeft() && x + cw > lineLimit) {
                x = getPaddingLeft();
                y += lineHeight + mLineMargin;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            // A gap is added after every chip. A trailing gap at the end of a row is harmless
            // because the wrap test uses only the next chip's right edge.
            x += cw + mTagMargin;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
