/*
 * Binds one goods row and handles taps on it. onBindData fills title, sold count, image, badge,
 * availability mask and one of two price layouts: the plus-member price above a small regular
 * price, or the regular price beside a struck-through market price. The adapter calls
 * setProperties after each bind to store the row position and page source. The item-view click
 * jumps to the goods link and then sends a "product_click" tracking event using those stored
 * values. The buy button only jumps.
 */
package com.welnelin.android.haoshiqi.search.similar.holder;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.common.ImageLoader;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.model.GroupBuyGoodsModel;

import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as the click listener for the whole item view; onBindData registers it on every non-null
 * bind.
 */
public class SimilarItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView tvTitle;
    public TextView tvSoldcount;
    public TextView tvPrice;
    public SimpleImageView imageView;

    public ImageView mImageMaskView;
    public TextView btnBuy;

    public SimpleImageView maskView;
    public TextView plusPrice;
    public TextView smallPrice;
    public ImageView plusTag;
    public TextView mMarketPriceView;

    /**
     * Adapter position set by setProperties after each bind and sent as the tracked "index".
     */
    public int mPosition;
    public String mPagesouce;

    /**
     * Latest bound model, read by both click handlers at click time, so a recycled holder acts on
     * its current goods. When it is null, clicks do nothing.
     */
    public GroupBuyGoodsModel itemData;

    public SimilarItemHolder(@NonNull View itemView) {
        super(itemView);

        tvTitle = itemView.findViewById(R.id.tv_sku_title);
        tvSoldcount = itemView.findViewById(R.id.tv_soldcount);
        tvPrice = itemView.findViewById(R.id.tv_price);
        imageView = itemView.findViewById(R.id.iv_prod_pic);
        mImageMaskView = itemView.findViewById(R.id.iv_item_img_mask);
        btnBuy = itemView.findViewById(R.id.btn_buy);
        maskView = itemView.findViewById(R.id.iv_item_mask);
        plusPrice = itemView.findViewById(R.id.tv_plus_price);
        plusTag = itemView.findViewById(R.id.tv_plus_price_tag);
        mMarketPriceView = itemView.findViewById(R.id.market_tv_price);
        smallPrice = itemView.findViewById(R.id.small_tv_price);
    }

    public void onBindData(final GroupBuyGoodsModel itemData) {
        this.itemData = itemData;
        // With a null model the method returns right away, so all views keep whatever the previous
        // bind showed.
        if (this.itemData == null) {
            return;
        }
        imageView.setImageURI(itemData.getSkuPic());

        tvTitle.setText(itemData.getSpanCoupleTitle());

        itemView.setOnClickListener(this);

        btnBuy.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(itemData.getSelledCntText())) {
            tvSoldcount.setVisibility(View.VISIBLE);
            tvSoldcount.setText(itemData.getSelledCntText());
        } else {
            tvSoldcount.setVisibility(View.GONE);
        }


        // Any positive plus-member price switches to the member layout. The regular price then
        // moves into smallPrice, and the market price is hidden.
        if (itemData.plus_member_price > 0) {
            plusPrice.setVisibility(View.VISIBLE);
            plusTag.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.GONE);
            mMarketPriceView.setVisibility(View.GONE);
            smallPrice.setVisibility(View.VISIBLE);

            // Prices are integers in hundredths. Example: 1999 gives "¥19.99", and 0.01d keeps the
            // division in floating point.
            String text = String.format(Locale.getDefault(), "¥%.2f", itemData.plus_member_price * 0.01d);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            int size1 = DipUtil.dipToPx(itemView.getContext(), 20);
            // The span boundary is the last three characters, the decimal separator plus two
            // digits. Example: "¥19.99" draws "¥19" at 20dp and ".99" at 16dp. Both sizes are
            // converted from dp to pixels because AbsoluteSizeSpan takes pixels here.
            builder.setSpan(new AbsoluteSizeSpan(size1), 0, builder.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int size2 = DipUtil.dipToPx(itemView.getContext(), 16);
            builder.setSpan(new AbsoluteSizeSpan(size2), builder.length() - 3, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            plusPrice.setText(MoneyUtils.format(builder));

            smallPrice.setText(MoneyUtils.stringFormat(String.format(Locale.getDefault(), "¥%.2f", itemData.price * 0.01d)));

        } else {
            plusPrice.setVisibility(View.GONE);
            plusTag.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            mMarketPriceView.setVisibility(View.VISIBLE);
            smallPrice.setVisibility(View.GONE);

            // Same two-size format as the member branch, applied to the regular price.
            String text = String.format(Locale.getDefault(), "¥%.2f", itemData.price * 0.01d);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            int size1 = DipUtil.dipToPx(itemView.getContext(), 20);
            builder.setSpan(new AbsoluteSizeSpan(size1), 0, builder.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int size2 = DipUtil.dipToPx(itemView.getContext(), 16);
            builder.setSpan(new AbsoluteSizeSpan(size2), builder.length() - 3, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrice.setText(MoneyUtils.format(builder));

            // The market price is shown only when it is positive. Otherwise it is hidden, even
            // though it was made visible a few lines above.
            if (itemData.getMarketPrice() > 0) {
                mMarketPriceView.setVisibility(View.VISIBLE);
                String marketText = String.format(Locale.getDefault(), "¥%.2f", itemData.getMarketPrice() * 0.01d);
                SpannableStringBuilder marketBuilder = new SpannableStringBuilder(marketText);
                mMarketPriceView.setText(MoneyUtils.format(marketBuilder));
                if (mMarketPriceView.getPaint() != null) {
                    // setFlags replaces the whole flag set with strike-through rather than adding
                    // that one flag.
                    mMarketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
            } else {
                mMarketPriceView.setVisibility(View.GONE);
            }
        }

        // A new listener is set on each bind. It jumps without checking the link for emptiness and
        // sends no tracking event, unlike the item-view click.
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SimilarItemHolder.this.itemData == null) {
                    return;
                }
                JumpService.jump(SimilarItemHolder.this.itemData.getLink());
            }
        });

        // The badge needs a supported atmosphere with label text and type 1 or 3. Even then it is
        // hidden when no badge image is given.
        if (itemData.getAtmosphere() != null
                && itemData.getAtmosphere().isSupportedType()
                && !TextUtils.isEmpty(itemData.getAtmosphere().getLabelText())
                && (itemData.getAtmosphere().getType() == 1 || itemData.getAtmosphere().getType() == 3)) {
                    if (!TextUtils.isEmpty(itemData.getAtmosphere().getBadgeImage())) {
                        mImageMaskView.setVisibility(View.VISIBLE);
                        ImageLoader.display(itemData.getAtmosphere().getBadgeImage(), mImageMaskView);
                    } else {
                        mImageMaskView.setVisibility(View.GONE);
                    }
        } else {
            mImageMaskView.setVisibility(View.GONE);
        }

        if (itemData.onLine && itemData.inStock) {
            maskView.setVisibility(View.GONE);
        } else {
            maskView.setVisibility(View.VISIBLE);
            // These are separate checks, not else-if. When the goods are both offline and out of
            // stock, the sold-out image is set last and is the one shown.
            if (!itemData.onLine) {
                maskView.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_product_status_offshelves));
            }
            if (!itemData.inStock) {
                maskView.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_product_status_sold_out));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (itemData == null) {
            return;
        }
        // The jump is skipped for an empty link, but the tracking event below is still sent.
        if (!TextUtils.isEmpty(itemData.getLink())) {
            JumpService.jump(itemData.getLink());
        }

        // 商品点击埋点
        HashMap<String, Object> params = new HashMap<>();
        params.put("module_id", "recommend_list");//模块id
        params.put("home_id", 0);//活动id
        params.put("module_name", "推荐列表");//模块名字
        params.put("section", 0);//分组id
        params.put("page_name", "相似列表页");//页面名字
        params.put("page_link", "");//页面链接
        params.put("index", mPosition);//坑位顺序
        params.put("sku_id", itemData.getSkuId());//商品SKUid
        params.put("market_price", itemData.getMarketPrice());//商品市场价
        params.put("price", itemData.getCouplePrice());//商品售价
        params.put("merchant_id", 0);//商家id
        params.put("biz_id", 0);//业务id
        params.put("biz_type", 0);//业务类型
        params.put("member_price", itemData.getMemberPrice());
        // A null or empty page source is reported as an empty string.
        params.put("module_name_class1", TextUtils.isEmpty(mPagesouce) ? "" : mPagesouce);
        params.put("module_name_class2", "");

        TrackEvent.Builder builder = TrackEvent.track();
        builder.value(params);
        // The event is built from the parameter map and sent under the action name
        // "product_click".
        Tracker.trackAction("product_click", builder.build());
    }


    public void setProperties(int position, String mPagesouce) {
        this.mPosition = position;
        this.mPagesouce = mPagesouce;
    }

}
