/*
 * Builds the Android views for order screens: a block per merchant holding its SKU rows, coupon
 * strip, note field, delivery fee and totals, plus a standalone SKU row used in refund and
 * feedback lists. createSkuVIew (order confirm, many merchants) and createSkuViewForDetail (one
 * merchant, read-only) empty a container and fill it with blocks from
 * createMerchantForOrderConfirm or createMerchant. Those in turn add one row per SKU through
 * createSkuView or createSkuViewForOrderDetail, with createLine dividers between rows. Integer
 * orderType, prize and lottery codes decide which parts are visible and where taps lead. The only
 * shared state is the static merchantMap of editable note fields, which is filled by every block
 * built with forNote false and cleared only by createSkuVIew.
 */
package com.welnelin.android.haoshiqi.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.tools.BitmapUtils;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.VippriceView;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.luckdraw.LuckDrawGoodsDetailActivity;
import com.welnelin.android.haoshiqi.model.Coupon;
import com.welnelin.android.haoshiqi.model.MerchantCoupon;
import com.welnelin.android.haoshiqi.model.ShopCartMerchant;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.model.order.NewUserBenefit;
import com.welnelin.android.haoshiqi.product.LabelView;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;
import com.welnelin.android.haoshiqi.product.widget.MultiplediscountDialog;
import com.welnelin.android.haoshiqi.widget.EditQuantity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class OrderUtils {
    /**
     * Maps merchant id to the note EditText of each block built with forNote false, so note text
     * can be found by merchant later. A repeated merchant id overwrites the earlier entry. The map
     * is cleared only at the start of createSkuVIew, so blocks built by other paths are added to
     * whatever entries are still there.
     */
    public static HashMap<Integer, EditText> merchantMap = new HashMap<>();

    /**
     * Renders one merchant read-only: with either argument null it does nothing, otherwise the
     * container ends up holding exactly one block from createMerchant with forNote true,
     * canDelivery false and no coupon listener. activityId is passed into createMerchant's orderId
     * slot, which forwards it to each SKU row as that row's activityId.
     */
    public static void createSkuViewForDetail(LinearLayout layoutSkus, ShopCartMerchant merchant, ArrayList<Coupon> couponList, int orderType, int activityId, int prizeState) {
        Timber.d("layoutSkus");
        if (layoutSkus != null && merchant != null) {
            // Clearing first keeps a repeated call from stacking a second merchant block under the
            // first.
            if (layoutSkus.getChildCount() > 0) {
                layoutSkus.removeAllViews();
            }

            // prizeState goes through unchanged, so only the values 2 and 3 show a lottery badge
            // on the block.
            View view = createMerchant(layoutSkus.getContext(), merchant, true, false, couponList, null, orderType, activityId, prizeState);
            layoutSkus.addView(view);
        }
    }

    /**
     * Renders the confirm screen, one block per merchant in list order. Nothing happens if the
     * container or list is null. The same productAllBenefitList goes to every merchant, so each
     * block shows the same promotion labels.
     */
    public static void createSkuVIew(LinearLayout layoutSkus, ArrayList<ShopCartMerchant> merchantList, List<NewUserBenefit> productAllBenefitList, boolean canDelivery, SparseArray<ArrayList<Coupon>> couponMap,
                                     OnCouponClickListener couponListener, int orderType, int activityId, EditQuantity.NumberChangeListener listener) {
        if (layoutSkus != null && merchantList != null) {
            // Cleared here, before any block is built, so after this call the map holds only the
            // note fields of this batch of merchants.
            merchantMap.clear();
            if (layoutSkus.getChildCount() > 0) {
                layoutSkus.removeAllViews();
            }

            Context context = layoutSkus.getContext();
            Iterator iterator = merchantList.iterator();

            while (iterator.hasNext()) {
                ShopCartMerchant merchant = (ShopCartMerchant) iterator.next();
                ArrayList<Coupon> coupons = null;
                // With no map or an empty map, coupons stays null. SparseArray.get also gives null
                // for a merchant id with no entry.
                if (couponMap != null && couponMap.size() > 0) {
                    coupons = couponMap.get(merchant.merchantId);
                }

                View view = createMerchantForOrderConfirm(context, merchant, productAllBenefitList, false, canDelivery, coupons, couponListener, orderType, activityId, listener);
                layoutSkus.addView(view);
            }
        }
    }

    /**
     * Builds one merchant block from item_order_merchant. With forNote true the block is
     * read-only: the note is disabled and greyed, hidden when there is no note, and the totals row
     * and delivery row are hidden; the total shows needPayPrice. With forNote false the note field
     * is registered in merchantMap, the delivery price is filled in, and the total shows
     * totalPrice. The orderId argument reaches each SKU row as its activityId, and the row's
     * lotteryState is 0.
     */
    public static View createMerchant(final Context context, final ShopCartMerchant merchant, boolean forNote, final boolean canDelivery, ArrayList<Coupon> couponList, final OnCouponClickListener couponListener, final int orderType, final int orderId, int prizeState) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_merchant, null);
        RelativeLayout layoutCoupon = view.findViewById(R.id.layout_merchantcoupon);
        FrameLayout layoutContainer = view.findViewById(R.id.layout_merchant);
        ImageView lotteryImage = view.findViewById(R.id.img_lottery_state);
        // Hidden before the prizeState check, so any value other than 2 or 3 leaves the badge off.
        lotteryImage.setVisibility(View.GONE);
        LinearLayout layoutSku = view.findViewById(R.id.layout_sku);
        LinearLayout layoutNote = view.findViewById(R.id.layout_note);
        LinearLayout layoutTotal = view.findViewById(R.id.layout_total);
        EditText etNote = view.findViewById(R.id.et_note);
        TextView tvTotalPrice = view.findViewById(R.id.tv_total_price);
        TextView tvTotalCount = view.findViewById(R.id.tv_total_count);
        TextView merchantName = view.findViewById(R.id.tv_merchant_name);
        LinearLayout layoutDelivery = view.findViewById(R.id.layout_delivery);
        TextView tvDeliveryPrice = view.findViewById(R.id.tv_delivery_price);
        merchantName.setText(merchant.name);
        if (prizeState == 2) {
            lotteryImage.setVisibility(View.VISIBLE);
            lotteryImage.setImageResource(R.drawable.lottery_failed);
        } else if (prizeState == 3) {
            lotteryImage.setVisibility(View.VISIBLE);
            lotteryImage.setImageResource(R.drawable.lottery_success);
        }

        if (merchant.merchantCouponList != null && merchant.merchantCouponList.size() != 0) {
            layoutCoupon.setVisibility(View.VISIBLE);
            TextView tvCouponAvailableCount = view.findViewById(R.id.tv_coupon_count);
            TextView tvCoupon = view.findViewById(R.id.tv_coupon);
            tvCouponAvailableCount.setText(String.format(context.getString(R.string.coupon_available_format), "" + merchant.merchantCouponList.size()));
            // Each pass overwrites tvCoupon with that coupon's value, and only when
            // merchantDiscount is non-zero. So the last coupon in the list is the one shown. With
            // merchantDiscount at zero the text stays at whatever the layout sets.
            Iterator var = merchant.merchantCouponList.iterator();

            while (var.hasNext()) {
                MerchantCoupon coupon = (MerchantCoupon) var.next();
                if (merchant.merchantDiscount != 0) {
                    tvCoupon.setText("-¥" + MoneyUtils.stringFormat(MoneyUtils.formatWithoutSymbolWhole(coupon.value)));
                }
            }

            // The tap reports merchant id and name to the listener; createSkuViewForDetail passes
            // null, so there the strip does nothing when tapped.
            layoutCoupon.setOnClickListener(new OnClickListenerWithCheck() {
                public void onTrulyClick(View v) {
                    if (couponListener != null) {
                        couponListener.onCouponClicked(merchant.merchantId, merchant.name);
                    }

                }
            });
        } else {
            layoutCoupon.setVisibility(View.GONE);
        }

        // Registering the note here is what lets merchantMap find this merchant's note text later;
        // read-only blocks are left out of the map.
        if (!forNote) {
            merchantMap.put(merchant.merchantId, etNote);
            tvDeliveryPrice.setText(merchant.getDeliveryPrice(canDelivery));
        } else {
            etNote.setEnabled(false);
            etNote.setTextColor(context.getResources().getColor(R.color.grey));
            // The totals row is hidden, but tvTotalPrice is still set and tagged further down.
            layoutTotal.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(merchant.notes)) {
                etNote.setEnabled(false);
                etNote.setText(merchant.notes);
            } else {
                layoutNote.setVisibility(View.GONE);
            }

            layoutDelivery.setVisibility(View.GONE);
        }

        // Tapping the merchant header hands merchant.schema to JumpService.
        layoutContainer.setOnClickListener(new OnClickListenerWithCheck() {
            public void onTrulyClick(View v) {
                JumpService.jump(merchant.schema);
            }
        });
        // The tag holds the raw amount next to the formatted text: needPayPrice for read-only
        // blocks, totalPrice otherwise. The count line shows totalAmount in both cases.
        if (forNote) {
            tvTotalPrice.setText(MoneyUtils.format(merchant.needPayPrice));
            tvTotalPrice.setTag(merchant.needPayPrice);
            tvTotalCount.setText(ResourceUtils.getResString(R.string.order_sku_count_format, new Object[]{merchant.totalAmount}));
        } else {
            tvTotalPrice.setText(MoneyUtils.format(merchant.totalPrice));
            tvTotalPrice.setTag(merchant.totalPrice);
            tvTotalCount.setText(ResourceUtils.getResString(R.string.order_sku_count_format, new Object[]{merchant.totalAmount}));
        }

        // skuList must not be null, since its size is read without a check. With three SKUs the
        // loop adds row, line, row, line, row, so there are five children and no line after the
        // last row.
        ArrayList<SkuShopCart> skuList = merchant.skuList;

        for (int i = 0; i < skuList.size(); ++i) {
            // Passes 0 as lotteryState, so a row tap with no schema follows the orderType routing
            // in createSkuViewForOrderDetail.
            View viewSku = createSkuViewForOrderDetail(context, skuList.get(i), forNote, orderType, orderId, 0L, 0);
            layoutSku.addView(viewSku);
            if (i != skuList.size() - 1) {
                View line = createLine(context);
                layoutSku.addView(line);
            }
        }

        // Tags the block with its merchant id under R.id.view_tag, so a block can be matched to
        // its merchant.
        view.setTag(R.id.view_tag, merchant.merchantId);
        return view;
    }

    /**
     * Confirm-screen variant of createMerchant. orderType 4 or 5 hides the coupon strip, quantity
     * editor and multi-piece discount line. orderType 2 or 3 shows the quantity editor and shows
     * the discount line only when latelyDoubleTips has text. merchant must not be null: only the
     * 2/3 block checks it, and the later code reads its fields directly.
     */
    public static View createMerchantForOrderConfirm(final Context context, final ShopCartMerchant merchant,
                                                     List<NewUserBenefit> productAllBenefitList, boolean forNote,
                                                     final boolean canDelivery, ArrayList<Coupon> couponList,
                                                     final OnCouponClickListener couponListener, int orderType,
                                                     final int activityId, EditQuantity.NumberChangeListener listerner) {
        // The root of item_order_merchant is cast to LinearLayout so divider drawing can be set on
        // it; a different root type would throw ClassCastException here.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_order_merchant, null);
        layout.setDividerDrawable(context.getResources().getDrawable(R.drawable.divider_order_confirm));
        layout.setShowDividers(6);
        RelativeLayout editQtyLayout = layout.findViewById(R.id.edit_qty_root_view);
        RelativeLayout layoutCoupon = layout.findViewById(R.id.layout_merchantcoupon);
        FrameLayout layoutContainer = layout.findViewById(R.id.layout_merchant);
        LinearLayout multipleDesc = layout.findViewById(R.id.multiple_pieces_discount_desc);
        // For any orderType other than 4 and 5 the coupon strip is set visible here, but it is
        // hidden again further down when the merchant has no coupons. The quantity editor is left
        // as inflated unless orderType is 2 or 3.
        if (orderType == 4 || orderType == 5) {
            layoutCoupon.setVisibility(View.GONE);
            editQtyLayout.setVisibility(View.GONE);
            multipleDesc.setVisibility(View.GONE);
        } else {
            multipleDesc.setVisibility(View.VISIBLE);
            layoutCoupon.setVisibility(View.VISIBLE);
        }

        if (orderType == 2 || orderType == 3) {
            if (merchant != null) {
                TextView desc = multipleDesc.findViewById(R.id.text_view);
                // A null or empty tip hides the discount line and removes its tap action;
                // otherwise the tip is shown and a tap opens the discount dialog.
                if (merchant.latelyDoubleTips != null && !"".equals(merchant.latelyDoubleTips)) {
                    multipleDesc.setVisibility(View.VISIBLE);
                    desc.setText(merchant.latelyDoubleTips);
                    desc.setTextColor(-13421773);
                    // The nested do-while loops skip any SKU whose discountActivities or
                    // shopDiscount is null. Of the rest, a SKU is kept only if its shopDiscount
                    // list is non-empty. Example: A has one shop discount, B has null
                    // discountActivities, C has an empty shopDiscount, so the list is [A]. When
                    // the iterator runs out, the dialog opens with that list and the merchant's
                    // double-discount, shop-activity and shop-reduce totals.
                    multipleDesc.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            ArrayList<SkuShopCart> list = new ArrayList();
                            Iterator skuIterator = merchant.skuList.iterator();

                            while (true) {
                                SkuShopCart sku;
                                do {
                                    do {
                                        if (!skuIterator.hasNext()) {
                                            (new MultiplediscountDialog(v.getContext(), list, null, merchant.totalDoubleDiscountPrice, merchant.shopActivityDiscountPrice, merchant.shopreduce)).show();
                                            return;
                                        }

                                        sku = (SkuShopCart) skuIterator.next();
                                    } while (sku.discountActivities == null);
                                } while (sku.discountActivities.shopDiscount == null);

                                if (sku.discountActivities.shopDiscount.size() != 0) {
                                    list.add(sku);
                                }
                            }
                        }
                    });
                } else {
                    multipleDesc.setVisibility(View.GONE);
                    // Text and colour are still reset even though the line is hidden, so it shows
                    // empty-coupon wording if something makes it visible later.
                    desc.setText(R.string.coupon_available_empty);
                    desc.setTextColor(-10066330);
                    multipleDesc.setOnClickListener(null);
                }

                editQtyLayout.setVisibility(View.VISIBLE);
                EditQuantity editQuantity = editQtyLayout.findViewById(R.id.edit_quantity);
                // The editor starts at totalAmount. Its maximum comes only from the first SKU's
                // leftStock, so in a block with several SKUs the other SKUs' stock sets no limit.
                // With an empty list or a null first entry, no maximum is set.
                editQuantity.setNumber(merchant.totalAmount);
                if (merchant.skuList != null && merchant.skuList.size() > 0 && merchant.skuList.get(0) != null) {
                    editQuantity.setMaxNumber(merchant.skuList.get(0).leftStock);
                }

                // With a null listener the editor keeps whatever listener it already had.
                if (listerner != null) {
                    editQuantity.setNumberChangeListener(listerner);
                }
            }
        }

        LinearLayout layoutSku = layout.findViewById(R.id.layout_sku);
        LinearLayout layoutNote = layout.findViewById(R.id.layout_note);
        LinearLayout layoutTotal = layout.findViewById(R.id.layout_total);
        EditText etNote = layout.findViewById(R.id.et_note);
        TextView tvTotalPrice = layout.findViewById(R.id.tv_total_price);
        TextView tvTotalCount = layout.findViewById(R.id.tv_total_count);
        TextView merchantName = layout.findViewById(R.id.tv_merchant_name);
        LinearLayout layoutDelivery = layout.findViewById(R.id.layout_delivery);
        TextView tvDeliveryPrice = layout.findViewById(R.id.tv_delivery_price);
        LinearLayout layoutPromotion = layout.findViewById(R.id.ll_group_benefit);
        // Adds the shared promotion labels to this block, or hides the promotion row when the list
        // is null or empty.
        processPromotion(context, layoutPromotion, productAllBenefitList);
        merchantName.setText(merchant.name);
        TextView tvCouponAvailableCount = layout.findViewById(R.id.tv_coupon_count);
        TextView tvCoupon = layout.findViewById(R.id.tv_coupon);
        // Unlike createMerchant, the discount shown is the merchant-level merchantDiscount and not
        // a coupon's value. A zero discount shows the coupon-not-used text instead.
        if (merchant.merchantCouponList != null && merchant.merchantCouponList.size() != 0) {
            layoutCoupon.setVisibility(View.VISIBLE);
            tvCouponAvailableCount.setVisibility(View.VISIBLE);
            tvCouponAvailableCount.setText(String.format(context.getString(R.string.coupon_available_format), "" + merchant.merchantCouponList.size()));
            if (merchant.merchantDiscount != 0) {
                tvCoupon.setText("-¥" + MoneyUtils.stringFormat(MoneyUtils.formatWithoutSymbol(merchant.merchantDiscount)));
            } else {
                tvCoupon.setText(R.string.coupon_not_use);
            }

            layoutCoupon.setOnClickListener(new OnClickListenerWithCheck() {
                public void onTrulyClick(View v) {
                    if (couponListener != null) {
                        couponListener.onCouponClicked(merchant.merchantId, merchant.name);
                    }

                }
            });
        } else {
            // With no coupons the strip is hidden and its tap action removed, whatever visibility
            // the orderType check set earlier.
            tvCouponAvailableCount.setVisibility(View.GONE);
            tvCoupon.setText(R.string.coupon_available_empty);
            layoutCoupon.setOnClickListener(null);
            layoutCoupon.setVisibility(View.GONE);
        }

        // Same note and delivery handling as in createMerchant, so merchantMap gains this block's
        // note field whenever forNote is false.
        if (!forNote) {
            merchantMap.put(merchant.merchantId, etNote);
            tvDeliveryPrice.setText(merchant.getDeliveryPrice(canDelivery));
        } else {
            etNote.setEnabled(false);
            etNote.setTextColor(context.getResources().getColor(R.color.grey));
            layoutTotal.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(merchant.notes)) {
                etNote.setEnabled(false);
                etNote.setText(merchant.notes);
            } else {
                layoutNote.setVisibility(View.GONE);
            }

            layoutDelivery.setVisibility(View.GONE);
        }

        layoutContainer.setOnClickListener(new OnClickListenerWithCheck() {
            public void onTrulyClick(View v) {
                JumpService.jump(merchant.schema);
            }
        });
        // Both branches display needPayPrice; only the tag differs. forNote true tags
        // needPayPrice. Otherwise orderType 1, 2 or 3 tags needPayPrice and any other type tags
        // totalPrice. For example, orderType 4 shows needPayPrice but tags totalPrice.
        if (forNote) {
            tvTotalPrice.setText(MoneyUtils.stringFormat(MoneyUtils.format(merchant.needPayPrice)));
            tvTotalPrice.setTag(merchant.needPayPrice);
            tvTotalCount.setText(ResourceUtils.getResString(R.string.order_sku_count_format, new Object[]{merchant.totalAmount}));
        } else {
            tvTotalPrice.setText(MoneyUtils.stringFormat(MoneyUtils.format(merchant.needPayPrice)));
            tvTotalPrice.setTag(orderType != 1 && orderType != 2 && orderType != 3 ? merchant.totalPrice : merchant.needPayPrice);
            tvTotalCount.setText(ResourceUtils.getResString(R.string.order_sku_count_format, new Object[]{merchant.totalAmount}));
        }

        // As in createMerchant, skuList must not be null, and dividers go only between rows.
        ArrayList<SkuShopCart> skuList = merchant.skuList;

        for (int i = 0; i < skuList.size(); ++i) {
            // Confirm rows come from createSkuView, which can show a member price; lotteryState 0
            // sends taps with no schema through orderType routing.
            View viewSku = createSkuView(context, skuList.get(i), forNote, orderType, activityId, 0);
            layoutSku.addView(viewSku);
            if (i != skuList.size() - 1) {
                View line = createLine(context);
                layoutSku.addView(line);
            }
        }

        layout.setTag(R.id.view_tag, merchant.merchantId);
        return layout;
    }

    /**
     * Builds one SKU row for a refund or feedback list, with a button that starts a refund or
     * opens refund details. Tapping the row opens an order screen chosen by orderType. For 2 or 3
     * it opens this package's OrderDetailActivity; for 4 or 5 it opens the lucky-draw goods page
     * with activateId; any other value uses the order.detail.view OrderDetailActivity built from
     * the SKU's orderId. The forNote and availability handling matches createSkuView.
     */
    public static View createOrderFeedBackSkuView(final Context context, final SkuShopCart shopCart, boolean forNote, String orderId, final int orderType, final int activateId, final int refundStatus) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_sku_feedback, null);
        RelativeLayout rlSku = ViewHelper.getView(view, R.id.rl_sku);
        rlSku.setOnClickListener(new OnClickListenerWithCheck() {
            public void onTrulyClick(View v) {
                Intent intent;
                // Two different classes named OrderDetailActivity are used: the fully qualified
                // one under detail.view for ordinary types, and the one in this package for types
                // 2 and 3.
                if (orderType != 2 && orderType != 3) {
                    if (orderType != 4 && orderType != 5) {
                        intent = com.welnelin.android.haoshiqi.order.detail.view.OrderDetailActivity.intent(context, shopCart.orderId);
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    } else {
                        intent = new Intent(context, LuckDrawGoodsDetailActivity.class);
                        intent.putExtra("activity_id", activateId);
                        context.startActivity(intent);
                    }
                } else {
                    intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("tagOrderId", shopCart.orderId);
                    // is_group_buy is true whenever the SKU's own order_type is anything other
                    // than 1.
                    intent.putExtra("is_group_buy", shopCart.order_type != 1);
                    intent.putExtra("order_type", orderType);
                    context.startActivity(intent);
                }

            }
        });
        ImageView imgSkuPic = view.findViewById(R.id.img_sku_pic);
        TextView tvSkuName = view.findViewById(R.id.tv_sku_name);
        TextView tvPrice = view.findViewById(R.id.tv_price);
        TextView tvSkuAttr = view.findViewById(R.id.tv_sku_attr);
        TextView tvCount = view.findViewById(R.id.tv_count);
        ImageView imgTag = view.findViewById(R.id.img_tag);
        TextView mBtnOper = ViewHelper.getView(view, R.id.btn_oper);
        final TextView mStatus = ViewHelper.getView(view, R.id.tv_status);
        // This label only lasts when subCanRefund is true: otherwise the button text is replaced
        // further down.
        if (refundStatus == 3) {
            mBtnOper.setText(context.getResources().getText(R.string.order_apply_complain));
        }

        tvSkuName.setText(shopCart.skuName);
        tvPrice.setText(MoneyUtils.stringFormat(MoneyUtils.format(shopCart.dealPrice)));
        tvSkuAttr.setText(shopCart.getShowAttrTags());
        tvCount.setText("x " + String.valueOf(shopCart.dealAmount));
        // If either deal value is zero, the row falls back to the order values. For example,
        // dealAmount 2 with dealPrice 0 shows orderPrice and "x " plus orderAmount. This fallback
        // price is not passed through stringFormat.
        if (shopCart.dealAmount == 0 || shopCart.dealPrice == 0) {
            tvPrice.setText(MoneyUtils.format(shopCart.orderPrice));
            tvCount.setText("x " + String.valueOf(shopCart.orderAmount));
        }

        // A refundable SKU's button starts a new refund with the order id and its sub-order id
        // (the SKU id widened to long). Otherwise the row shows refundStatusDesc, greys the
        // button, and opens the refund detail page for refundId as a string.
        if (shopCart.subCanRefund) {
            mBtnOper.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(context, com.welnelin.android.haoshiqi.newversion.activity.RefoundActivity.class);
                    intent.putExtra("should_upload", true);
                    intent.putExtra("order_id", shopCart.orderId);
                    intent.putExtra("sub_order_id", (long) shopCart.id);
                    context.startActivity(intent);
                }
            });
        } else {
            mStatus.setText(shopCart.refundStatusDesc);
            mBtnOper.setBackgroundResource(R.drawable.bg_order_btn_gray);
            mBtnOper.setTextColor(context.getResources().getColor(R.color.color_333333));
            mBtnOper.setText(R.string.order_check_refound_info_2);
            mBtnOper.setOnClickListener(new OnClickListenerWithCheck() {
                public void onTrulyClick(View v) {
                    Intent intent = new Intent(context, com.welnelin.android.haoshiqi.newversion.activity.RefoundDetailActivity.class);
                    intent.putExtra("id", String.valueOf(shopCart.refundId));
                    context.startActivity(intent);
                }
            });
        }

        // A read-only row loads skuThumbnail and skips every availability check.
        if (forNote) {
            ImageUtils.getInstance().displayImage(imgSkuPic, shopCart.skuThumbnail);
            return view;
        } else {
            // All five conditions must hold for the normal thumbnail. If any fails, the text is
            // greyed, count and price are shown as zero, a greyscale copy of the thumbnail is
            // loaded, and a status tag is shown.
            boolean isEnable = shopCart.isEnable();
            boolean isExpired = shopCart.isExpired();
            boolean outOfStock = shopCart.outOfStock;
            boolean noLeftStock = shopCart.leftStock == 0;
            boolean canDelivery = shopCart.canDelivery;
            int textColor = ResourceUtils.getColor(R.color.grey_light);
            if (isEnable && !isExpired && !outOfStock && !noLeftStock && canDelivery) {
                ImageUtils.getInstance().displayImage(imgSkuPic, shopCart.thumbnail);
            } else {
                tvCount.setTextColor(textColor);
                tvPrice.setTextColor(textColor);
                tvSkuName.setTextColor(textColor);
                tvSkuAttr.setTextColor(textColor);
                tvCount.setText("x " + String.valueOf(0));
                tvPrice.setText(MoneyUtils.format(0));
                // Loads in the background and shows the bitmap only on success; on failure the
                // image view is left empty.
                ImageUtils.getInstance().loadImage(shopCart.thumbnail, new ImageUtils.LoadCallBack() {
                    public void onSuccess(Bitmap bitmap) {
                        imgSkuPic.setImageBitmap(BitmapUtils.getGrayBitmap(bitmap));
                    }

                    public void onFail() {
                    }
                });
                imgTag.setVisibility(View.VISIBLE);
                // These checks run in order, and each match replaces the image set before it. So
                // the later conditions take priority: no delivery over no stock left, over out of
                // stock, over off shelf. For example, an expired SKU that cannot be delivered
                // shows the no-delivery tag.
                if (!isEnable || isExpired) {
                    imgTag.setImageResource(R.drawable.order_off_shelf);
                }

                if (outOfStock) {
                    imgTag.setImageResource(R.drawable.order_no_enouth_left);
                }

                if (noLeftStock) {
                    imgTag.setImageResource(R.drawable.order_no_left);
                }

                if (!canDelivery) {
                    imgTag.setImageResource(R.drawable.order_no_delivery);
                }
            }

            return view;
        }
    }

    /**
     * Builds one SKU row for the confirm screen, where a member price shows in a VippriceView
     * instead of tvPrice. On tap, a non-empty schema goes to JumpService. Otherwise, when
     * lotteryState is not 2 or 3, orderType decides the target: 0 does nothing; 1 opens product
     * detail with sku_id, plus product_id when non-zero; 2 or 3 opens product detail with
     * activity_id; 4 or 5 opens the lucky-draw page; any other value shows a toast. With
     * lotteryState 2 or 3 the empty schema goes to JumpService.
     */
    public static View createSkuView(Context context, final SkuShopCart shopCart, boolean forNote, final int orderType, final int activityId, final int lotteryState) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_sku, null);
        view.setOnClickListener(new OnClickListenerWithCheck() {
            public void onTrulyClick(View v) {
                if (!TextUtils.isEmpty(shopCart.schema)) {
                    JumpService.jump(shopCart.schema);
                } else if (lotteryState != 2 && lotteryState != 3) {
                    if (lotteryState != 2 && lotteryState != 3) {
                        if (orderType == 0) {
                            return;
                        }

                        Intent i;
                        if (orderType == 1) {
                            i = new Intent(context, ProductDetailActivity.class);
                            i.putExtra("sku_id", shopCart.skuId);
                            if (shopCart.productId != 0) {
                                i.putExtra("product_id", shopCart.productId);
                            }

                            context.startActivity(i);
                        } else if (orderType != 2 && orderType != 3) {
                            if (orderType == 4 || orderType == 5) {
                                i = new Intent(context, LuckDrawGoodsDetailActivity.class);
                                i.putExtra("activity_id", activityId);
                                context.startActivity(i);
                            } else {
                                ToastUtils.makeToast(R.string.update_version_toshow);
                            }
                        } else {
                            i = new Intent(context, ProductDetailActivity.class);
                            i.putExtra("activity_id", activityId);
                            context.startActivity(i);
                        }
                    } else {
                        Intent i = new Intent(context, LuckDrawGoodsDetailActivity.class);
                        i.putExtra("activity_id", activityId);
                        context.startActivity(i);
                    }
                } else {
                    JumpService.jump(shopCart.schema);
                }

            }
        });
        ImageView imgSkuPic = view.findViewById(R.id.img_sku_pic);
        TextView tvSkuName = view.findViewById(R.id.tv_sku_name);
        TextView tvPrice = view.findViewById(R.id.tv_price);
        TextView tvSkuAttr = view.findViewById(R.id.tv_sku_attr);
        TextView tvCount = view.findViewById(R.id.tv_count);
        ImageView imgTag = view.findViewById(R.id.img_tag);
        VippriceView memprice = view.findViewById(R.id.member_price);
        tvSkuName.setText(shopCart.skuName);
        // For member-price rows tvPrice is hidden, so the later price fallback and the zeroed
        // price of unavailable rows write to the hidden view, and the member price text stays
        // unchanged.
        if (shopCart.ismemberprice) {
            memprice.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.GONE);
            memprice.setText(MoneyUtils.stringFormat(MoneyUtils.format(shopCart.dealPrice)));
            memprice.setTextSize(16);
            memprice.setMemberPriceBg(false);
        } else {
            memprice.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPrice.setText(MoneyUtils.stringFormat(MoneyUtils.format(shopCart.dealPrice)));
        }

        tvSkuAttr.setText(shopCart.getShowAttrTags());
        tvCount.setText("x " + String.valueOf(shopCart.dealAmount));
        // Same fallback as the feedback row: a zero deal amount or price switches to orderPrice
        // and orderAmount.
        if (shopCart.dealAmount == 0 || shopCart.dealPrice == 0) {
            tvPrice.setText(MoneyUtils.format(shopCart.orderPrice));
            tvCount.setText("x " + String.valueOf(shopCart.orderAmount));
        }

        // forNote rows use skuThumbnail; editable rows use thumbnail and go through the
        // availability check, where later status tags override earlier ones.
        if (forNote) {
            ImageUtils.getInstance().displayImage(imgSkuPic, shopCart.skuThumbnail);
            return view;
        } else {
            boolean isEnable = shopCart.isEnable();
            boolean isExpired = shopCart.isExpired();
            boolean outOfStock = shopCart.outOfStock;
            boolean noLeftStock = shopCart.leftStock == 0;
            boolean canDelivery = shopCart.canDelivery;
            int textColor = ResourceUtils.getColor(R.color.grey_light);
            if (isEnable && !isExpired && !outOfStock && !noLeftStock && canDelivery) {
                ImageUtils.getInstance().displayImage(imgSkuPic, shopCart.thumbnail);
            } else {
                tvCount.setTextColor(textColor);
                tvPrice.setTextColor(textColor);
                tvSkuName.setTextColor(textColor);
                tvSkuAttr.setTextColor(textColor);
                tvCount.setText("x " + String.valueOf(0));
                tvPrice.setText(MoneyUtils.format(0));
                ImageUtils.getInstance().loadImage(shopCart.thumbnail, new ImageUtils.LoadCallBack() {
                    public void onSuccess(Bitmap bitmap) {
                        imgSkuPic.setImageBitmap(BitmapUtils.getGrayBitmap(bitmap));
                    }

                    public void onFail() {
                    }
                });
                imgTag.setVisibility(View.VISIBLE);
                if (!isEnable || isExpired) {
                    imgTag.setImageResource(R.drawable.order_off_shelf);
                }

                if (outOfStock) {
                    imgTag.setImageResource(R.drawable.order_no_enouth_left);
                }

                if (noLeftStock) {
                    imgTag.setImageResource(R.drawable.order_no_left);
                }

                if (!canDelivery) {
                    imgTag.setImageResource(R.drawable.order_no_delivery);
                }
            }

            return view;
        }
    }

    /**
     * Order-detail version of createSkuView, with the same tap routing and availability rules. It
     * differs in its layout, the price not going through stringFormat, attributes from getAttrTags
     * instead of getShowAttrTags, and having no member-price view.
     */
    public static View createSkuViewForOrderDetail(Context context, final SkuShopCart shopCart, boolean forNote, final int orderType, final int activityId, long orderId, final int lotteryState) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_detail_sku, null);
        view.setOnClickListener(new OnClickListenerWithCheck() {
            public void onTrulyClick(View v) {
                if (!TextUtils.isEmpty(shopCart.schema)) {
                    JumpService.jump(shopCart.schema);
                } else if (lotteryState != 2 && lotteryState != 3) {
                    if (lotteryState != 2 && lotteryState != 3) {
                        if (orderType == 0) {
                            return;
                        }

                        Intent i;
                        if (orderType == 1) {
                            i = new Intent(context, ProductDetailActivity.class);
                            i.putExtra("sku_id", shopCart.skuId);
                            if (shopCart.productId != 0) {
                                i.putExtra("product_id", shopCart.productId);
                            }

                            context.startActivity(i);
                        } else if (orderType != 2 && orderType != 3) {
                            if (orderType == 4 || orderType == 5) {
                                i = new Intent(context, LuckDrawGoodsDetailActivity.class);
                                i.putExtra("activity_id", activityId);
                                context.startActivity(i);
                            } else {
                                ToastUtils.makeToast(R.string.update_version_toshow);
                            }
                        } else {
                            i = new Intent(context, ProductDetailActivity.class);
                            i.putExtra("activity_id", activityId);
                            context.startActivity(i);
                        }
                    } else {
                        Intent i = new Intent(context, LuckDrawGoodsDetailActivity.class);
                        i.putExtra("activity_id", activityId);
                        context.startActivity(i);
                    }
                } else {
                    JumpService.jump(shopCart.schema);
                }

            }
        });
        ImageView imgSkuPic = view.findViewById(R.id.img_sku_pic);
        TextView tvSkuName = view.findViewById(R.id.tv_sku_name);
        TextView tvPrice = view.findViewById(R.id.tv_price);
        TextView tvSkuAttr = view.findViewById(R.id.tv_sku_attr);
        TextView tvCount = view.findViewById(R.id.tv_count);
        ImageView imgTag = view.findViewById(R.id.img_tag);
        tvSkuName.setText(shopCart.skuName);
        // Only MoneyUtils.format is applied here, while the confirm row also wraps the price with
        // stringFormat.
        tvPrice.setText(MoneyUtils.format(shopCart.dealPrice));
        tvSkuAttr.setText(shopCart.getAttrTags());
        tvCount.setText("x " + String.valueOf(shopCart.dealAmount));
        if (shopCart.dealAmount == 0 || shopCart.dealPrice == 0) {
            tvPrice.setText(MoneyUtils.format(shopCart.orderPrice));
            tvCount.setText("x " + String.valueOf(shopCart.orderAmount));
        }

        // As in the other rows, read-only rows skip the availability check and show skuThumbnail;
        // otherwise later status tags take priority.
        if (forNote) {
            ImageUtils.getInstance().displayImage(imgSkuPic, shopCart.skuThumbnail);
            return view;
        } else {
            boolean isEnable = shopCart.isEnable();
            boolean isExpired = shopCart.isExpired();
            boolean outOfStock = shopCart.outOfStock;
            boolean noLeftStock = shopCart.leftStock == 0;
            boolean canDelivery = shopCart.canDelivery;
            int textColor = ResourceUtils.getColor(R.color.grey_light);
            if (isEnable && !isExpired && !outOfStock && !noLeftStock && canDelivery) {
                ImageUtils.getInstance().displayImage(imgSkuPic, shopCart.thumbnail);
            } else {
                tvCount.setTextColor(textColor);
                tvPrice.setTextColor(textColor);
                tvSkuName.setTextColor(textColor);
                tvSkuAttr.setTextColor(textColor);
                tvCount.setText("x " + String.valueOf(0));
                tvPrice.setText(MoneyUtils.format(0));
                ImageUtils.getInstance().loadImage(shopCart.thumbnail, new ImageUtils.LoadCallBack() {
                    public void onSuccess(Bitmap bitmap) {
                        imgSkuPic.setImageBitmap(BitmapUtils.getGrayBitmap(bitmap));
                    }

                    public void onFail() {
                    }
                });
                imgTag.setVisibility(View.VISIBLE);
                if (!isEnable || isExpired) {
                    imgTag.setImageResource(R.drawable.order_off_shelf);
                }

                if (outOfStock) {
                    imgTag.setImageResource(R.drawable.order_no_enouth_left);
                }

                if (noLeftStock) {
                    imgTag.setImageResource(R.drawable.order_no_left);
                }

                if (!canDelivery) {
                    imgTag.setImageResource(R.drawable.order_no_delivery);
                }
            }

            return view;
        }
    }

    /**
     * Creates a full-width divider 1 pixel tall (the layout params height is in pixels), coloured
     * line_divider_light, for the LinearLayout between SKU rows.
     */
    public static View createLine(Context context) {
        View view = new View(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        view.setBackgroundColor(ResourceUtils.getColor(R.color.line_divider_light));
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Adds one LabelView per benefit, showing its icon, its title and "-" before its formatted
     * value, then shows the layout. A null or empty list hides the layout. Existing children are
     * not removed, so each call on the same layout appends another set of labels.
     */
    public static void processPromotion(Context context, LinearLayout layout, List<NewUserBenefit> productAllBenefitList) {
        if (productAllBenefitList != null && productAllBenefitList.size() > 0) {
            Iterator benefitIterator = productAllBenefitList.iterator();

            while (benefitIterator.hasNext()) {
                NewUserBenefit newUserBenefit = (NewUserBenefit) benefitIterator.next();
                LabelView labelView = new LabelView(context);
                labelView.showWithData(newUserBenefit.icon, newUserBenefit.title, "-" + MoneyUtils.format(newUserBenefit.value));
                layout.addView(labelView);
            }

            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

    }
}
