/*
 * Binds one BrowseItemModel into a coupon-list product card: image, title, expiry label, price,
 * tags, either a member price or a struck-through market price, and a sold-percentage bar.
 * onBindData fills the views from itemData, and onClick reads the same itemData to choose an
 * action. Tapping the mask opens a find-similar link. Tapping the buy button either adds to the
 * cart or opens a link, and tapping the card opens a link or ProductDetailActivity. addcar posts
 * one cart addition and, on success, refreshes the cart count and sends a refresh event on
 * EventBus.
 */
package com.welnelin.android.haoshiqi.user.discount.view.holder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.bumptech.glide.Glide;
import com.welnelin.android.api.ApiResult;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.MoneyTextUtil;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.VippriceView;
import com.welnelin.android.haoshiqi.base.ui.list.MultiTypeHolder;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.history.model.BrowseItemModel;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.utils.TextTagUtils;
import com.welnelin.android.sku.util.Screen;
import com.welnelin.android.sku.widget.FlowLayout;
import com.welnelin.haoshiqi.common.util.ToastUtils;

import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class CouponSkuHolder extends MultiTypeHolder<BrowseItemModel> implements View.OnClickListener {
    public ImageView mIconView;
    public SimpleImageView mMaskView;
    public TextView mTitleView;
    public TextView mPriceView;
    public TextView Lable;
    public LinearLayout llTags;
    public FlowLayout tagFlowLayout;
    public ImageView arrow;
    public TextView mBtnBuy;
    public VippriceView memberPrice;
    public TextView marketPrice, tvProgress;
    public AppCompatSeekBar sbProgress;

    public LinearLayout progressbarLayout;
    /**
     * Whether the tag flow shows all its rows; it starts expanded, is flipped by tapping the tag
     * row, and is kept on the holder between binds.
     */
    public boolean open = true;
    public static int minMargin;
    public static int maxMargin;
    public CouponSkuHolder(View view) {
        super(view);
        mIconView = view.findViewById(R.id.iv_prod_pic);
        mMaskView = view.findViewById(R.id.iv_item_mask);
        mTitleView = view.findViewById(R.id.tv_title);
        mPriceView = view.findViewById(R.id.tv_price);
        Lable = view.findViewById(R.id.tv_data_lable);
        llTags = view.findViewById(R.id.ll_tags);
        tagFlowLayout = view.findViewById(R.id.tag_flow_layout);
        arrow = view.findViewById(R.id.arrow);
        mBtnBuy = view.findViewById(R.id.btn_buy);
        memberPrice = view.findViewById(R.id.member_price_view);
        marketPrice = view.findViewById(R.id.tv_market_price);
        tvProgress = (TextView) view.findViewById(R.id.tv_progress);
        sbProgress = view.findViewById(R.id.sb_progress);

        progressbarLayout = view.findViewById(R.id.progressbar_layout);
        // 14sp at every density (setTextSize(float) reads sp), the size a pixel count of 4.5 dp gave
        // at xxhdpi.
        mTitleView.setTextSize(14);
        // These are static, so every holder shares them; they are computed only while still
        // non-positive, so the first holder built sets the pixel values for 120 dp and 150 dp.
        if (minMargin <= 0) {
            minMargin = DensityUtil.dip2px(view.getContext(), 120);
        }
        if (maxMargin <= 0) {
            maxMargin = DensityUtil.dip2px(view.getContext(), 150);
        }
        // The whole card, the buy button and the mask all go to onClick, which tells them apart by
        // view id.
        view.setOnClickListener(this);
        mBtnBuy.setOnClickListener(this);
        mMaskView.setOnClickListener(this);
    }
    /**
     * Adds quantity units of the bound SKU to the cart; only an API success whose payload res is
     * true counts as added, shows the success toast, re-fetches the cart count and posts
     * ACTION_REFRESH_SHOPCAR.
     */
    public void addcar(int quantity) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("skuId", String.valueOf(itemData.getSkuId()));
            params.put("amount", String.valueOf(quantity));
            params.put("type", String.valueOf(1));
            ApiManager.post("/user/addskutocartv1", params, new ApiResultListener<BooleanResult>() {
                @Override
                public void onResult(ApiResult<BooleanResult> result) {
                    if (result.isSuccess()) {
                        if (result.payload.res) {
                            ToastUtils.showStringResource(R.string.shopcart_add_suc);
                            ShopCartUtils.getUserShopCartCount(null);
                            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_REFRESH_SHOPCAR));
                        } else {
                            // The request went through but res was false, so a fixed failure
                            // message is shown; an API error instead shows errorMessage, and
                            // String.valueOf prints a null message as the text null.
                            ToastUtils.show("添加购物车失败");
                        }
                    } else {
                        ToastUtils.show(String.valueOf(result.errorMessage));
                    }
                }
            }, BooleanResult.class, getClass().getSimpleName());
        } catch (final Throwable impossible) {
            impossible.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_item_mask) {
            if (!TextUtils.isEmpty(itemData.getInvalidLink())) {
                // The invalid link keeps its own query and gains pageName and keywordType, both
                // set to the find-similar label, before JumpService opens it; with no link the tap
                // does nothing.
                Uri.Builder builder = Uri.parse(itemData.getInvalidLink()).buildUpon();
                builder.appendQueryParameter("pageName", "找相似");
                builder.appendQueryParameter("keywordType", "找相似");
                JumpService.jump(builder.build().toString());
            }

        } else if (i == R.id.btn_buy) {
            // Only a bizType 1 item with no invalid image is added to the cart, one unit per tap;
            // any other item opens its link instead, which matches the button text chosen in
            // onBindData.
            if(itemData.getBizType() == 1 && TextUtils.isEmpty(itemData.getInvalidImg())){
                addcar(1);
            }else if (!TextUtils.isEmpty(itemData.getLink())) {
                JumpService.jump(itemData.getLink());
            }
        } else if (itemData != null) {
            if (!TextUtils.isEmpty(itemData.getLink())) {
                JumpService.jump(itemData.getLink());
            } else {
                // With no link, the detail screen opens with the SKU id sent as both activity_id
                // and requestId, and the product id as product_id.
                Intent intent = new Intent(itemView.getContext(), ProductDetailActivity.class);
                intent.putExtra("activity_id", itemData.getSkuId());
                intent.putExtra("product_id", itemData.getProductId());
                intent.putExtra("requestId", itemData.getSkuId());
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity.
                if (!(itemView.getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                itemView.getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onUpdateData() {
        super.onUpdateData();
    }

    @Override
    public void onBindData(BrowseItemModel data) {
        super.onBindData(data);
        // The default drawable covers the loading state, a failed load and a null thumbnail.
        Glide.with(itemView.getContext())
                .load(itemData.getThumbnail())
                .placeholder(R.drawable.ic_product_default)
                .error(R.drawable.ic_product_default)
                .fallback(R.drawable.ic_product_default)
                .into(mIconView);

        mTitleView.setText(String.valueOf(itemData.getTitle()));

        // An empty expiry text sets the label to empty, so text from an earlier bind of this
        // holder does not remain.
        if (!TextUtils.isEmpty(itemData.getExpiredDateTextOne()))
        {
            Lable.setText(itemData.getExpiredDateTextOne());
        } else {
            Lable.setText("");
        }
        // An invalid image marks the item unavailable: the mask overlay shows it and the button
        // text changes, and onClick then treats the button as a link jump rather than a cart add.
        if(!TextUtils.isEmpty(data.getInvalidImg())){
            mMaskView.setVisibility(View.VISIBLE);
            mMaskView.setImageURI(itemData.getInvalidImg());
            mBtnBuy.setText("去看看");
            mBtnBuy.setBackgroundResource(R.drawable.bg_home_new_recommend_buy);
        }else {
            mMaskView.setVisibility(View.GONE);
            if(data.getBizType() == 1){
                mBtnBuy.setText("加入购物车");
            }else {
                mBtnBuy.setText("去抢购");
            }
            mBtnBuy.setBackgroundResource(R.drawable.bg_home_new_recommend_buy);

        }
        // The price is formatted by MoneyTextUtil with two text sizes in pixels, taken from the
        // sp_12 and sp_16 dimensions.
        mPriceView.setText(MoneyTextUtil.moneyFormat(itemData.getPrice(),itemView.getResources().getDimensionPixelOffset(R.dimen.sp_12),itemView.getResources().getDimensionPixelOffset(R.dimen.sp_16)));


        if (tagFlowLayout!=null){
            tagFlowLayout.setMinimumHeight(Screen.dp2px(itemView.getContext(),15));
            tagFlowLayout.setChildSpacing(Screen.dp2px(itemView.getContext(),5));
            tagFlowLayout.setRowSpacing(Screen.dp2px(itemView.getContext(),5));
            tagFlowLayout.setOpened(open);
        }
        // The arrow is hidden again on each bind and is shown only after the flow layout reports a
        // new row and says it can collapse.
        arrow.setVisibility(View.GONE);
        if (tagFlowLayout!=null) {
            // Tags from the previous bind are removed first, so they don't pile up across binds.
            tagFlowLayout.removeAllViews();
            if (itemData.getTags() != null && !itemData.getTags().isEmpty()){
                tagFlowLayout.setOnFlowEventListener(new FlowLayout.OnFlowEventListener() {
                    @Override
                    public void onNexRow() {
                        super.onNexRow();
                        // The visibility change is posted to run later on the UI thread rather
                        // than directly inside the flow layout's row callback.
                        arrow.post(new Runnable() {
                            @Override
                            public void run() {
                                arrow.setVisibility(tagFlowLayout.canCollapse() ? View.VISIBLE : View.GONE);
                            }
                        });
                    }
                });
                for(int j=0,lengthj= itemData.getTags().size();j<lengthj;j++){
                    Tag tag =  itemData.getTags().get(j);
                    // Null tags and tags with empty text are skipped; every other tag becomes a
                    // view built from its text, color and icon.
                    if (tag != null && !TextUtils.isEmpty(tag.text)){
                        LinearLayout linearLayout = TextTagUtils.getTagTextView(itemView.getContext(), tag.text, tag.getColor(), tag.icon);
                        tagFlowLayout.addView(linearLayout);
                    }
                }
            }
            // The collapse toggle is attached even when the item has no tags.
            llTags.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag flips first, and the flow layout then gets the new value. The
                    // open flag belongs to this holder and is reapplied on every bind.
                    if (open) {
                        arrow.setImageResource(R.drawable.arrow_down);
                        open = false;
                    } else {
                        arrow.setImageResource(R.drawable.arrow_up);
                        open = true;
                    }
                    tagFlowLayout.setOpened(open);
                }
            });
        }
        // The market price is scaled by 0.01 and struck through, so 1999 becomes ¥19.99; the
        // decimal separator follows the device locale.
        String p = String.format(Locale.getDefault(), "¥%.2f", 0.01 * itemData.getMarketPrice());
        SpannableStringBuilder spannableString = new SpannableStringBuilder(p);
        spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A positive member price replaces the struck market price with the member price view at
        // 12 sp and a 12 dp icon; zero or less shows the market price instead.
        if(itemData.getMemberPrice() > 0){
            marketPrice.setVisibility(View.GONE);
            memberPrice.setVisibility(View.VISIBLE);
            memberPrice.setText(MoneyUtils.format(itemData.getMemberPrice()));
            memberPrice.setTextSize(12);
            memberPrice.setimagesize(DipUtil.dip2px(itemView.getContext(),12),DipUtil.dip2px(itemView.getContext(),12));
        }else {
            marketPrice.setVisibility(View.VISIBLE);
            memberPrice.setVisibility(View.GONE);
            marketPrice.setText(spannableString);
        }

        // sold percentage; a non-positive total stock is treated as 1
        int progress = (itemData.getAllStock() - itemData.getLeftStock()) * 100 / (itemData.getAllStock() > 0 ? itemData.getAllStock() : 1);
        // Example: an all stock of 200 and a left stock of 50 give 150 * 100 / 200 = 75, shown as
        // 75%; integer division drops fractions, so 1 sold of 3 shows 33%.
        tvProgress.setText("已抢" + progress + "%");
        // The animated setProgress overload exists only from Android N (API 24), so older versions
        // set the value without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sbProgress.setProgress(progress, true);
        } else {
            sbProgress.setProgress(progress);
        }
        onUpdateData();
    }
}
