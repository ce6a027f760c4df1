/*
 * Fills one recommended-product cell in a multi-type list, showing the item's prices, badges,
 * tags, sales text, a sold-out mask and find-similar overlays. Each onBindData call inflates a
 * fresh card into the FrameLayout item view, looks up all child views again and binds itemData
 * (held by MultiTypeHolder) to them. position() and setProperties() store list and module context
 * that the click, long-click and tracking code read later. A tap on the card opens the product
 * link, or a detail route built from the item's ids, and then sends a "product_click" tracking
 * event. setDepieciate swaps the card for a banner layout of expiry-date products, whose taps send
 * their own jump and "banner_click" event.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.arch.platform.router.Scheme;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.VippriceView;
import com.welnelin.android.haoshiqi.common.ImageLoader;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.Banner;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.model.ProductListModel;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.widget.ProductBannerView;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.search.similar.SimilarityActivity;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.utils.TextTagUtils;
import com.welnelin.android.haoshiqi.utils.UrlUtils;
import com.welnelin.android.sku.util.Screen;
import com.welnelin.android.sku.widget.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * The holder registers itself as the click listener for the product card and for the banner
 * layout's product area, so both kinds of tap reach onClick below.
 */
public class RecommendDepieciateHolder extends MultiTypeHolder<ProductItem> implements View.OnClickListener {
    public FrameLayout frameLayout;
    public CardView cardView;
    public ImageView mImageView;
    public TextView mTitleView;
    public TextView mPriceView;
    public TextView mPriceTagView;
    public TextView mMarketPriceView;
    public VippriceView memberPrice;
    public FlowLayout mTagFlowLayout;
    public SimpleImageView mMaskView;
    public ImageView mImageMaskView;
    public TextView mTimeView;
    public ImageView arrow;
    /**
     * Stored from the three-argument constructor; the one- and two-argument constructors pass
     * true.
     */
    public boolean countDown;
    /**
     * Pixel sizes, static and so shared by every instance, read once from the sp_12 and sp_16
     * dimensions by the first holder built; the price spans use them as absolute pixel sizes.
     */
    public static int minSize = 0;
    public static int maxSize = 0;
    /**
     * Caps the tag row at the first two entries of the item's tag list.
     */
    public static final int MAX_TAG_SIZE = 2;
    public static final int MAX_TAG_SIZE_MIN = 1;
    /**
     * The value -1 means unset; click tracking and the long-click callbacks then fall back to
     * mRePosition, the default "section" 0, or mHomeid.
     */
    public int mPosition = -1;
    public int mRePosition = -1;
    public int mModuleHomeId = -1;
    public int mModuleSection = -1;
    public String mModuleID;
    public String mComment;
    /**
     * Tracking id handed to JumpService; when empty, onClick uses "recommendProduct".
     */
    public String trackId;
    public ImageView imageMark;
    public TextView tvFindSimilar;
    public TextView buttonSimilar;
    public TextView tvSold;
    public TextView plusPrice;
    public ImageView plusTag;
    public TextView smallPrice;

    public RecommendDepieciateHolder(View itemView) {
        this(itemView, null);
    }

    public RecommendDepieciateHolder(View itemView, String trackId) {
        this(itemView, true, trackId);
    }

    /**
     * The item view must be a FrameLayout, since the cast fails otherwise; any children it holds
     * are replaced by a freshly inflated card with 5 dp margins.
     */
    public RecommendDepieciateHolder(View itemView, boolean countDown, String trackId) {
        super(itemView);
        this.countDown = countDown;
        this.trackId = trackId;
        frameLayout = (FrameLayout) itemView;
        // The LinearLayout size constants come from ViewGroup.LayoutParams, so they keep their
        // usual match-parent and wrap-content meaning for these FrameLayout params.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = DipUtil.dip2px(itemView.getContext(), 5);
        cardView = (CardView) View.inflate(itemView.getContext(),
                R.layout.layout_model_recommend_item_product_2, null);
        params.setMargins(margin, margin, margin, margin);
        frameLayout.setLayoutParams(params);
        frameLayout.removeAllViews();
        frameLayout.addView(cardView);
        cardView.setOnClickListener(this);
        // The lookups search itemView, so they only find the card's children because the card was
        // added to the frame first.
        mImageView = itemView.findViewById(R.id.iv_thumbnail);
        mTitleView = itemView.findViewById(R.id.tv_title);
        mPriceView = itemView.findViewById(R.id.tv_price);
        mPriceTagView = itemView.findViewById(R.id.tv_price_tag);
        mMarketPriceView = itemView.findViewById(R.id.tv_market_price);
        memberPrice = itemView.findViewById(R.id.member_price);
        mTagFlowLayout = itemView.findViewById(R.id.tag_flow_layout);
        datalabel = itemView.findViewById(R.id.data_label);
        mMaskView = itemView.findViewById(R.id.iv_item_mask);
        mImageMaskView = itemView.findViewById(R.id.iv_item_img_mask);
        mTimeView = itemView.findViewById(R.id.tv_item_time);
        arrow = itemView.findViewById(R.id.arrow);
        imageMark = itemView.findViewById(R.id.image_mark);
        tvFindSimilar = itemView.findViewById(R.id.find_similar);
        buttonSimilar = itemView.findViewById(R.id.button_similar);
        tvSold = itemView.findViewById(R.id.tv_sold);
        plusPrice = itemView.findViewById(R.id.tv_plus_price);
        plusTag = itemView.findViewById(R.id.plus_tag);
        smallPrice = itemView.findViewById(R.id.tv_small_price);
        // Filled only while still zero, so later holders reuse the first result;
        // getDimensionPixelOffset truncates the value to whole pixels.
        if (minSize <= 0) {
            minSize = itemView.getResources().getDimensionPixelOffset(R.dimen.sp_12);
        }
        if (maxSize <= 0) {
            maxSize = itemView.getResources().getDimensionPixelOffset(R.dimen.sp_16);
        }

        // Keeps tags to one row at least 15 dp tall, with 2 dp between chips, so labels beyond the
        // first row are not drawn.
        if (mTagFlowLayout != null) {
            mTagFlowLayout.setMinimumHeight(Screen.dip2px(itemView.getContext(), 15));
            mTagFlowLayout.setChildSpacing(Screen.dip2px(itemView.getContext(), 2));
            mTagFlowLayout.setRowSpacing(Screen.dip2px(itemView.getContext(), 1));
            mTagFlowLayout.setMaxRows(1);
        }
    }


    @Override
    public void onBindData(final ProductItem data) {
        // The super call comes first and itemData is checked after it; when itemData is null,
        // nothing is inflated or bound and the previous card stays on screen.
        super.onBindData(data);
        if (itemData == null) {
            return;
        }
        // Every bind inflates a new card and looks up every view field again, so no visibility,
        // text or listener from an earlier bind carries over, and views found in the constructor
        // are discarded.
        cardView = (CardView) View.inflate(itemView.getContext(),R.layout.layout_model_recommend_item_product_2, null);
        frameLayout.removeAllViews();
        frameLayout.addView(cardView);
        cardView.setOnClickListener(this);
        mImageView = itemView.findViewById(R.id.iv_thumbnail);
        mTitleView = itemView.findViewById(R.id.tv_title);
        // 14sp at every density (setTextSize(float) reads sp), the size a pixel count of 4.5 dp gave
        // at xxhdpi.
        mTitleView.setTextSize(14);
        mPriceView = itemView.findViewById(R.id.tv_price);
        mPriceTagView = itemView.findViewById(R.id.tv_price_tag);
        mMarketPriceView = itemView.findViewById(R.id.tv_market_price);
        memberPrice = itemView.findViewById(R.id.member_price);
        mTagFlowLayout = itemView.findViewById(R.id.tag_flow_layout);
        datalabel = itemView.findViewById(R.id.data_label);
        mMaskView = itemView.findViewById(R.id.iv_item_mask);
        mImageMaskView = itemView.findViewById(R.id.iv_item_img_mask);
        mTimeView = itemView.findViewById(R.id.tv_item_time);
        arrow = itemView.findViewById(R.id.arrow);
        imageMark = itemView.findViewById(R.id.image_mark);
        tvFindSimilar = itemView.findViewById(R.id.find_similar);
        buttonSimilar = itemView.findViewById(R.id.button_similar);
        tvSold = itemView.findViewById(R.id.tv_sold);
        plusPrice = itemView.findViewById(R.id.tv_plus_price);
        plusTag = itemView.findViewById(R.id.plus_tag);
        smallPrice = itemView.findViewById(R.id.tv_small_price);
        if (minSize <= 0) {
            minSize = itemView.getResources().getDimensionPixelOffset(R.dimen.sp_12);
        }
        if (maxSize <= 0) {
            maxSize = itemView.getResources().getDimensionPixelOffset(R.dimen.sp_16);
        }
        if (mTagFlowLayout != null) {
            mTagFlowLayout.setMinimumHeight(Screen.dip2px(itemView.getContext(), 15));
            mTagFlowLayout.setChildSpacing(Screen.dip2px(itemView.getContext(), 2));
            mTagFlowLayout.setRowSpacing(Screen.dip2px(itemView.getContext(), 1));
            mTagFlowLayout.setMaxRows(1);
        }
        cardView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        // Tapping the dark overlay hides it together with the find-similar label, but itemData's
        // selected flag is left unchanged, so the next bind shows both again if the item is still
        // selected.
        imageMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageMark.setVisibility(View.GONE);
                tvFindSimilar.setVisibility(View.GONE);
            }
        });
        mTitleView.setText(itemData.getSpanTitle());
        memberPrice.setVisibility(View.GONE);
        // Prices arrive in cents and are scaled by 0.01. For example, a plus price of 12990
        // becomes "¥129.90": the currency sign at index 0 gets minSize minus 6 pixels, "129" at
        // indices 1 to 4 gets maxSize, and the last three characters ".90" get minSize. The plain
        // price then goes in smallPrice, and the main and market prices are hidden.
        if (itemData.getPlusMemberPrice() > 0){
            String priceText = String.format(Locale.getDefault(), "¥%.2f",
                    itemData.getPlusMemberPrice()*0.01);
            SpannableStringBuilder priceTextBuilder = new SpannableStringBuilder(priceText);
            // The span ranges assume two decimal places and a one-character currency prefix, which
            // the "¥%.2f" format gives.
            priceTextBuilder.setSpan(new AbsoluteSizeSpan(minSize - 6), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTextBuilder.setSpan(new AbsoluteSizeSpan(maxSize), 1, priceTextBuilder.length() - 3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTextBuilder.setSpan(new AbsoluteSizeSpan(minSize), priceTextBuilder.length() - 3, priceTextBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            plusPrice.setText(MoneyUtils.format(priceTextBuilder));
            plusPrice.setVisibility(View.VISIBLE);
            plusTag.setVisibility(View.VISIBLE);
            smallPrice.setText(String.format(Locale.getDefault(), "¥%.2f",
                    itemData.getPrice()*0.01));
            smallPrice.setVisibility(View.VISIBLE);
            mPriceView.setVisibility(View.GONE);
            mMarketPriceView.setVisibility(View.GONE);
        }else {
            // Without a plus price, the regular price uses the same split as above, except that
            // the currency sign uses minSize rather than minSize minus 6.
            plusPrice.setVisibility(View.GONE);
            plusTag.setVisibility(View.GONE);
            smallPrice.setVisibility(View.GONE);
            String priceText = String.format(Locale.getDefault(), "¥%.2f",
                    itemData.getPrice()*0.01);
            SpannableStringBuilder priceTextBuilder = new SpannableStringBuilder(priceText);
            priceTextBuilder.setSpan(new AbsoluteSizeSpan(maxSize), 1, priceTextBuilder.length() - 3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTextBuilder.setSpan(new AbsoluteSizeSpan(minSize), priceTextBuilder.length() - 3, priceTextBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTextBuilder.setSpan(new AbsoluteSizeSpan(minSize), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPriceView.setText(MoneyUtils.format(priceTextBuilder));
            String marketPriceText = String.format(Locale.getDefault(), "¥%.2f",
                    itemData.getMarketPrice()*0.01);
            SpannableStringBuilder marketPriceBuilder = new SpannableStringBuilder(marketPriceText);
            String memberPriceText = String.format(Locale.getDefault(), "¥%.2f",
                    itemData.getMemberprice()*0.01);
            SpannableStringBuilder memberPriceBuilder = new SpannableStringBuilder(memberPriceText);
            mPriceView.setVisibility(View.VISIBLE);
            // The market price is shown struck through only when it is above zero; a market price
            // of 0 hides the view.
            if (itemData.getMarketPrice() > 0) {
                mMarketPriceView.setVisibility(View.VISIBLE);
                mMarketPriceView.setText(MoneyUtils.format(marketPriceBuilder));
                if (mMarketPriceView.getPaint() != null) {
                    // setFlags replaces the paint's whole flag set with the strike-through flag,
                    // not just adding it.
                    mMarketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
            } else {
                mMarketPriceView.setVisibility(View.GONE);
            }
        }



        // The badge image is shown only when the atmosphere exists, has a supported type of 1 or
        // 3, carries non-empty label text and has a non-empty badge image URL; in every other case
        // the badge view is hidden.
        if(data.getAtmosphere() != null && data.getAtmosphere().isSupportedType() && !TextUtils.isEmpty(data.getAtmosphere().getLabelText()) &&
                (data.getAtmosphere().getType() ==1 ||data.getAtmosphere().getType() ==3)){
            if (!TextUtils.isEmpty(data.getAtmosphere().getBadgeImage())){
                mImageMaskView.setVisibility(View.VISIBLE);
                ImageLoader.display(data.getAtmosphere().getBadgeImage(),mImageMaskView);
            }else if (!TextUtils.isEmpty(data.getAtmosphere().getBadgeImage())){
                mImageMaskView.setVisibility(View.VISIBLE);
                ImageLoader.display(data.getAtmosphere().getBadgeImage(),mImageMaskView);
            }else {
                mImageMaskView.setVisibility(View.GONE);
            }
        }else {
            mImageMaskView.setVisibility(View.GONE);
        }


        // The monthly-sales view is shown only with non-empty text, so an empty string hides it
        // just as null does.
        if (!TextUtils.isEmpty(itemData.getMonthSelled())) {
            tvSold.setVisibility(View.VISIBLE);
            tvSold.setText(itemData.getMonthSelled());
        } else {
            tvSold.setVisibility(View.GONE);
        }

        buttonSimilar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a similarity link, the "find similar" button jumps to that link as given;
                // without one, it starts SimilarityActivity with the SKU id and a page_source
                // extra.
                if(!TextUtils.isEmpty(itemData.getSimilarityItemLink())){
                    Uri uri = Uri.parse(itemData.getSimilarityItemLink());
                    Uri.Builder uriBuilder = uri.buildUpon();
                    uriBuilder.appendQueryParameter("page_source", "猜你喜欢");
                    JumpService.jump(itemData.getSimilarityItemLink());
                }else {
                    Intent intent = new Intent(itemView.getContext(), SimilarityActivity.class);
                    intent.putExtra("skuId", itemData.getSkuId());
                    intent.putExtra("page_source", "猜你喜欢");
                    itemView.getContext().startActivity(intent);
                }
            }
        });


        // 底部的蒙层处理
        if (TextUtils.isEmpty(data.getInvalidimg()) && itemData.isCanBought() && itemData.getLeftStock() > 0) {
            // The mask stays hidden only when there is no invalid-state image, the item can be
            // bought and left stock is above zero; failing any one of these shows it.
            mMaskView.setVisibility(View.GONE);
        }else {
            mMaskView.setVisibility(View.VISIBLE);
            // An invalid-state image URL takes priority over the bundled sold-out drawable.
            if (!TextUtils.isEmpty(data.getInvalidimg())) {
                mMaskView.setImageURI(data.getInvalidimg());
            } else {
                mMaskView.setImageResource(R.drawable.ic_product_status_sold_out);
            }
            mMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mask tap does nothing without an invalid link; with one, it adds two
                    // fixed query parameters and jumps using this holder's trackId.
                    if (!TextUtils.isEmpty(data.getInvalidLink())) {
                        Uri uri = Uri.parse(data.getInvalidLink());
                        Uri.Builder builder = uri.buildUpon();
                        builder.appendQueryParameter("pageName", "找相似");
                        builder.appendQueryParameter("keywordType", "找相似");
                        JumpService.jump(builder.build().toString(), trackId);
                    }
                }
            });
        }

        // 整个蒙层实现长按
        mMaskView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reports mPosition when set and otherwise mRePosition, which can still be -1 if
                // setProperties was never called. The method returns true even with no listener,
                // so the long press is always consumed.
                if (longClick != null) {
                    if (mPosition >= 0) {
                        longClick.onItemLongClick(mPosition);
                    } else {
                        longClick.onItemLongClick(mRePosition);
                    }

                }
                return true;
            }
        });
        // Called after the mask setup. For an item that cannot be bought or has no stock left, it
        // hides the time view and forces the mask visible.
        onUpdateData();


        if (mTagFlowLayout != null) {
            // The tag row is cleared first, although the card is new, and then filled from at most
            // the first two list entries. Null or blank tags are skipped without pulling in a
            // later one: tags [null, A, B] show only A.
            mTagFlowLayout.removeAllViews();
            List<Tag> tagList;
            if (itemData.getTags() != null && !itemData.getTags().isEmpty()) {
                tagList = itemData.getTags();
                int tagSize = itemData.getTags().size();
                for (int i = 0; i < Math.min(tagSize, MAX_TAG_SIZE); i++) {
                    Tag tag = tagList.get(i);
                    if (tag == null || TextUtils.isEmpty(tag.text)) {
                        continue;
                    }
                    LinearLayout tagTextView = TextTagUtils.getTagTextView(itemView.getContext(), tag.text, tag.getColor(), tag.icon);
                    mTagFlowLayout.addView(tagTextView);
                }
            }
            // The expiry text is set only when non-empty, otherwise the label keeps the freshly
            // inflated layout's text. This happens only when the tag row exists.
            if(!TextUtils.isEmpty(itemData.getExpireddatetexttwo())){
                datalabel.setText(itemData.getExpireddatetexttwo());
            }
        }

        // Loads the thumbnail, with the default product drawable as placeholder.
        ImageUtils.getInstance().displayImage(mImageView, itemData.getThumbnail(), R.drawable.ic_product_default);
        tvFindSimilar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the button above, this label appends its page_source value to the
                // similarity link before jumping, and passes a different page_source in the
                // activity fallback.
                if(!TextUtils.isEmpty(itemData.getSimilarityItemLink())){
                    Uri uri = Uri.parse(itemData.getSimilarityItemLink());
                    Uri.Builder uriBuilder = uri.buildUpon();
                    uriBuilder.appendQueryParameter("page_source", "推荐品");
                    JumpService.jump(uriBuilder.build().toString());
                }else {
                    Intent intent = new Intent(itemView.getContext(), SimilarityActivity.class);
                    intent.putExtra("skuId", itemData.getSkuId());
                    intent.putExtra("page_source", "推荐品");
                    itemView.getContext().startActivity(intent);
                }
            }
        });
        // The overlay colour 0x80000000 is black at alpha 0x80, about half opacity, laid over the
        // thumbnail area while the item is selected.
        if (itemData.isSelect()) {
            imageMark.setVisibility(View.VISIBLE);
            imageMark.setBackgroundColor(0x80000000);
            tvFindSimilar.setVisibility(View.VISIBLE);
        } else {
            imageMark.setVisibility(View.GONE);
            tvFindSimilar.setVisibility(View.GONE);
        }
    }

    /**
     * Assigned in both the constructor and onBindData from the data_label view; onBindData writes
     * the expiry text here.
     */
    public TextView datalabel;

    /**
     * Passing false attaches nothing and does not remove an earlier listener. Because onBindData
     * inflates a new cardView, this must be called after the bind it should apply to.
     */
    public void enableLongClick(boolean enable) {
        if (enable) {
            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClick != null) {
                        if (mPosition >= 0) {
                            longClick.onItemLongClick(mPosition);
                        } else {
                            longClick.onItemLongClick(mRePosition);
                        }

                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The NotifyEvent is posted on every card tap, before any check of itemData.
        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_CORRECYION_GONE));
        if (itemData != null) {
            String trackId;
            if (!TextUtils.isEmpty(this.trackId)) {
                trackId = this.trackId;
            } else {
                trackId = "recommendProduct";
            }
            // With a product link, the link gets module_name_class1 (the module name, or the
            // default list literal) and page_source set to pageName, which is an empty value when
            // setProperties was never called.
            if (!TextUtils.isEmpty(itemData.getLink())) {
                Uri uri = Uri.parse(itemData.getLink());
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("module_name_class1",
                        TextUtils.isEmpty(mComment) ? "推荐列表" : mComment);
                builder.appendQueryParameter("page_source", pageName);
                JumpService.jump(builder.build().toString(), trackId);
            } else {
                // Without a link, a detail route is formatted from the biz and SKU ids, and the
                // request id is concatenated onto it before parsing. For example, bizId 5, skuId 9
                // and requestId r1 give ".../couple-detail?id=5&productId=9&requestId=r1".
                Uri uri = Uri.parse(RouteMapped.format("/couple-detail?id=%s&productId=%s",
                        itemData.getBizId(), itemData.getSkuId())
                        + "&requestId=" + itemData.getRequestId());
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("module_name_class1",
                        TextUtils.isEmpty(mComment) ? "推荐列表" : mComment);
                builder.appendQueryParameter("page_source", pageName);
                JumpService.jump(builder.build().toString(), trackId);
            }
        }
        // An empty link parses to an empty Uri, so the biz_id and biz_type that Scheme reads below
        // come from the product link only.
        Uri uri1 = Uri.parse(!TextUtils.isEmpty(itemData.getLink()) ? itemData.getLink() : "");
        Scheme scheme = Scheme.from(uri1);
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(mModuleID)) {
            params.put("module_id", mModuleID);
        } else {
            params.put("module_id", "recommend_list");
        }
        // home_id prefers the subPos given to position() and falls back to mHomeid from
        // setProperties, which stays 0 when never set.
        if (mModuleHomeId >= 0) {
            params.put("home_id", mModuleHomeId);
        } else {
            params.put("home_id", mHomeid);
        }
        if (!TextUtils.isEmpty(mComment)) {
            params.put("module_name", mComment);
            params.put("module_name_class1", TextUtils.isEmpty(mComment) ? "" : mComment);
            params.put("module_name_class2", "");
        } else {
            params.put("module_name", "推荐列表");
            params.put("module_name_class1", "推荐列表");
            params.put("module_name_class2", "");
        }
        if (mModuleSection >= 0) {
            params.put("section", mModuleSection);
        } else {
            params.put("section", 0);
        }
        params.put("page_name", pageName);
        // page_link is the /index route only when pageName equals that literal; every other page
        // name sends an empty link.
        if ("首页".equals(pageName)) {
            params.put("page_link", RouteMapped.format("/index"));
        } else {
            params.put("page_link", "");
        }
        // The index key is left out entirely when neither position is zero or more.
        if (mPosition >= 0) {
            params.put("index", mPosition);
        } else if (mRePosition >= 0) {
            params.put("index", mRePosition);
        }
        params.put("sku_id", itemData.getSkuId());
        params.put("market_price", itemData.getMarketPrice());
        params.put("price", itemData.getPrice());
        params.put("merchant_id", itemData.getMerchantId());
        params.put("biz_id", scheme.getInt("id"));
        params.put("biz_type", scheme.getInt("type"));
        params.put("member_price", itemData.getMemberprice());
        TrackEvent.Builder trackEvent = TrackEvent.track();
        trackEvent.value(params);
        Tracker.trackAction("product_click", trackEvent.build());
    }

    @Override
    public void onUpdateData() {
        super.onUpdateData();
        if (itemData == null) {
            return;
        }
        // Buyable items with stock return early, so this method only ever hides the time view and
        // shows the mask; it never reverses that state.
        if (itemData.isCanBought() && itemData.getLeftStock() > 0) {
            return;
        }
        mTimeView.setVisibility(View.GONE);
        mMaskView.setVisibility(View.VISIBLE);
    }

    public String pageName = "";

    /**
     * rePosition is used for tracking and long-click callbacks when position() has not set
     * mPosition; pageName becomes both page_source in jump links and page_name in tracking.
     */
    public void setProperties(int homeId, int rePosition, String pageName) {
        this.mHomeid = homeId;
        this.mRePosition = rePosition;
        this.pageName = pageName;
    }

    /**
     * moduleName becomes module_name, subPos becomes home_id and sectionPosition becomes section
     * in the click event, each taking priority over its default.
     */
    public void position(int position, String moduleID, String moduleName, int subPos, int sectionPosition) {
        this.mPosition = position;
        this.mModuleID = moduleID;
        this.mComment = moduleName;
        this.mModuleHomeId = subPos;
        this.mModuleSection = sectionPosition;
    }

    public int mHomeid;
    public ProductListModel.ExpiryDateList mExpiryDateList;
    public ConstraintLayout root;
    public ProductBannerView productBannerView;
    public ConstraintLayout depieciateLayout;
    public LinearLayout layout_product;
    public TextView btnJump;
    public int maxlen;
    public SimpleImageView background;
    public ArrayList<ProductItem> pData;
    public ArrayList<Banner> imageList = new ArrayList<>();

    public boolean isShowExpiry;
    /**
     * A null argument leaves the holder unchanged. Otherwise the content is replaced by the banner
     * layout, so the card view fields still point at detached views until the next onBindData
     * inflates a card again.
     */
    public void setDepieciate(ProductListModel.ExpiryDateList data) {
        if(data != null){
            mExpiryDateList = data;
            root = (ConstraintLayout)View.inflate(itemView.getContext(), R.layout.item_depieciate, null);
            frameLayout.removeAllViews();
            frameLayout.addView(root);
            productBannerView = itemView.findViewById(R.id.product_banner_view);
            layout_product = itemView.findViewById(R.id.layout_product);
            // root is reassigned from the inflated layout by id after being added to the frame.
            root = itemView.findViewById(R.id.root);
            background = itemView.findViewById(R.id.background);
            depieciateLayout = itemView.findViewById(R.id.depieciate_layout);
            btnJump = itemView.findViewById(R.id.btn_jump);
            productBannerView.setCarouselPadding(1,1);
            if(!TextUtils.isEmpty(data.getBackgroundImage())){
                background.setImageURI(data.getBackgroundImage());
            }else {
                background.setImageResource(R.drawable.depieciate_bg_red);
            }
            // A tap on the product area runs the same onClick as the card, which uses whatever
            // itemData was last bound.
            layout_product.setOnClickListener(this);
            productBannerView.setData(data.getList(), 3, false);
            depieciateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String bannerLink = "";
                    // The jump happens only with a non-empty jump URL, after two module parameters
                    // are added. The banner_click event is sent either way, with an empty
                    // banner_link when there was no URL.
                    if(!TextUtils.isEmpty(data.getJumpUrl())){
                        bannerLink =  new UrlUtils().addPramas(data.getJumpUrl(),"module_name_class1","猜你喜欢-日期越近越便宜").toString();
                        bannerLink =  new UrlUtils().addPramas(bannerLink,"module_name_class2","").toString();

                        JumpService.jump(bannerLink);
                    }
                    HashMap<String, Object> pageMap = new HashMap<>();
                    pageMap.put("page_name", "首页");
                    pageMap.put("page_link", RouteMapped.format("/index"));
                    pageMap.put("index",0);
                    pageMap.put("banner_link",bannerLink);
                    pageMap.put("module_id",0);
                    pageMap.put("home_id",0);
                    pageMap.put("module_name","猜你喜欢-日期越近越便宜");
                    pageMap.put("banner_name","猜你喜欢");
                    // The banner event's section is mPosition, -1 if position() was never called,
                    // while module_id and home_id are fixed at 0.
                    pageMap.put("section",mPosition);
                    pageMap.put("module_name_class1","猜你喜欢-日期越近越便宜");
                    pageMap.put("module_name_class2","");
                    TrackEvent.Builder trackEvent = TrackEvent.track();
                    trackEvent.value(pageMap);
                    Tracker.trackAction("banner_click", trackEvent.build());
                }
            });
        }
    }

    /**
     * Typed as RecommendProductHolder's listener interface, so setItemLongClickListener takes that
     * type and not the nested interface declared below.
     */
    public RecommendProductHolder.ItemLongClickListener longClick;

    public void setItemLongClickListener(RecommendProductHolder.ItemLongClickListener longClick) {
        this.longClick = longClick;
    }

    /**
     * Declares the same single callback that receives the list position, but the field and setter
     * above use RecommendProductHolder's interface.
     */
    public interface ItemLongClickListener {
        void onItemLongClick(int pos);
    }
}
