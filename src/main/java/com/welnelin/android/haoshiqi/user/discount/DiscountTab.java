/*
 * One tab header of the coupon list, covering the unused, expired and used states. It holds the
 * tab's fragment, its title text view and its underline view. It switches these between a selected
 * look (red text, underline shown) and an unselected look. The constructor resolves both colors
 * and picks the title string for the type. setTvTitle and setLine must be called before
 * onCheckChanged or setCount, since those methods use the views.
 */
package com.welnelin.android.haoshiqi.user.discount;

import android.view.View;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;

public class DiscountTab {
    public enum DiscountType{
        UN_USE,EXPIRED,USED
    }
    public DiscountFragment discountFragment;
    public DiscountType discountType;
    public String title;
    public TextView tvTitle;
    public View line;
    public int colorRed;
    public int colorBlack;

    public DiscountTab(DiscountType discountType) {
        this.discountType = discountType;
        colorRed = ResourceUtils.getColor(R.color.red);
        colorBlack = ResourceUtils.getColor(R.color.black_light);
        switch (discountType){
            case UN_USE:
                title = ResourceUtils.getResString(R.string.discount_type_unused);
                break;
            case USED:
                title = ResourceUtils.getResString(R.string.discount_type_used);
                break;
            case EXPIRED:
                title = ResourceUtils.getResString(R.string.discount_type_expired);
                break;
        }
    }

    /**
     * Selected shows the underline; unselected uses INVISIBLE rather than GONE, so the line keeps
     * its space and the tab does not shift.
     */
    public void onCheckChanged(boolean visable){
        if(visable){
            line.setVisibility(View.VISIBLE);
            tvTitle.setTextColor(colorRed);
            return;
        }
        line.setVisibility(View.INVISIBLE);
        tvTitle.setTextColor(colorBlack);
    }

    public void setCount(int unUseCount) {
        // Appends the count in full-width parentheses, so a title T with 3 becomes "T（3）". It is
        // used for any tab type despite the parameter name.
        tvTitle.setText(title+"（"+unUseCount+"）");
    }

    public void setDiscountFragment(DiscountFragment discountFragment) {
        this.discountFragment = discountFragment;
    }

    public void setTvTitle(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    public void setLine(View line) {
        this.line = line;
    }
}
