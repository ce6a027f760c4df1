/*
 * The constructor builds the bottom sheet and shows it at three quarters of the screen height. It
 * adds a row to a linear layout for each non-coupon promotion. After that it fetches the
 * merchant's claimable coupons into a RecyclerView. The coupons list is created once and handed to
 * the adapter, so loadCoupons refreshes the screen by editing that same list and then notifying
 * the adapter. Callers only construct the dialog; they don't need to call show.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.model.MerchantCoupon;
import com.welnelin.android.haoshiqi.model.MerchantListModel;
import com.welnelin.android.haoshiqi.product.adapter.AllDiscountAdapter;
import com.welnelin.android.haoshiqi.product.model.ProductPromotionListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品的全部优惠: 上方列出促销信息 (标题 + 文字), 下方是店铺可领的优惠券
 * (/reward/merchantcouponlist). 创建后即从屏幕底部弹出.
 */
public class AllDiscountDialog extends Dialog {

    public final String merchantId;
    public final String skuId;
    /**
     * This list is final and shared with the adapter by reference, so any update must change it in
     * place and then notify the adapter.
     */
    public final ArrayList<MerchantCoupon> coupons = new ArrayList<>();
    public AllDiscountAdapter adapter;

    public AllDiscountDialog(Context context, String merchantId, String skuId, List<ProductPromotionListModel> promotionList) {
        super(context, R.style.base_dialog_theme);
        this.merchantId = merchantId;
        this.skuId = skuId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_all_discount, null);
        // Integer math with the multiplication first: a screen height of 1000 gives 1000 * 3 / 4 =
        // 750.
        int height = PhoneUtils.getPhoneHeight(context) * 3 / 4;
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout promotionLayout = contentView.findViewById(R.id.ll_promotion_list);
        // A null list leaves the promotion area empty; null entries are skipped below.
        if (promotionList != null) {
            for (ProductPromotionListModel promotion : promotionList) {
                // 领券类 (type 3) 以下方券列表展示
                if (promotion == null || promotion.getType() == 3) {
                    continue;
                }
                LinearDiscountLayout item = new LinearDiscountLayout(context);
                item.setTitle(promotion.getTitle(), 10);
                item.setContent(promotion.getText(), 13);
                // A row without a link gets no button; with a link, the whole promotion is passed
                // along with the button text.
                if (!TextUtils.isEmpty(promotion.getLink())) {
                    item.setButtonText(context.getString(R.string.promotion_go_see), promotion);
                }
                promotionLayout.addView(item);
            }
        }

        RecyclerView recyclerView = contentView.findViewById(R.id.rv_all_discount);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new AllDiscountAdapter(context, coupons);
        recyclerView.setAdapter(adapter);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.PopupAnimation);
        }
        // The dialog is already visible when the request starts, so the coupon list stays empty
        // until the response arrives.
        show();
        loadCoupons();
    }

    private void loadCoupons() {
        HashMap<String, String> param = new HashMap<>();
        param.put("merchantId", merchantId);
        // skuId is optional, and a null or empty value is left out of the query; merchantId is
        // always put into the map.
        if (!TextUtils.isEmpty(skuId)) {
            param.put("skuId", skuId);
        }
        ApiManager.get("/reward/merchantcouponlist", param, new ApiResultListener<MerchantListModel>() {
            @Override
            public void onResult(ApiResult<MerchantListModel> apiResult) {
                // On a failure, a null payload or a missing list, nothing changes and the sheet
                // keeps the coupons it already shows.
                if (apiResult.isSuccess() && apiResult.payload != null && apiResult.payload.getList() != null) {
                    // Clearing first means the response replaces the coupons, so a repeated load
                    // can't duplicate them.
                    coupons.clear();
                    coupons.addAll(apiResult.payload.getList());
                    adapter.notifyDataSetChanged();
                }
            }
        }, MerchantListModel.class, null);
    }
}
