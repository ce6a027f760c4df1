/*
 * Builds the merchant header at the top of a merchant page: it inflates a fixed layout into the
 * holder's LinearLayout, fills it from a Merchant (logo with a blurred copy as backdrop, name,
 * address, brands, notice, label rows and a horizontal strip of coupons), and wires the favourite
 * button and coupon taps to POST calls through ApiManager. The constructor runs createHeaderView,
 * which looks up every view and then calls processMerchant, so all view fields are set before any
 * data is bound. itemData.isLike is the shared like state: each like or unlike response writes it
 * back through setupLikeMerchantButtonState, and the next favourite tap reads it to choose which
 * request to send. onListLoaded can be called from outside to show or hide the list title under
 * the header.
 */
package com.welnelin.android.haoshiqi.merchant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.list.MultiTypeHolder;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.Label;
import com.welnelin.android.haoshiqi.model.Merchant;
import com.welnelin.android.haoshiqi.model.MerchantCoupon;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;
import com.welnelin.android.promise.Func;
import com.welnelin.android.promise.Promise;

import java.util.ArrayList;
import java.util.HashMap;

import net.qiujuer.genius.graphics.Blur;

/**
 * Holder for the single header item; its itemData is the Merchant being shown and is updated in
 * place when the like state changes.
 */
public class MerchantInfoHeaderHolder extends MultiTypeHolder<Merchant> {
    private ImageView imBackgroundLogo;
    private ImageView imMerchantLogo;
    private TextView tvMerchantName;
    private TextView tvMerchantAddress;
    private LinearLayout layoutLabels;
    private View couponDivider;
    private HorizontalScrollView scroll;
    private LinearLayout layoutCoupns;
    private View lineLabel;
    private RelativeLayout rlMerchant;

    private RelativeLayout publicLayout;
    private TextView publicTextView;
    private LinearLayout brandLayout;
    private TextView tvBrand;
    private ImageView ivFavorite;
    private TextView tvFavorite;
    private TextView listTitle;
    private View listDivider;
    /**
     * Starts as true so the list title and divider stay hidden until a caller reports a non-empty
     * list; the stored value is re-applied at the end of processMerchant.
     */
    private boolean isListEmpty = true;

    public MerchantInfoHeaderHolder(View itemView, Merchant itemData) {
        super(itemView, itemData);
        // itemView must be a LinearLayout, or this cast throws ClassCastException; the returned
        // view is not used.
        createHeaderView((LinearLayout) itemView);
    }

    private View createHeaderView(final LinearLayout parentLayout) {
        // Inflating with parentLayout as root attaches the layout to it and returns parentLayout
        // itself, so every findViewById below searches the whole holder view.
        View headerView = LayoutInflater.from(parentLayout.getContext()).inflate(R.layout.activity_merchant_info_header, parentLayout);
        rlMerchant = headerView.findViewById(R.id.rl_merchant);
        publicTextView = headerView.findViewById(R.id.tv_public);
        publicLayout = headerView.findViewById(R.id.rl_public);
        imMerchantLogo = headerView.findViewById(R.id.im_merchant_logo);
        imBackgroundLogo = headerView.findViewById(R.id.background_logo);
        tvMerchantName = headerView.findViewById(R.id.tv_merchant_name);
        tvMerchantAddress = headerView.findViewById(R.id.tv_merchant_address);
        brandLayout = headerView.findViewById(R.id.brand_layout);
        tvBrand = headerView.findViewById(R.id.tv_brand);

        ivFavorite = headerView.findViewById(R.id.iv_favorite);
        tvFavorite = headerView.findViewById(R.id.tv_favorite);
        ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = User.getLoginUser();
                if (user == null) {
                    //跳转登录
                    gotoQuickLoginActivity(parentLayout.getContext());
                } else {
                    //影响收藏
                    String text = tvFavorite.getText().toString();
                    // this refers to the anonymous listener here, so the event records the
                    // listener's class name together with the current favourite label text.
                    UMengEventUtils.detailClickCollectDianPu(this.getClass().getName(), text);
                    // The cached isLike flag decides between the two requests, which is why both
                    // response handlers must write it back.
                    if (itemData.isLike) {
                        //已收藏，取消收藏
                        unlikeMerchant(itemData.id, itemData.sourceType);
                    } else {
                        likeMerchant(itemData.id);
                    }
                }
            }
        });
        lineLabel = headerView.findViewById(R.id.line_label);
        layoutLabels = headerView.findViewById(R.id.layout_labels);
        scroll = headerView.findViewById(R.id.scroll);
        couponDivider = headerView.findViewById(R.id.coupon_divider);
        layoutCoupns = headerView.findViewById(R.id.layout_coupon);

        listTitle = headerView.findViewById(R.id.list_title);
        listDivider = headerView.findViewById(R.id.list_divider);
        // Binding runs only after all view fields are assigned, because processMerchant and the
        // image callback dereference them.
        processMerchant(parentLayout.getContext(), itemData);

        return parentLayout;
    }

    /**
     * Binds every header section from the merchant; sections whose text or list is empty or null
     * are hidden with GONE instead of being left blank.
     */
    private void processMerchant(final Context context, final Merchant merchant) {
        ImageUtils.getInstance().loadImage(merchant.logo, new ImageUtils.LoadCallBack() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                try {
                    // The original bitmap is shown as the logo, and the blur works on a copy so
                    // the displayed logo is never modified.
                    imMerchantLogo.setImageBitmap(bitmap);
                    new Promise().
                            then(new Func<Void, Bitmap>() {
                                @Override
                                public Bitmap run(Void data, SparseArray<Object> stash) {
                                    // Copies to a mutable RGB_565 bitmap and stack-blurs it with
                                    // radius 50; the result goes to done and any thrown error goes
                                    // to fail.
                                    return Blur.onStackBlur(bitmap.copy(Bitmap.Config.RGB_565, true), 50);
                                }
                            }).done(new Func<Bitmap, Void>() {
                        @Override
                        public Void run(Bitmap data, SparseArray<Object> stash) {
                            if (data != null) {
                                imBackgroundLogo.setImageBitmap(data);
                            }
                            return null;
                        }
                    }).fail(new Func<Throwable, Void>() {
                        @Override
                        public Void run(Throwable data, SparseArray<Object> stash) {
                            onFail();
                            return null;
                        }
                    })
                            .start();
                } catch (Throwable throwable) {
                    // A failure while scheduling the blur falls back to the same default images as
                    // a failed load.
                    onFail();
                }
            }

            @Override
            public void onFail() {
                if (imBackgroundLogo != null) {
                    imMerchantLogo.setBackgroundResource(R.drawable.user_head);
                }
                if (rlMerchant != null) {
                    rlMerchant.setBackgroundResource(R.drawable.bg_merchant_header);
                }
            }
        });
        tvMerchantAddress.setText(merchant.getAddress());
        tvMerchantName.setText(merchant.name);
        // Sets the icon and label from the server's isLike value and also writes that value back
        // into itemData.
        setupLikeMerchantButtonState(merchant.isLike);

        if (TextUtils.isEmpty(merchant.getBrands())) {
            brandLayout.setVisibility(View.GONE);
        } else {
            tvBrand.setText(merchant.getBrands());
        }

        if (TextUtils.isEmpty(merchant.getNotice())) {
            publicLayout.setVisibility(View.GONE);
        } else {
            publicTextView.setText(merchant.getNotice());
        }

        // 控制标签是否显示
        ArrayList<Label> lableList = merchant.lableList;
        if (lableList == null || lableList.size() == 0) {
            lineLabel.setVisibility(View.GONE);
            layoutLabels.setVisibility(View.GONE);
        } else {
            lineLabel.setVisibility(View.VISIBLE);
            layoutLabels.setVisibility(View.VISIBLE);
            // Clears earlier children first so the label rows are not duplicated if the merchant
            // is bound again into the same views.
            layoutLabels.removeAllViews();
            for (int i = 0; i < lableList.size(); i++) {
                final Label item = lableList.get(i);
                // Inflated with no root, so the row gets the container's default layout params
                // when it is added.
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_label, null);
                ImageView imgIcon = itemView.findViewById(R.id.img_icon);
                TextView tvName = itemView.findViewById(R.id.tv_name);
                ImageUtils.getInstance().displayImage(imgIcon, item.icon);
                tvName.setText(item.text);
                layoutLabels.addView(itemView);
            }
        }

        // 控制券是否显示
        final ArrayList<MerchantCoupon> coupons = merchant.coupons;
        if (coupons == null || coupons.size() == 0) {
            scroll.setVisibility(View.GONE);
            couponDivider.setVisibility(View.GONE);
        } else {
            scroll.setVisibility(View.VISIBLE);
            couponDivider.setVisibility(View.VISIBLE);
            // Same clearing as for labels, so each coupon appears once.
            layoutCoupns.removeAllViews();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ResourceUtils.getDimen(R.dimen.merchant_coupon_width),
                    ResourceUtils.getDimen(R.dimen.merchant_coupon_height)
            );
            // index holds a dimension in pixels and is used as the right margin between coupons,
            // not as a position.
            int index = ResourceUtils.getDimen(R.dimen.activity_vertical_margin_half);
            for (int i = 0; i < coupons.size(); i++) {
                final MerchantCoupon coupon = coupons.get(i);
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_merchantinfo_coupon, null);
                TextView tvPrice = itemView.findViewById(R.id.tv_price);
                TextView tvDesc = itemView.findViewById(R.id.tv_desc);

                tvDesc.setText(coupon.subTitle);
                String value = MoneyUtils.formatWithoutDecimals(coupon.value);
                SpannableString span = new SpannableString(value);
                // Shrinks only the first character of the formatted amount to 60% of the text
                // size; the rest keeps the full size.
                span.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPrice.setText(span);
                if (i != coupons.size() - 1) {
                    lp.setMargins(0, 0, index, 0);
                }
                itemView.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        UMengEventUtils.merchantCouponGet(this.getClass().getName());
                        // coupon is final and captured per iteration, so each card redeems its own
                        // code.
                        doGetCoupon(coupon.code);
                    }
                });
                layoutCoupns.addView(itemView, lp);
            }
        }

        // Re-applies the last reported list state, which on first binding is the initial true,
        // hiding the title.
        onListLoaded(isListEmpty);
    }

    /**
     * Stores the flag before touching views, so a call made while listTitle is still null is
     * applied later by processMerchant.
     */
    public void onListLoaded(boolean isEmpty) {
        isListEmpty = isEmpty;
        if (listTitle != null) {
            listTitle.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            listDivider.setVisibility(!isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    private void setupLikeMerchantButtonState(boolean like) {
        // Keeps the model in step with the button so the next tap sends the opposite request.
        itemData.isLike = like;
        ivFavorite.setImageResource(like ? R.drawable.yellow_heart : R.drawable.merchant_favorite);
        tvFavorite.setText(like ? "已收藏" : "收藏");
    }

    private void gotoQuickLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginQuickActivity.class);
        context.startActivity(intent);
    }

    private void likeMerchant(int merchantId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("merchantId", String.valueOf(merchantId));
        // On success the button takes payload.res as the new liked state; any failure or null
        // payload only shows the server's error message and leaves the state unchanged.
        ApiManager.post("/user/likemerchant", param, new ApiResultListener<BooleanResult>() {
            @Override
            public void onResult(ApiResult<BooleanResult> apiResult) {
                if (apiResult.isSuccess() && apiResult.payload != null) {
                    setupLikeMerchantButtonState(apiResult.payload.res);
                } else {
                    ToastUtils.makeToast(apiResult.errorMessage);
                }
            }
        }, BooleanResult.class, MerchantInfoActivity.TAG);
    }

    /**
     * Unlike is sent as a JSON array of merchantId and sourceType pairs, unlike the plain
     * merchantId used by likeMerchant.
     */
    private void unlikeMerchant(final int merchantId, final int sourceType) {
        HashMap<String, String> param = new HashMap<>();
        param.put("merchantIdsJson", parseJson(merchantId, sourceType));
        ApiManager.post("/user/unlikemerchant", param, new ApiResultListener<BooleanResult>() {
            @Override
            public void onResult(ApiResult<BooleanResult> apiResult) {
                if (apiResult.isSuccess() && apiResult.payload != null) {
                    // res is negated here: a true result means the unlike succeeded, so the button
                    // returns to the not-liked state.
                    setupLikeMerchantButtonState(!apiResult.payload.res);
                } else {
                    ToastUtils.makeToast(apiResult.errorMessage);
                }
            }
        }, BooleanResult.class, MerchantInfoActivity.TAG);
    }

    /**
     * Builds a one-element JSON array by hand; for merchantId 12 and sourceType 3 the result is
     * [{"merchantId":12,"sourceType":3}].
     */
    private String parseJson(final int merchantId, final int sourceType) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("{");
        builder.append("\"merchantId\":");
        builder.append(merchantId);

        builder.append(",");
        builder.append("\"sourceType\":");
        builder.append(sourceType);

        builder.append("},");
        // Removes the trailing comma appended after the closing brace, so the array closes right
        // after the only object.
        builder.deleteCharAt(builder.length() - 1);
        builder.append("]");
        return builder.toString();
    }

    private void doGetCoupon(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        // Uses the raw ApiResult type because only success and the error fields are read, never a
        // payload.
        ApiManager.post("/coupon/couponredeem", params, new ApiResultListener() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    ToastUtils.makeToast(R.string.get_coupon_suc);
                } else if (result.errorCode == 9310009) {
                    ToastUtils.makeToast(R.string.coupon_get_limit);
                } else {
                    ToastUtils.makeToast(result.errorMessage);
                }
            }
        }, ApiResult.class, MerchantInfoActivity.TAG);
    }
}
