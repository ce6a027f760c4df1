/*
 * Binds a recommended-product card in a multi-type list. onBindData fills the price, badge, tag,
 * sold-out overlay and select-overlay views from a ProductItem, and onClick opens the product and
 * records a product_click tracking event. Callers fill the context fields through position(),
 * setProperties() and setButtonStyle() before binding or clicking, and those fields feed both the
 * appended query parameters and the tracking map. Any reported position comes from mPosition when
 * it is non-negative, and otherwise from mRePosition. The two price text sizes are static, so
 * every instance shares them, and they are resolved by the first holder constructed.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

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
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.search.similar.SimilarityActivity;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.utils.TextTagUtils;
import com.welnelin.android.sku.util.Screen;
import com.welnelin.android.sku.widget.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RecommendProductHolder extends MultiTypeHolder<ProductItem> implements View.OnClickListener {

    public ImageView mImageView;
    public TextView mTitleView;
    public TextView mPriceView;
    public TextView mPriceTagView;
    public TextView mMarketPriceView;
    public VippriceView memberPrice;

    public int maxlen;
    public FlowLayout mTagFlowLayout;
    public TextView datalabel;
    public boolean countDown;

    public SimpleImageView mMaskView;
    public ImageView mImageMaskView;
    public TextView mTimeView;
    public ImageView arrow;
    public int mHomeid;
    /**
     * Every value here starts at -1, meaning unset. mPosition and the module fields come from
     * position(), and mRePosition comes from setProperties(). onClick falls back to other values
     * while these stay negative: mHomeid for home_id, 0 for section, and for index mRePosition or
     * no entry at all.
     */
    public int mPosition = -1, mRePosition = -1,mModuleHomeId = -1,mModuleSection = -1;
    public String mComment;
    public String mModuleID;
    public String trackId;
    public CardView cardView;

    public TextView buttonSimilar,tvSold;
    /**
     * Sent as the page_source query parameter on every jump and as page_name in tracking. Equality
     * with one literal decides whether page_link is filled.
     */
    public String pageName = "";
    public boolean showSimilar;
    public boolean showSale;
    // 长按事件回调
    public ItemLongClickListener longClick;

    public TextView plusPrice;
    public TextView smallPrice;
    public ImageView plusTag;
    /**
     * These sizes are read from resources only while they are still 0, so the first holder fixes
     * them in pixels for all later holders. onBindData uses them for the large integer part and
     * the small symbol and decimals of prices.
     */
    public static int minSize;
    public static int maxSize;
    /**
     * At most this many tags are considered per bind. The flow layout is also limited to
     * MAX_TAG_SIZE_MIN rows in the constructor, so that row limit decides how many of them stay
     * visible.
     */
    public static final int MAX_TAG_SIZE = 3;
    public static final int MAX_TAG_SIZE_MIN = 1;
    public TextView tvFindSimilar;
    public ArrayList<ProductItem> pData;
    public ImageView imageMark;

    // 长按回调的接口类
    public interface ItemLongClickListener {
        void onItemLongClick(int position);
    }


    /**
     * Installs the card long-press listener only when status is true. Passing false installs
     * nothing and leaves any listener set earlier in place.
     */
    public void enableLongClick(boolean status) {
        if (status) {
            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClick != null) {
                        // When position() was never called, mRePosition is reported instead. If
                        // neither setter was called, -1 reaches the callback.
                        if (mPosition >= 0) {
                            longClick.onItemLongClick(mPosition);
                        } else {
                            longClick.onItemLongClick(mRePosition);
                        }
                    }
                    // Returning true consumes the long press, so no click follows it on release.
                    return true;
                }
            });
        }
    }
    public RecommendProductHolder(View itemView) {
        this(itemView, null);
    }
    public RecommendProductHolder(View itemView, String trackId) {
        this(itemView, true, trackId);
    }
    public RecommendProductHolder(View itemView, boolean countDown, String trackId) {
        super(itemView);

        this.countDown = countDown;
        this.trackId = trackId;
        // The cast requires itemView to be a FrameLayout; any other root throws ClassCastException
        // here.
        FrameLayout fl = (FrameLayout) itemView;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT ,
                FrameLayout.LayoutParams.WRAP_CONTENT);

            int dpPx5 = DipUtil.dip2px(itemView.getContext(), 5f);
            // Uses 5 dp on the left, top and right and 0 at the bottom, so cards stacked
            // vertically get their gap from the top margin only.
            layoutParams.setMargins(dpPx5, dpPx5, dpPx5, 0);
        fl.setLayoutParams(layoutParams);

        itemView.setOnClickListener(this);
        mImageView = itemView.findViewById(R.id.iv_thumbnail);
        mTitleView = itemView.findViewById(R.id.tv_title);
        // 13sp at every density (setTextSize(float) reads sp), the size a pixel count of 4.4 dp gave
        // at xxhdpi.
        mTitleView.setTextSize(13);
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
        cardView = itemView.findViewById(R.id.root);
        imageMark = itemView.findViewById(R.id.image_mark);
        tvFindSimilar = itemView.findViewById(R.id.find_similar);
        buttonSimilar = itemView.findViewById(R.id.button_similar);
        tvSold = itemView.findViewById(R.id.tv_sold);
        plusPrice = itemView.findViewById(R.id.tv_plus_price);
        plusTag = itemView.findViewById(R.id.plus_tag);
        smallPrice = itemView.findViewById(R.id.tv_small_price);
        // The check uses <= 0 because a static int starts at 0, so the first holder to reach this
        // point sets the value.
        if (minSize <= 0) {
            minSize = itemView.getResources().getDimensionPixelOffset(R.dimen.sp_12);
        }
        if (maxSize <= 0) {
            maxSize = itemView.getResources().getDimensionPixelOffset(R.dimen.sp_16);
        }

        if (mTagFlowLayout != null) {
            mTagFlowLayout.setMinimumHeight(Screen.dp2px(itemView.getContext(), 15));
            mTagFlowLayout.setChildSpacing(Screen.dp2px(itemView.getContext(), 2));
            mTagFlowLayout.setRowSpacing(Screen.dp2px(itemView.getContext(), 1));
            // Limits the tags to a single row, even though onBindData may add up to three tag
            // views.
            mTagFlowLayout.setMaxRows(MAX_TAG_SIZE_MIN);
        }
        cardView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {

                    }
                });

        // Tapping the dark select overlay hides it and the find-similar label.
        // ProductItem.isSelect() is left unchanged, so the next bind shows both again if it is
        // still true.
        imageMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageMark.setVisibility(View.GONE);
                tvFindSimilar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (itemData == null) {
            return;
        }
        // Posts the event before jumping, so subscribers receive it even though the page is about
        // to change.
        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_CORRECYION_GONE));
        String trackId = !TextUtils.isEmpty(this.trackId) ? this.trackId : "recommendProduct";

        if (!TextUtils.isEmpty(itemData.getLink())) {
            Uri.Builder builder = Uri.parse(itemData.getLink()).buildUpon();
            // Uses mComment as the module name when it is set, otherwise a fixed default. The same
            // rule fills module_name_class1 in the tracking map below.
            builder.appendQueryParameter("module_name_class1", TextUtils.isEmpty(mComment) ? "推荐列表" : mComment);
            builder.appendQueryParameter("page_source", pageName);

            JumpService.jump(builder.build().toString(), trackId);
        } else {
            // When there is no link, the detail route is built from bizId and skuId, and requestId
            // is concatenated raw rather than appended as an encoded parameter.
            Uri.Builder builder = Uri.parse(RouteMapped.format("/couple-detail?id=%s&productId=%s", itemData.getBizId(), itemData.getSkuId()) + "&requestId=" + itemData.getRequestId()).buildUpon();
            builder.appendQueryParameter("module_name_class1", TextUtils.isEmpty(mComment) ? "推荐列表" : mComment);
            builder.appendQueryParameter("page_source", pageName);

            JumpService.jump(builder.build().toString(), trackId);
        }
        // Parses the link again to read the id and type parameters for biz_id and biz_type. An
        // empty link parses as an empty string, and scheme.getInt decides what those keys get
        // then.
        Scheme scheme = Scheme.from(Uri.parse(TextUtils.isEmpty(itemData.getLink()) ? "" : itemData.getLink()));
        Map<String, Object> trackData = new HashMap<>();
        if(!TextUtils.isEmpty(mModuleID)){
            trackData.put("module_id", mModuleID);
        }else{
            trackData.put("module_id", "recommend_list");
        }
        // home_id prefers the module home id from position(), and uses mHomeid from
        // setProperties() while that is still -1.
        if(mModuleHomeId >= 0){
            trackData.put("home_id", mModuleHomeId);
        }else{
            trackData.put("home_id", mHomeid);
        }

        if(!TextUtils.isEmpty(mComment)){
            trackData.put("module_name", mComment);
            trackData.put("module_name_class1", TextUtils.isEmpty(mComment)?"":mComment);
            trackData.put("module_name_class2", "");
        }else{
            trackData.put("module_name", "推荐列表");
            trackData.put("module_name_class1", "推荐列表");
            trackData.put("module_name_class2", "");
        }

        // Clamps the unset value -1 to 0. For example, when mModuleSection is -1, section is sent
        // as 0.
        trackData.put("section", Math.max(mModuleSection,0));

        trackData.put("page_name", pageName);

        if ("首页".equals(pageName)) {
            trackData.put("page_link", RouteMapped.format("/index"));
        } else {
            trackData.put("page_link", "");
        }

        // When both positions are negative, the index key is left out of the map altogether.
        if(mPosition >= 0){
            trackData.put("index", mPosition);
        }else if(mRePosition >= 0){
            trackData.put("index", mRePosition);
        }
        trackData.put("sku_id", itemData.getSkuId());
        trackData.put("market_price", itemData.getMarketPrice());
        trackData.put("price", itemData.getPrice());
        trackData.put("merchant_id", itemData.getMerchantId());
        trackData.put("biz_id", scheme.getInt("id"));
        trackData.put("biz_type", scheme.getInt("type"));
        trackData.put("member_price", itemData.getMemberprice());

        TrackEvent.Builder build = TrackEvent.track();
        build.value(trackData);
        Tracker.trackAction("product_click", build.build());
    }

    @Override
    public void onBindData(ProductItem data) {
        super.onBindData(data);
        if (itemData == null) {
            return;
        }


        mTitleView.setText(itemData.getSpanTitle());


        memberPrice.setVisibility(View.GONE);

        // A positive plus-member price switches the card to plus mode. The plus price is shown
        // large, the normal price is shown small in smallPrice, and the regular and market price
        // views are hidden.
        if (itemData.getPlusMemberPrice() > 0) {
            // Prices are integers in cents, scaled by 0.01. For example, 1299 formats as "¥12.99"
            // with length 6.
            String priceString = String.format(Locale.getDefault(),
                    "¥%.2f", itemData.getPlusMemberPrice() * 0.01);
            SpannableStringBuilder show = new SpannableStringBuilder(priceString);
            // Span layout for "¥12.99": index 0 (the symbol) gets minSize - 3, indexes 1 to 3 (the
            // integer part "12") get maxSize, and indexes 3 to 6 (".99") get minSize. The length -
            // 3 split depends on the format always ending in a separator plus two digits.
            show.setSpan(new AbsoluteSizeSpan(minSize - 3), 0,
                    1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            show.setSpan(new AbsoluteSizeSpan(maxSize), 1,
                    show.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            show.setSpan(new AbsoluteSizeSpan(minSize),
                    show.length() - 3, show.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            plusPrice.setText(MoneyUtils.format(show));
            String marketPriceString = String.format(Locale.getDefault(),
                    "¥%.2f", itemData.getMarketPrice() * 0.01);
            SpannableStringBuilder market = new SpannableStringBuilder(marketPriceString);
            String memberPriceString = String.format(Locale.getDefault(),
                    "¥%.2f", itemData.getMemberprice() * 0.01);
            SpannableStringBuilder shop = new SpannableStringBuilder(memberPriceString);

            plusPrice.setVisibility(View.VISIBLE);
            plusTag.setVisibility(View.VISIBLE);
            smallPrice.setText(String.format(Locale.getDefault(), "¥%.2f", itemData.getPrice() * 0.01));
            smallPrice.setVisibility(View.VISIBLE);
            mPriceView.setVisibility(View.GONE);
            mMarketPriceView.setVisibility(View.GONE);
        } else {
            plusPrice.setVisibility(View.GONE);
            plusTag.setVisibility(View.GONE);
            smallPrice.setVisibility(View.GONE);
            String priceString = String.format(Locale.getDefault(),
                    "¥%.2f", itemData.getPrice() * 0.01);
            SpannableStringBuilder show = new SpannableStringBuilder(priceString);

            //除开第一个金额符号以外的数字加重
            show.setSpan(new AbsoluteSizeSpan(maxSize), 1,
                    show.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            show.setSpan(new AbsoluteSizeSpan(minSize),
                    show.length() - 3, show.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //第一个金额符号减小
            show.setSpan(new AbsoluteSizeSpan(minSize), 0,
                    1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                mPriceView.setText(MoneyUtils.format(show));

            String marketPriceString = String.format(Locale.getDefault(),
                    "¥%.2f", itemData.getMarketPrice() * 0.01);
            SpannableStringBuilder market = new SpannableStringBuilder(marketPriceString);
            String memberPriceString = String.format(Locale.getDefault(),
                    "¥%.2f", itemData.getMemberprice() * 0.01);
            SpannableStringBuilder sss = new SpannableStringBuilder(memberPriceString);

            mPriceView.setVisibility(View.VISIBLE);
            // The struck-through market price is shown only when it is positive, so a missing or
            // zero market price hides the view.
            if (itemData.getMarketPrice() > 0) {
                mMarketPriceView.setVisibility(View.VISIBLE);
                mMarketPriceView.setText(MoneyUtils.format(market));
                if (mMarketPriceView.getPaint() != null) {
                    // setFlags replaces the whole flag set on the paint with the strike-through
                    // flag alone, rather than adding that flag to the existing ones.
                    mMarketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
            } else {
                mMarketPriceView.setVisibility(View.GONE);
            }
        }
        // A badge needs an atmosphere with a supported type and non-empty label text. Among those,
        // only types 1 and 3 show an image, and badgeImageTwo wins over badgeImage. Every other
        // path hides the badge view, so a recycled card keeps no stale badge.
        if (data.getAtmosphere() != null && data.getAtmosphere().isSupportedType() && !TextUtils.isEmpty(data.getAtmosphere().getLabelText())) {

            if((data.getAtmosphere().getType() == 1 || data.getAtmosphere().getType() == 3)) {
                if (!TextUtils.isEmpty(data.getAtmosphere().getBadgeImageTwo())) {
                    mImageMaskView.setVisibility(View.VISIBLE);
                    ImageLoader.display(data.getAtmosphere().getBadgeImageTwo(), mImageMaskView);
                } else if(!TextUtils.isEmpty(data.getAtmosphere().getBadgeImage())){
                    mImageMaskView.setVisibility(View.VISIBLE);
                    ImageLoader.display(data.getAtmosphere().getBadgeImage(), mImageMaskView);
                }else {
                    mImageMaskView.setVisibility(View.GONE);
                }
            }else{
                mImageMaskView.setVisibility(View.GONE);
            }
        }else{
            mImageMaskView.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the button's space, so the card layout stays the same
        // whether or not the button is offered.
        buttonSimilar.setVisibility(showSimilar ? View.VISIBLE : View.INVISIBLE);
        if (!TextUtils.isEmpty(itemData.getMonthSelled()) && showSale) {
            tvSold.setVisibility(View.VISIBLE);
            tvSold.setText(itemData.getMonthSelled());
        } else {
            tvSold.setVisibility(View.GONE);
        }
        buttonSimilar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A server-supplied similarity link wins. Without one, SimilarityActivity is
                // started directly with the sku id.
                if (!TextUtils.isEmpty(itemData.getSimilarityItemLink())) {
                    Uri.Builder builder = Uri.parse(itemData.getSimilarityItemLink()).buildUpon();
                    builder.appendQueryParameter("page_source", pageName);

                    JumpService.jump(builder.build().toString());
                } else {
                    Intent intent = new Intent(itemView.getContext(), SimilarityActivity.class);
                    intent.putExtra("skuId", itemData.getSkuId());
                    intent.putExtra("page_source", pageName);
                    itemView.getContext().startActivity(intent);
                }
            }
        });

        // The overlay shows for an explicit invalid image, an item that cannot be bought, or stock
        // of 0 or less. The invalid image wins over the built-in sold-out drawable.
        if (!TextUtils.isEmpty(data.getInvalidimg()) || !itemData.isCanBought() || itemData.getLeftStock() <= 0) {
            mMaskView.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(data.getInvalidimg())){
                mMaskView.setImageURI(data.getInvalidimg());
            }else{
                mMaskView.setImageResource(R.drawable.ic_product_status_sold_out);
            }
            mMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay click does nothing unless an invalid link is present. It appends
                    // two fixed parameters and jumps with the holder's trackId field, which may be
                    // null here, unlike the fallback used in onClick.
                    if(!TextUtils.isEmpty(data.getInvalidLink())){
                        Uri.Builder builder = Uri.parse(data.getInvalidLink()).buildUpon();
                        builder.appendQueryParameter("pageName", "找相似");
                        builder.appendQueryParameter("keywordType", "找相似");
                        JumpService.jump(builder.build().toString(),trackId);
                    }
                }
            });
        } else {
            mMaskView.setVisibility(View.GONE);
        }
        // Mirrors the card's long-press rule, so a long press on the overlay reports the same
        // position as one on the card would.
        mMaskView.setOnLongClickListener(new View.OnLongClickListener() {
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

        // Runs after the overlay decision above. For items that cannot be bought or have no stock,
        // it also hides the time view.
        onUpdateData();

        if (mTagFlowLayout != null) {
            // Views are cleared first because holders are recycled. Without this, tags from an
            // earlier item would pile up.
            mTagFlowLayout.removeAllViews();
            if (itemData.getTags() != null && !itemData.getTags().isEmpty()) {
                int childLength = itemData.getTags().size();
                // Only the first three list entries are examined, and null or blank entries still
                // count. For example, tags [A, null, B, C] add A and B, and C is never reached.
                for (int cIndex = 0; cIndex < Math.min(childLength, MAX_TAG_SIZE); cIndex++) {
                    Tag tagItem = itemData.getTags().get(cIndex);
                    if (tagItem != null && !TextUtils.isEmpty(tagItem.text)) {
                        LinearLayout tagView = TextTagUtils.getTagTextView(itemView.getContext(), tagItem.text, tagItem.getColor(), tagItem.icon);
                        mTagFlowLayout.addView(tagView);
                    }
                }
            }

            // datalabel is set only inside the flow-layout check, so a layout without the tag
            // container leaves the label untouched.
            if (!TextUtils.isEmpty(itemData.getExpireddatetexttwo())) {
                datalabel.setText(itemData.getExpireddatetexttwo());

            } else {
                datalabel.setText("");
            }

        }

        ImageUtils.getInstance().displayImage(mImageView, itemData.getThumbnail(), R.drawable.ic_product_default);

        tvFindSimilar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(itemView.getContext(), SimilarityActivity.class);
                intent.putExtra("skuId", itemData.getSkuId());
                // Unlike the similar button, this path always passes a fixed page_source literal
                // instead of pageName.
                intent.putExtra("page_source", "推荐品");
                itemView.getContext().startActivity(intent);
            }
        });
        // A selected item gets a half-transparent black overlay and the find-similar label.
        // Otherwise both are hidden, so recycled holders do not carry the selection over.
        if (itemData.isSelect()) {
            imageMark.setVisibility(View.VISIBLE);
            imageMark.setBackgroundColor(0x80000000);
            tvFindSimilar.setVisibility(View.VISIBLE);
        } else {
            imageMark.setVisibility(View.GONE);
            tvFindSimilar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpdateData() {
        super.onUpdateData();
        if (itemData == null) {
            return;
        }

        // This only forces the sold-out state. A buyable, in-stock item leaves the time view and
        // mask as they already are.
        if (!itemData.isCanBought() || itemData.getLeftStock() <= 0) {
            mTimeView.setVisibility(View.GONE);
            mMaskView.setVisibility(View.VISIBLE);
            return;
        }
    }



    /**
     * Sets the module context used by click tracking and long press. A non-negative position here
     * takes priority over the one from setProperties().
     */
    public void position(int position,String bizId,String title,int homeId,int section){
        mPosition = position;
        mModuleID = bizId;
        mComment = title;
        mModuleHomeId = homeId;
        mModuleSection = section;
    }

    /**
     * Sets the list-level context: the fallback home id, the fallback position and the page name
     * sent with jumps and tracking.
     */
    public void setProperties(int homeid,int position,String pageName){
        mHomeid = homeid;
        mRePosition = position;
        this.pageName = pageName;
    }

    /**
     * Read during onBindData, so it must be called before binding to affect the similar button and
     * the sold count.
     */
    public void setButtonStyle(boolean showSimilar, boolean showSale) {
        this.showSimilar = showSimilar;
        this.showSale = showSale;
    }

    public void setItemLongClickListener(ItemLongClickListener listener) {
        this.longClick = listener;
    }

}
