/*
 * setViewPager registers a private page listener and calls notifyDataSetChanged, which builds one
 * child view per adapter page inside a horizontal LinearLayout. The listener's scroll callbacks
 * update currentPosition and currentPositionOffset, which onDraw uses to slide the indicator
 * between two tabs, and they also scroll the strip to follow. onPageSelected updates
 * selectedPosition and restyles the text tabs. Every callback is then forwarded to the delegate
 * set by setOnPageChangeListener. setViewPager must be called before notifyDataSetChanged, because
 * the latter reads the stored pager's adapter.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

/**
 * 与 ViewPager 联动的横向标签栏: 每页一个标签 (文字, 或 IconTabProvider 给出的网络图标),
 * 选中标签下画指示条, 底部画分隔线. 标签太多时可横向滚动, 选中项滚到可见处.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * 适配器实现此接口时, 有图标地址的页以图标代替文字显示
     */
    public interface IconTabProvider {
        /**
         * The returned string is loaded with Glide as an image address. A null or empty result
         * makes that page a text tab.
         */
        String getPageIconResId(int position);

        /**
         * Width and height only set the icon's aspect ratio; if either is 0 or less, the icon
         * width wraps its content.
         */
        int getPageIconWidth(int position);

        int getPageIconHeight(int position);
    }

    /**
     * 标签点击回调; 返回 true 表示已处理, 不再切换页面
     */
    public interface OnTabClickListener {
        boolean onTabClicked(int position);
    }

    private final LinearLayout tabsContainer;
    private final PageListener pageListener = new PageListener();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private OnTabClickListener tabClickListener;

    private int tabCount;
    /**
     * currentPosition is the page the swipe starts from and changes on every scroll callback.
     * selectedPosition is the last selected page and drives text styles. The two differ while a
     * swipe is in progress.
     */
    private int currentPosition;
    private int selectedPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next page.
     */
    private float currentPositionOffset;

    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int indicatorColor = 0xFFF21833;
    private int underlineColor = 0x1A000000;
    private int textColor = 0xFF333333;
    private int selectedTextColor = 0xFFF21833;
    /** 文字大小, px */
    private int textSize;
    private int selectedTextSize;
    private int indicatorHeight;
    private int underlineHeight;
    private int tabPadding;
    /**
     * Space kept to the left of the tab scrolled to, so the tab before it stays partly visible.
     */
    private int scrollOffset;
    /**
     * Last x passed to scrollTo, so repeated callbacks with the same target skip the call.
     */
    private int lastScrollX;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Filling the viewport lets a few tabs share the full width through their layout weight.
        // setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw, and the
        // indicator and underline would never appear.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        textSize = dp(14);
        selectedTextSize = textSize;
        indicatorHeight = dp(2);
        // Half a dp, but never under 1 px. At density 1, dp(1) / 2 is 0, so 1 px is used; at
        // density 3 it is 3 / 2 = 1 px.
        underlineHeight = dp(1) / 2 > 0 ? dp(1) / 2 : 1;
        tabPadding = dp(12);
        scrollOffset = dp(52);
    }

    private int dp(float value) {
        // Truncates instead of rounding: 14dp at density 2.75 is 38.5, stored as 38.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The adapter must already be set, because notifyDataSetChanged reads the page count and
        // titles from it.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Removing first keeps the listener from being added twice when setViewPager is called
        // again with the same pager.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void notifyDataSetChanged() {
        // All tabs are rebuilt from scratch, so call this again whenever the adapter's pages,
        // titles or icons change.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            String icon = null;
            // Only adapters implementing IconTabProvider are asked for icons. A non-empty address
            // makes an icon tab; otherwise the page title is used, with null shown as an empty
            // string.
            if (adapter instanceof IconTabProvider) {
                icon = ((IconTabProvider) adapter).getPageIconResId(i);
            }
            if (!TextUtils.isEmpty(icon)) {
                IconTabProvider provider = (IconTabProvider) adapter;
                addIconTab(i, icon, provider.getPageIconWidth(i), provider.getPageIconHeight(i));
            } else {
                CharSequence title = adapter.getPageTitle(i);
                addTextTab(i, title == null ? "" : title.toString());
            }
        }
        currentPosition = pager.getCurrentItem();
        // Both positions reset to the pager's current page, so the indicator and the selected
        // style start on it.
        selectedPosition = currentPosition;
        updateTabStyles();
        // Posted so the scroll runs after layout, when the tabs have real left positions. Run
        // immediately, getLeft would still return 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTextTab(int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        addTab(position, tab);
    }

    private void addIconTab(int position, String url, int width, int height) {
        ImageView tab = new ImageView(getContext());
        tab.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(getContext()).load(url).into(tab);
        LinearLayout wrapper = new LinearLayout(getContext());
        wrapper.setGravity(Gravity.CENTER);
        // 图标按给定宽高比显示, 高度固定为 20dp
        int iconHeight = dp(20);
        // The icon height is fixed at 20dp and the width keeps the given ratio. At density 3,
        // width 120 and height 40 give 60 * 120 / 40 = 180 px. Multiplying before dividing keeps
        // integer truncation small.
        int iconWidth = width > 0 && height > 0 ? iconHeight * width / height : LinearLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        wrapper.addView(tab, lp);
        addTab(position, wrapper);
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener returning true consumes the click, and the page stays unchanged.
                if (tabClickListener != null && tabClickListener.onTabClicked(position)) {
                    return;
                }
                // 不用平滑滚动: 平滑滚动只在绘制帧时前进, 没有绘制帧时页面不切换
                pager.setCurrentItem(position, false);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Inserted at its page index. Wrap width with weight 1 lets tabs share spare width when
        // the strip fills the viewport.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            // Icon tabs are wrapping LinearLayouts, so only text tabs get size and color styling.
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                boolean selected = i == selectedPosition;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectedTextSize : textSize);
                tab.setTextColor(selected ? selectedTextColor : textColor);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        // Skips when there are no tabs or the position has no view yet, for example when a scroll
        // callback arrives before the tabs are built.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // The target is the tab's left edge plus how far the swipe has moved across that tab.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Subtracting scrollOffset leaves room for the previous tab; only the first tab at rest
        // skips it, so the strip can return to 0. For example, a tab at left 300 px, swiped
        // halfway across its 200 px width, gives 300 + 100 - scrollOffset.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        rectPaint.setColor(underlineColor);
        // Drawn in content coordinates from 0 to the container's width, so the underline spans all
        // tabs, including those scrolled out of view.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) {
            return;
        }
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // During a swipe, both indicator edges are blended between the current and next tab by the
        // offset. At offset 0.25, with the current tab at 0..200 and the next at 200..360, the
        // indicator spans 50..240.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        // Inset by tabPadding on both sides, so the bar sits under the tab's content rather than
        // its full padded width.
        canvas.drawRect(lineLeft + tabPadding, height - indicatorHeight, lineRight - tabPadding, height, rectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Stores the swipe position for onDraw, then scrolls the strip by the same fraction of
            // the tab's width.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View child = tabsContainer.getChildAt(position);
            if (child != null) {
                scrollToChild(position, (int) (positionOffset * child.getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // At rest, the strip snaps to the settled page with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only a selection restyles the text, so a tab's color switches once rather than
            // fading during the swipe.
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        // Colors are read only in onDraw, so invalidate is enough. The text setters below restyle
        // the existing tabs instead.
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        // Applies to existing text tabs at once; tabs built later pick it up from updateTabStyles
        // in notifyDataSetChanged.
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setTabTextSelectedColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    /**
     * @param textSizePx 未选中标签的文字大小, px
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    /**
     * @param textSizePx 选中标签的文字大小, px
     */
    public void setTabTextSelectedSize(int textSizePx) {
        this.selectedTextSize = textSizePx;
        updateTabStyles();
    }
}
