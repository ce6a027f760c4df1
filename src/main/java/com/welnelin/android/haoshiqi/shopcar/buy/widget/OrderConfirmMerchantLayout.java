/*
 * Renders one merchant's block on the order confirmation screen from a
 * BuyOrderInitInfo.MerchantItem: product rows, a divider, a promotion row, an optional quantity
 * editor, a merchant coupon row, a delivery fee row and a subtotal. init inflates the layout and
 * caches the child views once, and setMerchantData then fills them. setMerchantData can run again
 * on the same view because it clears the product list and resets the promotion and coupon click
 * listeners. showChangeAmount must be called before setMerchantData, because the flag is only read
 * while binding. User actions go out through OnMerchantItemListener, which is read when the event
 * fires, so it may be set before or after binding.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.common.ImageLoader;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.product.widget.MultiplediscountDialog;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuyOrderInitInfo;
import com.welnelin.android.haoshiqi.widget.EditQuantity;
import com.welnelin.android.haoshiqi.widget.OrderProductItemLayout;
import com.welnelin.android.haoshiqi.widget.SmartImageView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * @desc 确认订单单个商户商品信息列表
 */

public class OrderConfirmMerchantLayout extends LinearLayout {

    public View mChangeAmountLayout;
    public EditQuantity mMerchantProductAmountView;
    public SmartImageView mMerchantImageView;
    public TextView mMerchantNameView;

    public View mPromotionLayout;
    public TextView mPromotionView;
    public View mMerchantDiscountLayout;
    public TextView mMerchantCouponCountView;

    public TextView mMerchantProductDiscountView;
    public View mMerchantFareLayout;
    public TextView mMerchantFareView;

    public LinearLayout mMerchantProductListView;
    public View mMerchantMessageLayout;
    public EditText mMerchantProductMessageView;

    public View mMerchantTotalPriceLayout;
    public TextView mMerchantProductTotalAmountView;
    public TextView mMerchantProductTotalPriceView;
    /**
     * The merchant from the last successful setMerchantData call; it stays null until then, which
     * getMerchantId turns into -1.
     */
    public BuyOrderInitInfo.MerchantItem merchant;
    public BuyOrderInitInfo.SkuItem skuItem;
    public OnMerchantItemListener listener;

    /**
     * Read only inside setMerchantData; changing it afterwards has no effect until the next bind.
     */
    public boolean showChangeAmount = false;

    public OrderConfirmMerchantLayout(Context context) {
        super(context);
        init(context);
    }

    public OrderConfirmMerchantLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderConfirmMerchantLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrderConfirmMerchantLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Each constructor calls this, so the view references below are non-null for the whole life of
     * the view whichever constructor the inflater uses.
     */
    private void init(Context context) {
        inflate(context, R.layout.layout_model_order_confirm_merchant_item, this);

        setBackgroundColor(Color.WHITE);

        mMerchantImageView = findViewById(R.id.iv_merchant_thumbnail);
        mMerchantNameView = findViewById(R.id.tv_merchant_name);

        mMerchantProductListView = findViewById(R.id.ll_product_list);

        mPromotionLayout = findViewById(R.id.layout_merchant_promotion);
        mPromotionView = findViewById(R.id.tv_merchant_promotion);

        mChangeAmountLayout = findViewById(R.id.layout_change_amount);
        mMerchantProductAmountView = findViewById(R.id.tv_merchant_product_amount);

        mMerchantDiscountLayout = findViewById(R.id.layout_merchant_ticket);
        mMerchantCouponCountView = findViewById(R.id.tv_merchant_ticket_count);
        mMerchantProductDiscountView = findViewById(R.id.tv_merchant_product_discount);


        mMerchantFareLayout = findViewById(R.id.layout_merchant_fare);
        mMerchantFareView = findViewById(R.id.tv_merchant_fare);


        mMerchantMessageLayout = findViewById(R.id.layout_merchant_message);
        mMerchantProductMessageView = findViewById(R.id.tv_merchant_product_message);

        mMerchantTotalPriceLayout = findViewById(R.id.layout_merchant_total_price);
        mMerchantProductTotalAmountView = findViewById(R.id.tv_merchant_product_total_amount);
        mMerchantProductTotalPriceView = findViewById(R.id.tv_merchant_product_total_price);
    }

    public BuyOrderInitInfo.MerchantItem getMerchant() {
        return merchant;
    }

    /**
     * @return 返回当前绑定的商户ID，未绑定时返回-1
     */
    public int getMerchantId() {
        return merchant != null ? merchant.id : -1;
    }

    /**
     * Returns whatever the user typed in the message box, so an untouched field gives an empty
     * string rather than null.
     */
    public String getMerchantMessage() {
        return mMerchantProductMessageView.getText().toString();
    }

    /**
     * 设置数据
     *
     * @param merchant     商家信息
     * @param hideShipping 是否隐藏配送费用
     */
    public void setMerchantData(String moduleType, final BuyOrderInitInfo.MerchantItem merchant, boolean hideShipping) {
        // A null merchant or sku list returns before anything is stored or drawn, so the previous
        // binding and its views stay as they were.
        if (merchant == null || merchant.skuList == null) {
            return;
        }
        this.merchant = merchant;
        if (!TextUtils.isEmpty(merchant.icon)) {
            ImageLoader.display(merchant.icon, mMerchantImageView, DipUtil.dpToPx(getContext(), 7.5f));
        }
        mMerchantNameView.setText(String.valueOf(merchant.name));

        final int paddingSize = DipUtil.dpToPx(getContext(), 5);

        // Clearing first keeps repeated binds from stacking duplicate product rows.
        mMerchantProductListView.removeAllViews();
        for (BuyOrderInitInfo.SkuItem skuItem : merchant.skuList) {
            // Items whose isHandy is true get no row here, and the subtotal loop at the end
            // subtracts them as well.
            if (skuItem.isHandy != null && skuItem.isHandy) {
                continue;
            }
            OrderProductItemLayout productItemLayout = new OrderProductItemLayout(getContext());
            // 会员价格
            int plusMember = skuItem.plus_member_price;
            Boolean use_plus_member_price = skuItem.use_plus_member_price;
            // The member price is passed only when use_plus_member_price is explicitly true; a
            // null or false flag sends 0 instead.
            productItemLayout.setProductItem(skuItem.thumbnail, skuItem.name, skuItem.price,
                    String.valueOf(skuItem.amount), skuItem.attrs, skuItem.additionalSiscountListDesc, (use_plus_member_price != null && use_plus_member_price) ? plusMember : 0);

            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The top margin separates rows, and the padding adds the same 5dp inside each row
            // above and below.
            params.topMargin = paddingSize;
            productItemLayout.setLayoutParams(params);
            productItemLayout.setPadding(0, paddingSize, 0, paddingSize);

            mMerchantProductListView.addView(productItemLayout);
        }


        // 商品下面加一条横线
        View line = new View(getContext());
        line.setBackgroundColor(Color.argb(255, 244, 244, 244));
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        line.setPadding(0, paddingSize, 0, 0);
        // The divider is appended even when every item was skipped, so the list always ends with
        // this 1px line.
        mMerchantProductListView.addView(line);


        // 促销信息
        if (merchant.latelyDoubleTips != null && merchant.latelyDoubleTips.length() > 0) {
            mPromotionView.setText(merchant.latelyDoubleTips);
            mPromotionLayout.setVisibility(VISIBLE);
            mPromotionView.setTextColor(getResources().getColor(R.color.color_333333));
            // The listener captures this call's merchant, so the dialog shows the merchant bound
            // at that time, limited to items whose shopDiscount list is non-empty.
            mPromotionLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<BuyOrderInitInfo.SkuItem> list = new ArrayList<>();
                    for (BuyOrderInitInfo.SkuItem skuItem : merchant.skuList) {
                        if (skuItem.discountActivities != null && skuItem.discountActivities.shopDiscount != null && skuItem.discountActivities.shopDiscount.size() != 0) {
                            list.add(skuItem);
                        }
                    }
                    new MultiplediscountDialog(v.getContext(), null, list,
                            merchant.totalDoubleDiscountPrice, merchant.shopActivityDiscountPrice, merchant.shopreduce).show();
                }
            });

        } else {
            // The row is hidden, but its text and colour are still reset and its click listener
            // cleared, so a rebind to a merchant without tips leaves no stale dialog behind.
            mPromotionLayout.setVisibility(GONE);
            mPromotionView.setText("暂无可用");
            mPromotionView.setTextColor(getResources().getColor(R.color.color_666666));
            mPromotionLayout.setOnClickListener(null);
        }
        //修改数设置
        if (showChangeAmount) {
            mChangeAmountLayout.setVisibility(VISIBLE);
            mMerchantProductAmountView.setMinMessage(1, "最少购买1件");
            // Only the first sku sets the quantity limits; if the list is empty or its first entry
            // is null, the editor keeps its previous number and maximum.
            if (merchant.skuList != null && !merchant.skuList.isEmpty() && merchant.skuList.get(0) != null) {
                BuyOrderInitInfo.SkuItem skuItem = merchant.skuList.get(0);
                int maxNumber = skuItem.maxCartNums;
                int restriction = skuItem.restriction;
                if (restriction > 0) {
                    // A restriction of 0 or less means no limit, so only maxCartNums applies. For
                    // example, maxCartNums 99 and restriction 5 give a maximum of 5.
                    maxNumber = Math.min(maxNumber, restriction);
                }
                // The number shown is clamped to the maximum; with a maximum of 5 and amount 8,
                // the editor starts at 5.
                mMerchantProductAmountView.setNumber(skuItem.amount > maxNumber ? maxNumber : skuItem.amount);
                String message = TextUtils.isEmpty(skuItem.maxCartDesc) ? String.format("购买超过%s件啦", maxNumber) : skuItem.maxCartDesc;
                mMerchantProductAmountView.setMaxNumber(maxNumber, message);
            }
            mMerchantProductAmountView.setNumberChangeListener(new EditQuantity.NumberChangeListener() {
                @Override
                public boolean numberChange(int oldNumber, int number) {
                    // With no listener, every change is accepted; otherwise the listener's boolean
                    // decides.
                    return listener != null ? listener.onAmountChange(oldNumber, number) : true;
                }
            });
        }

        // 商家优惠券
        if (merchant.merchantCouponList != null && !merchant.merchantCouponList.isEmpty()) {
            mMerchantDiscountLayout.setVisibility(VISIBLE);
        } else {
            mMerchantDiscountLayout.setVisibility(GONE);
        }

        if (merchant.merchantDiscount>0){
            // The value is in cents, so 350 is scaled by 0.01 and formatted as "- ¥3.50".
            mMerchantProductDiscountView.setText(MoneyUtils.stringFormat(String.format(Locale.getDefault(), "- ¥%.2f", merchant.merchantDiscount * 0.01f)));
        }else {
            // With no discount applied, the text shows "not used" when coupons exist and "none
            // available" when none do.
            mMerchantProductDiscountView.setText(merchant.merchantCouponList != null && !merchant.merchantCouponList.isEmpty() ? "未使用" : "暂无可用");
        }

        // 可用优惠券数量
        if (merchant.merchantCouponList != null && !merchant.merchantCouponList.isEmpty()) {
            mMerchantCouponCountView.setText(String.format("%s张可用", merchant.merchantCouponList.size()));
            mMerchantCouponCountView.setVisibility(View.VISIBLE);
            // 优惠券选择
            mMerchantDiscountLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getMerchant() is read at click time and returns the merchant from the
                        // most recent bind, not necessarily the one from when this listener was
                        // attached.
                        listener.onChoiceCoupon(getMerchant(), getMerchant().merchantCouponList);

                    }
                }
            });
        } else {
            mMerchantCouponCountView.setVisibility(View.GONE);
            mMerchantDiscountLayout.setOnClickListener(null);
        }
        // 独立配送费用
        if (hideShipping) {
            mMerchantFareLayout.setVisibility(GONE);
        } else {
            mMerchantFareLayout.setVisibility(VISIBLE);
            // The can't-deliver case is checked first, so it wins even when deliveryPrice is
            // positive.
            if (!merchant.getCanDelivery()) { // 配送范围不支持
                mMerchantFareView.setTypeface(Typeface.DEFAULT);
                mMerchantFareView.setTextSize(12);
                mMerchantFareView.setTextColor(0xFFF21833);
                mMerchantFareView.setText("此商品不支持配送您的收货区域");
                //不能配送

            } else if (merchant.deliveryPrice > 0) { // 需要运费
                mMerchantFareView.setTypeface(Typeface.DEFAULT);
                mMerchantFareView.setTextSize(12);
                mMerchantFareView.setTextColor(0xFFF73552);
                SpannableStringBuilder fareMessage = new SpannableStringBuilder(String.format(Locale.getDefault(), "+ ¥%.2f", merchant.deliveryPrice * 0.01f));
                // The first two characters, "+ ", get one colour and the amount from index 2
                // onward another. For example, deliveryPrice 1250 becomes "+ ¥12.50".
                fareMessage.setSpan(new ForegroundColorSpan(Color.argb(0xFF, 0x15, 0x15, 0x15)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fareMessage.setSpan(new ForegroundColorSpan(Color.argb(0xFF, 0xF7, 0x35, 0x52)), 2, fareMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mMerchantFareView.setText(MoneyUtils.format(fareMessage));

            } else { // 免运费
                mMerchantFareView.setTypeface(Typeface.DEFAULT_BOLD);
                mMerchantFareView.setTextSize(12);
                mMerchantFareView.setTextColor(0xFF333333);
                mMerchantFareView.setText("免运费");
            }
        }

        // 小记
        int totalAmount = merchant.totalAmount;
        int totalPrice = merchant.needPayPrice;
        // 计算总额时，排除加价购商品
        for (BuyOrderInitInfo.SkuItem skuItem : merchant.skuList) {
            if (skuItem.isHandy != null && skuItem.isHandy) {
                totalAmount -= skuItem.amount;
                // Price and amount are multiplied as ints in cents. For example, needPayPrice 5000
                // minus one item priced 300 with amount 2 leaves 4400, shown as "小计: ¥44.00".
                totalPrice -= skuItem.price * skuItem.amount;
            }
        }
        mMerchantProductTotalAmountView.setText(String.format(Locale.getDefault(), "共%s件商品", totalAmount));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(String.format(Locale.getDefault(), "小计: ¥%.2f", totalPrice * 0.01f));
        // Span index 4 covers the "小计: " label, which is four characters including the space, so
        // only the amount gets the second colour.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.argb(0xFF, 0x15, 0x15, 0x15)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.argb(0xFF, 0xF7, 0x35, 0x52)), 4, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMerchantProductTotalPriceView.setText(MoneyUtils.format(spannableStringBuilder));
    }

    /**
     * Returns the first coupon in the merchant's list whose isSelected() is true, skipping null
     * entries. It returns null when nothing is bound, the list is null, or no coupon is selected.
     */
    private BuyOrderInitInfo.Coupon getSelectedCoupon() {
        BuyOrderInitInfo.Coupon selectedCoupon = null;
        if (merchant != null && merchant.merchantCouponList != null) {
            for (BuyOrderInitInfo.Coupon coupon : merchant.merchantCouponList) {
                if (coupon != null && coupon.isSelected()) {
                    selectedCoupon = coupon;
                    break;
                }
            }
        }
        return selectedCoupon;
    }


    public interface OnMerchantItemListener {
        /**
         * The returned boolean goes straight back to EditQuantity as the result of the number
         * change.
         */
        boolean onAmountChange(int oldAmount, int amount);

        void onChoiceCoupon(BuyOrderInitInfo.MerchantItem merchant, ArrayList<BuyOrderInitInfo.Coupon> merchantCouponList);
    }

    public void setOnMerchantItemListener(OnMerchantItemListener listener) {
        this.listener = listener;
    }


    public void showChangeAmount( boolean showChangeAmount) {
        this.showChangeAmount = showChangeAmount;
    }
}
