/*
 * Renders one recommended product in the shopping-cart list and handles taps on it.
 * onBindViewHolder looks up the row's views and fills them from the bound ProductItem: the title,
 * a bold price in three text sizes, an optional promotion label and badge, a member price or a
 * struck-through market price, monthly sales, a sold-out or invalid mask, and up to two tags. A
 * tap on the row opens the product's link, or a detail route built from its ids, and then sends a
 * product_click tracking event. The similar-items button and the mask have their own jump targets.
 */
package com.welnelin.android.haoshiqi.shopcar.view.item;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welnelin.android.arch.platform.router.Scheme;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.browser.util.ColorUtils;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.VippriceView;
import com.welnelin.android.haoshiqi.common.ImageLoader;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.search.similar.SimilarityActivity;
import com.welnelin.android.haoshiqi.shopcar.model.bean.TreeRoot;
import com.welnelin.android.haoshiqi.shopcar.view.base.ViewHolder;
import com.welnelin.android.haoshiqi.utils.TextTagUtils;
import com.welnelin.android.sku.util.Screen;
import com.welnelin.android.sku.widget.FlowLayout;

import java.util.HashMap;
import java.util.Locale;

/**
 * 推荐商品
 *
 */
public class RecommendItem extends TreeRoot<ProductItem> implements View.OnClickListener {

    /**
     * Upper bound on how many of the product's leading tags are rendered in the tag row.
     */
    public static final int MAX_TAG_SIZE = 2;
    public static final int MAX_TAG_SIZE_MIN = 1;
    public ImageView mImageView;
    public TextView mTitleView;
    public TextView mPriceView;
    public TextView mPriceTagView;
    public TextView datalabel;
    public FlowLayout mTagFlowLayout;
    public SimpleImageView mMaskView;
    public ImageView mImageMaskView;
    public TextView mTimeView;
    public ImageView arrow;
    public TextView tvSold;
    /**
     * Pixel sizes shared by every instance. Each is resolved from sp_12 or sp_16 on the first bind
     * where it is still zero, then reused. minSize is used for the currency sign and the decimals,
     * maxSize for the integer part of the price.
     */
    public static int minSize;
    public static int maxSize;
    public VippriceView memberPrice;
    public TextView mMarketPriceView;
    /**
     * These start at -1 and change only when onClick parses a product link. type is then reported
     * as biz_type. Without a link it keeps whatever an earlier click left.
     */
    public int position = -1;
    public int id = -1;
    public int type = -1;
    public boolean countDown;
    /**
     * Tracking event name for jumps; when empty, onClick falls back to "recommendProduct".
     */
    public String trackId;
    public Scheme scheme;
    public int maxlen;
    public TextView buttonSimilar;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder) {
        super.onBindViewHolder(holder);

        // The row itself is the click target for onClick. Each view field below is re-read from
        // the holder on every bind.
        holder.itemView.setOnClickListener(this);
        mImageView = holder.itemView.findViewById(R.id.iv_thumbnail);
        mTitleView = holder.itemView.findViewById(R.id.tv_title);
        mPriceView = holder.itemView.findViewById(R.id.tv_price);
        mPriceTagView = holder.itemView.findViewById(R.id.tv_price_tag);
        mMarketPriceView = holder.itemView.findViewById(R.id.tv_market_price);
        memberPrice = holder.itemView.findViewById(R.id.member_price);
        mTagFlowLayout = holder.itemView.findViewById(R.id.tag_flow_layout);
        datalabel = holder.itemView.findViewById(R.id.data_label);
        mMaskView = holder.itemView.findViewById(R.id.iv_item_mask);
        mImageMaskView = holder.itemView.findViewById(R.id.iv_item_img_mask);
        mTimeView = holder.itemView.findViewById(R.id.tv_item_time);
        arrow = holder.itemView.findViewById(R.id.arrow);
        tvSold = holder.itemView.findViewById(R.id.tv_sold);
        buttonSimilar = holder.itemView.findViewById(R.id.button_similar);

        if (minSize <= 0) {
            minSize = holder.itemView.getResources().getDimensionPixelOffset(R.dimen.sp_12);
        }
        if (maxSize <= 0) {
            maxSize = holder.itemView.getResources().getDimensionPixelOffset(R.dimen.sp_16);
        }
        // The tag row is configured only when the layout has one. It is limited to a single row,
        // with a 15dp minimum height and 2dp child and 1dp row spacing.
        if (mTagFlowLayout != null) {
            mTagFlowLayout.setMinimumHeight(Screen.dp2px(holder.itemView.getContext(), 15));
            mTagFlowLayout.setChildSpacing(Screen.dp2px(holder.itemView.getContext(), 2));
            mTagFlowLayout.setRowSpacing(Screen.dp2px(holder.itemView.getContext(), 1));
            mTagFlowLayout.setMaxRows(1);
        }
        // Without data, the listeners and view references are still set, but every view keeps its
        // previous content.
        if(getData() == null){
            return;
        }

        mTitleView.setText(getData().getSpanTitle());

        // Price is in cents and is formatted with two decimals: 1299 becomes "¥12.99" (length 6).
        // The spans below then make "¥" small (0..1), "12" large (1..3) and ".99" small (3..6).
        // %.2f always ends in a separator and two digits, so the last-three-characters split holds
        // whatever separator the locale uses.
        String priceFormat = String.format(Locale.getDefault(), "\u00A5%.2f", getData().getPrice() * 0.01);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(priceFormat);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(minSize),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(maxSize),
                1,
                spannableStringBuilder.length() - 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(minSize),
                spannableStringBuilder.length() - 3,
                spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The bold span covers the whole string, on top of the size spans.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                0, spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPriceView.setText(MoneyUtils.format(spannableStringBuilder));
        // The price label and badge appear only for a supported atmosphere whose label text is
        // non-empty and whose type is 1 or 3; otherwise both are hidden.
        if (data.getAtmosphere() != null && data.getAtmosphere().isSupportedType()
                && !TextUtils.isEmpty(data.getAtmosphere().getLabelText())
                && (data.getAtmosphere().getType() == 1 || data.getAtmosphere().getType() == 3)) {
            mPriceTagView.setVisibility(View.VISIBLE);
            mPriceTagView.setText(data.getAtmosphere().getLabelText());
            GradientDrawable gradientDrawable = new GradientDrawable();
            // When getValidColor with an empty fallback yields an empty string, a fixed blue is
            // used; otherwise the configured colour string itself is parsed.
            if (TextUtils.isEmpty(ColorUtils.getValidColor(data.getAtmosphere().getLabelBgColor(), ""))) {
                gradientDrawable.setColor(Color.parseColor("#2A88E5"));
            } else {
                gradientDrawable.setColor(Color.parseColor(data.getAtmosphere().getLabelBgColor()));
            }
            gradientDrawable.setCornerRadius(Screen.dp2px(holder.itemView.getContext(), 2));
            mPriceTagView.setBackground(gradientDrawable);
            // badgeImageTwo takes precedence over badgeImage; with neither, the badge view is
            // hidden.
            if (!TextUtils.isEmpty(data.getAtmosphere().getBadgeImageTwo())) {
                mImageMaskView.setVisibility(View.VISIBLE);
                ImageLoader.display(data.getAtmosphere().getBadgeImageTwo(), mImageMaskView);
            } else if (!TextUtils.isEmpty(data.getAtmosphere().getBadgeImage())) {
                mImageMaskView.setVisibility(View.VISIBLE);
                ImageLoader.display(data.getAtmosphere().getBadgeImage(), mImageMaskView);
            } else {
                mImageMaskView.setVisibility(View.GONE);
            }
        } else {
            mImageMaskView.setVisibility(View.GONE);
            mPriceTagView.setVisibility(View.GONE);
        }
        // Market price text is drawn with strike-through.
        if (null != mMarketPriceView.getPaint()) {
            mMarketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // A positive member price replaces the market price. With zero or less, the market price
        // is shown instead, formatted from cents like the main price.
        if (data.getMemberprice() > 0 ) {
            mMarketPriceView.setVisibility(View.GONE);
            memberPrice.setVisibility(View.VISIBLE);
            memberPrice.setText(MoneyUtils.stringFormat(MoneyUtils.format(data.getMemberprice())));
            memberPrice.setTextSize(12);
            memberPrice.setimagesize(DipUtil.dip2px(holder.itemView.getContext(), 12.0F), DipUtil.dip2px(holder.itemView.getContext(), 12.0F));
        } else {
            mMarketPriceView.setVisibility(View.VISIBLE);
            memberPrice.setVisibility(View.GONE);
            mMarketPriceView.setText(MoneyUtils.stringFormat(String.format(Locale.getDefault(), "\u00A5%.2f", getData().getMarketPrice()* 0.01)));

        }
        if (!TextUtils.isEmpty(getData().getMonthSelled())) {
            tvSold.setVisibility(View.VISIBLE);
            tvSold.setText(getData().getMonthSelled());
        } else {
            tvSold.setVisibility(View.GONE);
        }
        // The listener reads getData() at click time, so it acts on whatever product is bound
        // then. A non-empty similarity link gets page_source appended and is jumped to. Otherwise
        // SimilarityActivity is started with the sku id and the same page_source extra.
        buttonSimilar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(getData().getSimilarityItemLink())) {
                    Uri.Builder uriBuilder = Uri.parse(getData().getSimilarityItemLink()).buildUpon();
                    uriBuilder.appendQueryParameter("page_source", "购物车");
                    JumpService.jump(uriBuilder.build().toString());
                } else {
                    Intent similarIntent = new Intent(holder.itemView.getContext(), SimilarityActivity.class);
                    similarIntent.putExtra("skuId", getData().getSkuId());
                    similarIntent.putExtra("page_source", "购物车");
                    holder.itemView.getContext().startActivity(similarIntent);
                }
            }
        });

        // The mask covers the item when it has an invalid image, cannot be bought, or has zero or
        // negative stock. The invalid image is preferred over the sold-out drawable.
        if (!TextUtils.isEmpty(data.getInvalidimg()) || !getData().isCanBought() || getData().getLeftStock() <= 0) {
            mMaskView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(data.getInvalidimg())) {
                mMaskView.setImageURI(data.getInvalidimg());
            } else {
                mMaskView.setImageResource(R.drawable.ic_product_status_sold_out);
            }
            // Tapping the mask jumps to the invalid link with pageName and keywordType parameters
            // added; with an empty link the tap does nothing.
            mMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(getData().getInvalidLink())) {
                        Uri.Builder builder = Uri.parse(getData().getInvalidLink()).buildUpon();
                        builder.appendQueryParameter("pageName", "找相似");
                        builder.appendQueryParameter("keywordType", "找相似");
                        JumpService.jump(builder.build().toString());
                    }
                }
            });
        } else {
            mMaskView.setVisibility(View.GONE);
        }
        onUpdateData();

        if (mTagFlowLayout != null) {

            // Cleared first so that tags from an earlier bind do not accumulate.
            mTagFlowLayout.removeAllViews();
            if (getData().getTags() == null || getData().getTags().isEmpty()) {
            } else {
                int size = getData().getTags().size();
                // Only the first MAX_TAG_SIZE entries are examined, and skipped entries are not
                // replaced: tags [null, A, B] show only A.
                for (int k = 0; k < Math.min(size, MAX_TAG_SIZE); k++) {
                    Tag tag = getData().getTags().get(k);
                    if (tag == null || TextUtils.isEmpty(tag.text)) {
                        continue;
                    }
                    LinearLayout tagTextView = TextTagUtils.getTagTextView(holder.itemView.getContext(), tag.text, tag.getColor(), tag.icon);
                    mTagFlowLayout.addView(tagTextView);
                }
            }
            // The date label is set or cleared only when the tag row exists. Clearing keeps a
            // previous item's date from lingering.
            if (!TextUtils.isEmpty(getData().getExpireddatetexttwo())) {
                datalabel.setText(getData().expireddatetexttwo);
            } else {
                datalabel.setText("");
            }
        }

        // The thumbnail falls back to the default product image resource.
        ImageUtils.getInstance().displayImage(mImageView, getData().getThumbnail(), R.drawable.ic_product_default);
    }

    @Override
    public void onClick(View v) {
        String eventName = TextUtils.isEmpty(trackId) ? "recommendProduct" : trackId;
        if (getData() != null) {
            // A non-empty product link is jumped to directly. Otherwise a couple-detail route is
            // built from the biz id and sku id, with requestId appended as an extra query
            // parameter.
            if (!TextUtils.isEmpty(getData().getLink())) {
                JumpService.jump(getData().getLink(), eventName);
            } else {
                JumpService.jump(RouteMapped.format("/couple-detail?id=%s&productId=%s",
                        getData().getBizId(),
                        getData().getSkuId()) + "&requestId=" + getData().getRequestId(), eventName);
            }
        }
        // With no data, neither the jump above nor the tracking event below happens.
        if (getData() == null) {
            return;
        }
        // id and type are parsed from the link's query only when a link exists; type feeds
        // biz_type below.
        if (!TextUtils.isEmpty(getData().getLink())) {
            scheme = Scheme.from(Uri.parse(getData().getLink()));
            id = scheme.getInt("id");
            type = scheme.getInt("type");
        }
        // Tracking payload: fixed module and page values for the cart recommendation list, plus
        // this item's position, its ids and its three prices as returned by the getters,
        // unformatted.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("module_id", "recommend_list");
        params.put("home_id", 0);
        params.put("module_name", "推荐列表");
        params.put("section", 0);
        params.put("page_name", "购物车");
        params.put("page_link", "");
        params.put("index", getPosition());
        params.put("sku_id", getData().getSkuId());
        params.put("market_price", getData().getMarketPrice());
        params.put("price", getData().getPrice());
        params.put("merchant_id", getData().getMerchantId());
        params.put("biz_id", getData().getBizId());
        params.put("biz_type", type);
        params.put("member_price", getData().getMemberprice());
        params.put("module_name_class1", "购物车");
        params.put("module_name_class2", "");
        TrackEvent.Builder builder = TrackEvent.track();
        builder.value(params);
        Tracker.trackAction("product_click", builder.build());

    }

    /**
     * Layout whose view ids onBindViewHolder looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_model_recommend_item_product_2;
    }
}
