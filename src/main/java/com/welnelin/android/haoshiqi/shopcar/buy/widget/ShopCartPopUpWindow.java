/*
 * Shows a cart price breakdown as a view: the total amount, the total discount, a description, and
 * three optional discount sections (platform, merchant, member), each with its own rows of
 * discount items. Each constructor calls init, which inflates the layout and looks up every child
 * view once, so the other methods expect init to have run. setData stores the model, empties the
 * three row containers and rebuilds everything through setTotalText and setItemsData. The view is
 * its own click listener: setCoverViewClickListener attaches it to the cover view, and onClick
 * passes cover clicks to the registered callback.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.shopcar.model.DiscountDetailModel;

public class ShopCartPopUpWindow extends ConstraintLayout implements View.OnClickListener {

    /**
     * Kept from the constructor; init and setItemsData inflate layouts with it.
     */
    public Context context;
    /**
     * Set only through setCoverViewClickListener, which also attaches the cover's click handler,
     * so onClick runs only after a non-null listener is in place.
     */
    public ViewCoverClickListener listener;
    public TextView tvTotalPrice;
    public TextView tvTotalDiscountPrice;
    public LinearLayout llPlantformDiscountLayout;
    public LinearLayout llMerchantDisCountLayout;
    public LinearLayout llMemberDiscountLayout;
    public TextView tvMemberDiscountPrice;
    public TextView tvMemberDiscountText;
    public TextView tvPlantformDiscountPrice;
    public TextView tvPlantformDiscountText;
    public TextView tvMerchantDiscountPrice;
    public TextView tvMerchantDiscountText;
    public TextView tvDiscountDescription;
    public View viewCover;

    /**
     * The model last passed to setData; setTotalText reads it, so it must be set before that
     * method runs.
     */
    public DiscountDetailModel data;

    public ShopCartPopUpWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ShopCartPopUpWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ShopCartPopUpWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Inflates the layout into this view as its parent, then looks up the children by id. Any
     * field not found in that layout stays null and fails on first use in setData.
     */
    public void init() {
        inflate(context, R.layout.layout_shopcart_discount_details, this);
        tvTotalPrice = findViewById(R.id.tv_total_price);
        tvTotalDiscountPrice = findViewById(R.id.tv_total_discount_price);
        llMerchantDisCountLayout = findViewById(R.id.ll_merchant_discount_layout);
        llPlantformDiscountLayout = findViewById(R.id.ll_platform_discount_layout);
        llMemberDiscountLayout = findViewById(R.id.ll_member_discount_layout);
        tvMemberDiscountPrice = findViewById(R.id.tv_member_discount_price);
        tvMemberDiscountText = findViewById(R.id.tv_member_discount_text);
        tvPlantformDiscountPrice = findViewById(R.id.tv_platform_discount_price);
        tvPlantformDiscountText = findViewById(R.id.tv_platform_discount_text);
        tvMerchantDiscountPrice = findViewById(R.id.tv_merchant_discount_price);
        tvMerchantDiscountText = findViewById(R.id.tv_merchant_discount_text);
        tvDiscountDescription = findViewById(R.id.tv_discount_description);
        viewCover = findViewById(R.id.view_cover);
    }

    /**
     * Callback for taps on the cover view; it receives the cover view itself.
     */
    public interface ViewCoverClickListener {
        void viewCoverClickListener(View view);
    }

    @Override
    public void onClick(View v) {
        // Only the cover view's id is handled, and this class attaches itself only to viewCover,
        // so the default branch does nothing.
        switch (v.getId()) {
            case R.id.view_cover:
                listener.viewCoverClickListener(viewCover);
                break;
            default:
                break;
        }
    }

    public void setCoverViewClickListener(ViewCoverClickListener listener) {
        // Null is rejected before anything is wired, so a failed call leaves the previous listener
        // and click handler unchanged.
        if (listener == null) {
            throw new NullPointerException("listener为null");
        }
        this.listener = listener;
        viewCover.setOnClickListener(this);
    }

    public void setData(DiscountDetailModel data) {
        this.data = data;
        // Clears the old item rows first; without this, each call to setData would add a second
        // copy of every row.
        llPlantformDiscountLayout.removeAllViews();
        llMemberDiscountLayout.removeAllViews();
        llMerchantDisCountLayout.removeAllViews();
        setTotalText();
    }
    /**
     *          setTotalText判断是否需要显示折扣栏
     * */
    private void setTotalText() {
        // Needs a non-null model with a non-null total discount. The amount is shown as "-¥"
        // followed by MoneyUtils' formatting of the number.
        tvTotalDiscountPrice.setText("-" + "¥" + MoneyUtils.formatWithoutSymbol(data.getTotalDiscount().getDiscount()));
        tvTotalPrice.setText("¥" + MoneyUtils.formatWithoutSymbol(data.getTotalAmount()));
        tvDiscountDescription.setText(data.getDescription());
        // A section is shown only if its discount object exists and its amount is above zero.
        // Zero, a negative amount or null hides the price, the label and the row container
        // together.
        if (data.getPlatformDiscount() != null && data.getPlatformDiscount().getDiscount() > 0) {
            tvPlantformDiscountPrice.setVisibility(VISIBLE);
            tvPlantformDiscountText.setVisibility(VISIBLE);
            llPlantformDiscountLayout.setVisibility(VISIBLE);
            // The sign or operator text comes from the model's op field, followed by "¥" and the
            // formatted amount.
            tvPlantformDiscountPrice.setText(
                    data.getPlatformDiscount().getOp() + "¥" + MoneyUtils.formatWithoutSymbol(data.getPlatformDiscount().getDiscount()));
            // Each item becomes one row; type 1 sends the rows to the platform container.
            if (data.getPlatformDiscount().getPlatformDiscountItems() != null && data.getPlatformDiscount().getPlatformDiscountItems().size()>0){
                for (int i = 0; i<data.getPlatformDiscount().getPlatformDiscountItems().size();i++){
                    setItemsData(1,data.getPlatformDiscount(),i);
                }
            }
        } else {
            tvPlantformDiscountPrice.setVisibility(GONE);
            tvPlantformDiscountText.setVisibility(GONE);
            llPlantformDiscountLayout.setVisibility(GONE);
        }
        // Same rule as the platform section. Merchant items are read through
        // getPlatformDiscountItems because setItemsData takes the same model type for all three
        // sections.
        if (data.getMerchantDiscount() != null && data.getMerchantDiscount().getDiscount() >0) {
            tvMerchantDiscountPrice.setVisibility(VISIBLE);
            tvMerchantDiscountText.setVisibility(VISIBLE);
            llMerchantDisCountLayout.setVisibility(VISIBLE);
            tvMerchantDiscountPrice.setText(
                    data.getMerchantDiscount().getOp() + "¥" + MoneyUtils.formatWithoutSymbol(data.getMerchantDiscount().getDiscount()));
            if (data.getMerchantDiscount().getPlatformDiscountItems() != null && data.getMerchantDiscount().getPlatformDiscountItems().size()> 0){
                for(int i = 0 ; i<data.getMerchantDiscount().getPlatformDiscountItems().size();i++){
                    // Type 2 sends these rows to the merchant container.
                    setItemsData(2,data.getMerchantDiscount(),i);
                }
            }
        } else {
            tvMerchantDiscountPrice.setVisibility(GONE);
            tvMerchantDiscountText.setVisibility(GONE);
            llMerchantDisCountLayout.setVisibility(GONE);
        }
        if (data.getMemberDiscount() != null && data.getMemberDiscount().getDiscount() > 0) {
            tvMemberDiscountPrice.setVisibility(VISIBLE);
            tvMemberDiscountText.setVisibility(VISIBLE);
            llMemberDiscountLayout.setVisibility(VISIBLE);
            tvMemberDiscountPrice.setText(
                    data.getMemberDiscount().getOp() + "¥" + MoneyUtils.formatWithoutSymbol(data.getMemberDiscount().getDiscount()));
            if (data.getMemberDiscount().getPlatformDiscountItems() != null && data.getMemberDiscount().getPlatformDiscountItems().size() > 0) {
                for (int i = 0; i < data.getMemberDiscount().getPlatformDiscountItems().size(); i++) {
                    // Type 3 sends these rows to the member container.
                    setItemsData(3, data.getMemberDiscount(), i);
                }
            }
        } else{
            tvMemberDiscountPrice.setVisibility(GONE);
            tvMemberDiscountText.setVisibility(GONE);
            llMemberDiscountLayout.setVisibility(GONE);
        }
    }

    /**
     * Builds one row for item position of data and adds it to the container chosen by type: 1 for
     * platform, 2 for merchant, any other value for member.
     */
    private void setItemsData(int type,DiscountDetailModel.PlatformDiscountModel data, int position) {
        // Inflated with no parent, so the row gets default layout params when addView attaches it.
        View itemView = ViewGroup.inflate(context,R.layout.item_shopcart_pop_up_window,null);
        TextView tvItemText = itemView.findViewById(R.id.tv_item_text);
        TextView tvItemPrice = itemView.findViewById(R.id.tv_item_price);
        tvItemText.setText(data.getPlatformDiscountItems().get(position).getText());
        // The row price is the item's op text, then "¥", then its formatted value, the same
        // pattern as the section totals.
        tvItemPrice.setText(data.getPlatformDiscountItems().get(position).getOp()+"¥"+ MoneyUtils.formatWithoutSymbol(data.getPlatformDiscountItems().get(position).getValue()));
        if (type == 1){
            llPlantformDiscountLayout.addView(itemView);
        } else if (type == 2){
            llMerchantDisCountLayout.addView(itemView);
        } else {
            llMemberDiscountLayout.addView(itemView);
        }
    }
}
