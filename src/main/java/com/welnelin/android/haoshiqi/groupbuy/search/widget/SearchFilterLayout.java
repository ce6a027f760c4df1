/*
 * A sort bar with four equal-width tabs: general, price, discount, and a period tab that opens a
 * popup of SortItem choices. The current sort is kept in mFilterType and the chosen period in
 * mPeriodSortItem, and every change reports both to the OnFilterChangeListener. Tapping price or
 * discount toggles between up and down, starting at up when coming from another type.
 * setFilterType ignores a type equal to the current one. setFilterState always restyles the tabs
 * and notifies.
 */
package com.welnelin.android.haoshiqi.groupbuy.search.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.search.tool.SortItem;

/**
 * 搜索结果筛选栏
 */
public class SearchFilterLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Sort kinds stored in mFilterType. Only the price and discount kinds carry a direction.
     */
    public static final int FILTER_TYPE_GENERAL = 0;
    public static final int FILTER_TYPE_PRICE_UP = 1;
    public static final int FILTER_TYPE_PRICE_DOWN = 2;
    public static final int FILTER_TYPE_DISCOUNT_UP = 3;
    public static final int FILTER_TYPE_DISCOUNT_DOWN = 4;

    /**
     * Mid gray for normal titles and strong red for the selected one.
     */
    public static final int DEFAULT_TITLE_COLOR_NORMAL = Color.rgb(102, 102, 102);
    public static final int DEFAULT_TITLE_COLOR_SELECTED = Color.rgb(237, 0, 0);

    public int mTitleColorNormal = DEFAULT_TITLE_COLOR_NORMAL;
    public int mTitleColorSelected = DEFAULT_TITLE_COLOR_SELECTED;

    public TextView mGeneralView;
    public TextView mPriceView;
    public TextView mDiscountView;
    public TextView mPeriodView;

    /**
     * Starts as GENERAL, and init applies the matching styling.
     */
    public int mFilterType = FILTER_TYPE_GENERAL;

    public OnFilterChangeListener listener;
    public SearchFilterPopupWindow mPopupWindow;

    /**
     * The period choice. It is independent of mFilterType and sent together with it in every
     * notification.
     */
    public SortItem mPeriodSortItem = SortItem.getDefaultPeriod();

    /**
     * Mirrors the last value passed to setEnablePeriod.
     */
    public boolean mEnablePeriod = true;

    public SearchFilterLayout(Context context) {
        super(context);
        init(context);
    }

    public SearchFilterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchFilterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public SearchFilterLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflates into this view, wires the four tabs to onClick, sizes them and applies the
        // GENERAL style. The listener is still null at that point, so nothing is reported.
        LayoutInflater.from(context).inflate(R.layout.layout_model_search_filter, this, true);

        mGeneralView = this.findViewById(R.id.tv_filter_general);
        mPriceView = this.findViewById(R.id.tv_filter_price);
        mDiscountView = this.findViewById(R.id.tv_filter_discount);
        mPeriodView = this.findViewById(R.id.tv_filter_period);

        mGeneralView.setOnClickListener(this);
        mPriceView.setOnClickListener(this);
        mDiscountView.setOnClickListener(this);
        mPeriodView.setOnClickListener(this);

        FrameLayout generalLayout = this.findViewById(R.id.layout_filter_general);
        FrameLayout priceLayout = this.findViewById(R.id.layout_filter_price);
        FrameLayout discountLayout = this.findViewById(R.id.layout_filter_discount);
        FrameLayout periodLayout = this.findViewById(R.id.layout_filter_period);

        // Each of the four filter tabs takes a quarter of the screen width
        int width = getResources().getDisplayMetrics().widthPixels / 4;
        // Example: a 1080 px wide screen gives each tab 270 px, and integer division drops any
        // remainder. Each cast needs the tab's parent to be this LinearLayout.
        LinearLayout.LayoutParams leftParams = (LayoutParams) generalLayout.getLayoutParams();
        leftParams.width = width;
        generalLayout.setLayoutParams(leftParams);

        LinearLayout.LayoutParams priceParams = (LayoutParams) priceLayout.getLayoutParams();
        priceParams.width = width;
        priceLayout.setLayoutParams(priceParams);

        LinearLayout.LayoutParams discountParams = (LayoutParams) discountLayout.getLayoutParams();
        discountParams.width = width;
        discountLayout.setLayoutParams(discountParams);

        LinearLayout.LayoutParams periodParams = (LayoutParams) periodLayout.getLayoutParams();
        periodParams.width = width;
        periodLayout.setLayoutParams(periodParams);

        setFilterState(FILTER_TYPE_GENERAL);
    }

    private void setFilterState(int filterType) {
        // Always stores the type, sets the price and discount arrows and the three title colors,
        // then notifies. The period tab is never touched here. An unlisted type is still stored
        // and reported, but leaves the views as they were.
        mFilterType = filterType;
        switch (mFilterType) {
            case FILTER_TYPE_GENERAL:
                mPriceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_filter_normal, 0);
                mDiscountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_filter_normal, 0);
                mGeneralView.setTextColor(mTitleColorSelected);
                mPriceView.setTextColor(mTitleColorNormal);
                mDiscountView.setTextColor(mTitleColorNormal);
                break;
            case FILTER_TYPE_PRICE_DOWN:
                mPriceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_filter_down, 0);
                mDiscountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_filter_normal, 0);
                mGeneralView.setTextColor(mTitleColorNormal);
                mPriceView.setTextColor(mTitleColorSelected);
                mDiscountView.setTextColor(mTitleColorNormal);
                break;
            case FILTER_TYPE_PRICE_UP:
                mPriceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_filter_up, 0);
                mDiscountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_filter_normal, 0);
                mGeneralView.setTextColor(mTitleColorNormal);
                mPriceView.setTextColor(mTitleColorSelected);
                mDiscountView.setTextColor(mTitleColorNormal);
                break;
            case FILTER_TYPE_DISCOUNT_DOWN:
                mPriceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_filter_normal, 0);
                mDiscountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_filter_down, 0);
                mGeneralView.setTextColor(mTitleColorNormal);
                mPriceView.setTextColor(mTitleColorNormal);
                mDiscountView.setTextColor(mTitleColorSelected);
                break;
            case FILTER_TYPE_DISCOUNT_UP:
                mPriceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_filter_normal, 0);
                mDiscountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_filter_up, 0);
                mGeneralView.setTextColor(mTitleColorNormal);
                mPriceView.setTextColor(mTitleColorNormal);
                mDiscountView.setTextColor(mTitleColorSelected);
                break;
        }
        if (listener != null) {
            // Reports the current period along with the sort type, so the listener always gets the
            // full state.
            listener.onFilterChanged(mFilterType, mPeriodSortItem.sortType, mPeriodSortItem.name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_filter_general:
                setFilterType(FILTER_TYPE_GENERAL);
                break;
            case R.id.tv_filter_price:
                // From UP the tab goes to DOWN. From any other type, DOWN included, it goes to UP,
                // so repeated taps alternate up, down, up.
                if (mFilterType == FILTER_TYPE_PRICE_UP) {
                    setFilterType(FILTER_TYPE_PRICE_DOWN);
                } else {
                    setFilterType(FILTER_TYPE_PRICE_UP);
                }
                break;
            case R.id.tv_filter_discount:
                if (mFilterType == FILTER_TYPE_DISCOUNT_UP) {
                    setFilterType(FILTER_TYPE_DISCOUNT_DOWN);
                } else {
                    setFilterType(FILTER_TYPE_DISCOUNT_UP);
                }
                break;
            case R.id.tv_filter_period:
                // The tab is highlighted while the popup is open. onDismiss later sets its final
                // look.
                mPeriodView.setTextColor(mTitleColorSelected);
                mPeriodView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_selected, 0);
                // The popup and its two listeners are built once, on the first tap, and reused
                // afterwards.
                if (mPopupWindow == null) {
                    mPopupWindow = new SearchFilterPopupWindow(v.getContext(), new SearchFilterPopupWindow.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(SortItem item) {
                            // A selection is reported at once with the unchanged mFilterType. The
                            // tab title changes only when the popup is dismissed.
                            mPeriodSortItem = item;
                            if (listener != null) {
                                listener.onFilterChanged(mFilterType, mPeriodSortItem.sortType, mPeriodSortItem.name);
                            }
                        }
                    }, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // PERIOD_1 counts as having no period choice, so the tab returns to
                            // its default title and normal style.
                            if (mPeriodSortItem.sortType == SortItem.SortType.PERIOD_1) {
                                mPeriodView.setText("效期");
                                mPeriodView.setTextColor(mTitleColorNormal);
                                mPeriodView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_normal, 0);
                            } else {
                                // Drop the last two characters of the item name for the tab title
                                int length = mPeriodSortItem.name.length();
                                String textStr;
                                // Example: a six-character name shows its first four characters.
                                // Names of two characters or fewer are shown whole.
                                if(length > 2){
                                    textStr = mPeriodSortItem.name.substring(0, length - 2);
                                }else{
                                    textStr = mPeriodSortItem.name;
                                }
                                mPeriodView.setText(textStr);
                                mPeriodView.setTextColor(mTitleColorSelected);
                                mPeriodView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_selected_normal, 0);
                            }
                        }
                    });
                }
                // If the popup is open, it is dismissed first, which runs onDismiss and restyles
                // the tab. It is then shown again.
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                mPopupWindow.show(v, SortItem.getPeriodItems(), mPeriodSortItem.sortType);
                break;
        }
    }

    public void setEnablePeriod(boolean enablePeriod) {
        // The flag is stored before the early return, so it updates even when the view already
        // matches.
        mEnablePeriod = enablePeriod;
        // Returns early when nothing changes, so the color reset below runs only on a real change.
        // Enabling restores the normal color and arrow but leaves the title text as it was.
        if(mPeriodView.isEnabled() == enablePeriod) return;
        mPeriodView.setEnabled(mEnablePeriod);
        if (enablePeriod) {
            mPeriodView.setTextColor(mTitleColorNormal);
            mPeriodView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_normal, 0);
        }else{
            // A light gray title and gray arrow mark the disabled tab.
            mPeriodView.setTextColor(Color.rgb(221, 221, 221));
            mPeriodView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_normal_gray, 0);
        }
    }

    public void setFilterType(int filterType){
        // Used by onClick and by callers. Ignoring an unchanged type avoids a duplicate
        // notification, so tapping general twice reports only once.
        if(mFilterType == filterType) return;
        setFilterState(filterType);
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    public interface OnFilterChangeListener {
        /**
         * Receives the sort type and the current period type and name. It is called from
         * setFilterState and whenever a popup item is selected.
         */
        public void onFilterChanged(int filterType, SortItem.SortType periodFilterType, String sortName);
    }
}
