/*
 * Shows one group-buy product in a list cell: title, expiry label, either the plus-member price or
 * the couple price with a struck-through market price, a corner badge, monthly sales, up to three
 * tags and the photo. A null model shows an empty-result error view instead. onUpdateData decides
 * clickability, the expiry time and the sold-out mask; it runs at the end of onBindData and can be
 * called alone to refresh. A tap on an available item posts a NotifyEvent and opens either the
 * item's link or the product detail page. Every tap on a bound item is tracked with the properties
 * given to setProperties.
 */
package com.welnelin.android.haoshiqi.groupbuy.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyTextUtil;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.VippriceView;
import com.welnelin.android.haoshiqi.base.ui.list.MultiTypeHolder;
import com.welnelin.android.haoshiqi.common.ImageLoader;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.model.GroupBuyGoodsModel;
import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;
import com.welnelin.android.haoshiqi.search.similar.SimilarityActivity;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.utils.TextTagUtils;
import com.welnelin.android.haoshiqi.widget.RetryLayout;
import com.welnelin.android.sku.util.Screen;
import com.welnelin.android.sku.widget.FlowLayout;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class GroupBuyProductHolder extends MultiTypeHolder<GroupBuyGoodsModel> implements View.OnClickListener {
    public int position;
    public ImageView photoImageView;
    public TextView titleTextView;
    public TextView oldPriceTextView;
    public VippriceView memberPrice;
    public TextView mPriceView;
    public TextView mTimeView;
    public View mMaskView;
    public FlowLayout mTagFlowLayout;
    public LinearLayout lltagflow;
    public LinearLayout llPrice;
    public ImageView mImageMaskView;
    public TextView datalable;
    public ImageView arrow;
    public FrameLayout frphoto;
    /**
     * When false, onUpdateData never shows the expiry time; the two shorter constructors set it to
     * true.
     */
    public boolean countDown;
    /**
     * Used as the tracking area on click; if it is empty, "recommendProduct" is used instead.
     */
    public String trackId;
    public String trackLabel;

    public GroupBuyProductHolder(View itemView) {
        this(itemView, null, null);
    }

    public GroupBuyProductHolder(View itemView, String trackId, String trackLabel) {
        this(itemView, true, trackId, trackLabel);
    }

    /**
     * The views are found once here. Only mTagFlowLayout is null-checked later, so the layout must
     * contain the other ids that onBindData uses.
     */
    public GroupBuyProductHolder(View itemView, boolean countDown, String trackId, String trackLabel) {
        super(itemView);
        this.countDown = countDown;
        this.trackId = trackId;
        this.trackLabel = trackLabel;
        itemView.setOnClickListener(this);
        photoImageView = itemView.findViewById(R.id.img_photo);
        mImageMaskView = itemView.findViewById(R.id.iv_item_img_mask);
        titleTextView = itemView.findViewById(R.id.tv_title);
        mPriceView = itemView.findViewById(R.id.tv_price);
        oldPriceTextView = itemView.findViewById(R.id.tv_old_price);
        memberPrice = itemView.findViewById(R.id.member_price);
        mTimeView = itemView.findViewById(R.id.tv_time);
        mMaskView = itemView.findViewById(R.id.iv_mask);
        mTagFlowLayout = itemView.findViewById(R.id.tag_flow_layout);
        datalable = itemView.findViewById(R.id.tv_data_lable);
        arrow = itemView.findViewById(R.id.arrow);
        frphoto = itemView.findViewById(R.id.fr_photo);
        lltagflow = itemView.findViewById(R.id.ll_tag_flow);
        llPrice = itemView.findViewById(R.id.ll_price);
        buttonSimilar = itemView.findViewById(R.id.button_similar);
        tvSold = itemView.findViewById(R.id.tv_sold);
        //plus
        plusPrice = itemView.findViewById(R.id.tv_plus_price);
        plusTag = itemView.findViewById(R.id.plus_tag);
        smallPrice = itemView.findViewById(R.id.tv_small_price);
        //无商品时的错误布局展示
        errorView = itemView.findViewById(R.id.error_view);

        // Tags are kept to one row at least 15dp high, with 2dp between items and 1dp between
        // rows.
        if (mTagFlowLayout != null) {
            mTagFlowLayout.setMinimumHeight(Screen.dpToPx(itemView.getContext(), 15));
            mTagFlowLayout.setChildSpacing(Screen.dpToPx(itemView.getContext(), 2));
            mTagFlowLayout.setRowSpacing(Screen.dpToPx(itemView.getContext(), 1));
            mTagFlowLayout.setMaxRows(1);
        }
    }

    public TextView tvSold;

    public TextView smallPrice;

    public TextView plusPrice;

    public ImageView plusTag;

    public RetryLayout errorView;

    @Override
    public void onBindData(GroupBuyGoodsModel model) {
        super.onBindData(model);
        // A null model hides the content and shows the error view with a 90dp image. It returns
        // before onUpdateData, so the constructor's click listener stays attached, but onClick
        // ignores taps when there is no data.
        if (itemData == null) {
            frphoto.setVisibility(View.GONE);
            lltagflow.setVisibility(View.GONE);
            llPrice.setVisibility(View.GONE);
            titleTextView.setVisibility(View.GONE);
            datalable.setVisibility(View.GONE);
            buttonSimilar.setVisibility(View.GONE);
            tvSold.setVisibility(View.GONE);
            errorView.setimageSize(DipUtil.dpToPx(itemView.getContext(), 90), DipUtil.dpToPx(itemView.getContext(), 90));
            errorView.show("暂无结果");
            return;
        } else {
            // Only the blocks hidden above are restored here; buttonSimilar and tvSold are set
            // further down from the data.
            errorView.hide();
            frphoto.setVisibility(View.VISIBLE);
            lltagflow.setVisibility(View.VISIBLE);
            llPrice.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.VISIBLE);
            datalable.setVisibility(View.VISIBLE);
        }
        titleTextView.setText(itemData.getSpanCoupleTitle());
        if (!TextUtils.isEmpty(itemData.getExpireddatetexttwo())) {
            datalable.setText(itemData.expireddatetexttwo);
        } else {
            datalable.setText("");
        }
        // The member price view is hidden on every bind with data.
        memberPrice.setVisibility(View.GONE);
        // A positive plus-member price is shown large with the real price small beside it,
        // replacing both the couple price and the market price.
        if (itemData.plus_member_price > 0) {
            plusPrice.setVisibility(View.VISIBLE);
            plusTag.setVisibility(View.VISIBLE);
            smallPrice.setVisibility(View.VISIBLE);
            plusPrice.setText(MoneyUtils.charFormat(MoneyTextUtil.moneyFormatWithColor(Color.BLACK, itemData.plus_member_price, itemView.getResources().getDimensionPixelOffset(R.dimen.sp_12), itemView.getResources().getDimensionPixelOffset(R.dimen.sp_16))));

            smallPrice.setText(MoneyUtils.stringFormat(MoneyUtils.format(itemData.getRealPrice())));
            mPriceView.setVisibility(View.GONE);
            oldPriceTextView.setVisibility(View.GONE);

        } else {
            plusPrice.setVisibility(View.GONE);
            plusTag.setVisibility(View.GONE);
            smallPrice.setVisibility(View.GONE);
            mPriceView.setVisibility(View.VISIBLE);
            oldPriceTextView.setVisibility(View.VISIBLE);
            mPriceView.setText(MoneyUtils.charFormat(MoneyTextUtil.moneyFormatWithColor(Color.BLACK, itemData.couplePrice, itemView.getResources().getDimensionPixelOffset(R.dimen.sp_12), itemView.getResources().getDimensionPixelOffset(R.dimen.sp_16))));
            if (oldPriceTextView != null && oldPriceTextView.getPaint() != null) {
                oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // The struck-through market price appears only when the model has no positive member
            // price.
            if (itemData.getMemberPrice() > 0) {
                oldPriceTextView.setVisibility(View.GONE);
            } else {
                oldPriceTextView.setVisibility(View.VISIBLE);
                oldPriceTextView.setText(MoneyUtils.stringFormat(MoneyUtils.format(itemData.marketPrice)));
            }
        }

        // 角标处理
        if (model.getAtmosphere() != null && model.getAtmosphere().isSupportedType() && !TextUtils.isEmpty(model.getAtmosphere().getLabelText())) {
            if (model.getAtmosphere().getType() == 1 || model.getAtmosphere().getType() == 3) {
                if (!TextUtils.isEmpty(model.getAtmosphere().getBadgeImageTwo())) {
                    mImageMaskView.setVisibility(View.VISIBLE);
                    ImageLoader.display(model.getAtmosphere().getBadgeImageTwo(), mImageMaskView);
                } else if (!TextUtils.isEmpty(model.getAtmosphere().getBadgeImage())) {
                    mImageMaskView.setVisibility(View.VISIBLE);
                    ImageLoader.display(model.getAtmosphere().getBadgeImage(), mImageMaskView);
                } else {
                    mImageMaskView.setVisibility(View.GONE);
                }
            } else {
                mImageMaskView.setVisibility(View.GONE);
            }
        } else {
            mImageMaskView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemData.getMonthSelled())) {
            tvSold.setVisibility(View.VISIBLE);
            tvSold.setText(itemData.getMonthSelled());
        } else {
            tvSold.setVisibility(View.GONE);
        }
        buttonSimilar.setVisibility(View.VISIBLE);
        // Opens SimilarityActivity with the sku id and the page source that setProperties last
        // stored.
        buttonSimilar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), SimilarityActivity.class);
                intent.putExtra("skuId", itemData.getSkuId());
                intent.putExtra("page_source", mPageSource);
                itemView.getContext().startActivity(intent);
            }
        });
        // An item that is offline or out of stock loses its click listener and shows the mask;
        // onUpdateData applies the same rule again.
        if (itemData.onLine && itemData.inStock) {
            mMaskView.setVisibility(View.GONE);
        } else {
            itemView.setOnClickListener(null);
            mTimeView.setVisibility(View.GONE);
            mMaskView.setVisibility(View.VISIBLE);
        }

        onUpdateData();
        if (mTagFlowLayout != null) {

            // Tags are cleared on each bind because holders are reused. Only the first three
            // entries are checked, and null or blank ones are skipped, so fewer than three may
            // show.
            mTagFlowLayout.removeAllViews();

            if (itemData.getTags() != null && !itemData.getTags().isEmpty()) {
                int length = itemData.getTags().size();
                for (int i = 0; i < Math.min(length, 3); i++) {
                    Tag tag = itemData.getTags().get(i);
                    if (tag != null && !TextUtils.isEmpty(tag.text)) {
                        LinearLayout child = TextTagUtils.getTagTextView(itemView.getContext(), tag.text, tag.getColor(), tag.icon);
                        mTagFlowLayout.addView(child);
                    }
                }
            }
        }

        ImageUtils.getInstance().displayImage(photoImageView, itemData.skuPic, R.drawable.ic_product_default);
    }

    @Override
    public void onUpdateData() {
        super.onUpdateData();
        if (itemData == null) return;
        if (itemData.onLine && itemData.inStock) {
            if (!countDown) {
                itemView.setOnClickListener(this);
                mTimeView.setVisibility(View.GONE);
                mMaskView.setVisibility(View.GONE);
                return;
            }
            String expiredTime = itemData.getExpiredTime();
            if (!TextUtils.isEmpty(expiredTime)) {
                itemView.setOnClickListener(this);
                if ("-1".equals(expiredTime)) {
                    itemView.setOnClickListener(this);
                    mTimeView.setVisibility(View.GONE);
                    mMaskView.setVisibility(View.GONE);
                    return;
                }
                mMaskView.setVisibility(View.GONE);
                mTimeView.setVisibility(View.VISIBLE);
                mTimeView.setText(expiredTime);
            } else {
                itemView.setOnClickListener(null);
                mMaskView.setVisibility(View.VISIBLE);
                mTimeView.setVisibility(View.GONE);
            }
        } else {
            itemView.setOnClickListener(null);
            mTimeView.setVisibility(View.GONE);
            mMaskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        // Unbound holders do nothing, which includes the null-model error cell.
        if (itemData == null) return;

        // The event is posted before the availability check, so it fires even when no page opens.
        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_CORRECYION_GONE));

        if (itemData != null && itemData.onLine && itemData.inStock) {
            // Sets the tracking area only if none is set yet.
            TrackSPM.setAreaIfEmpty(!TextUtils.isEmpty(trackId) ? trackId : "recommendProduct", true);
            if (itemData.getLink() != null && !"".equals(itemData.getLink())) {
                Uri.Builder builder = Uri.parse(itemData.getLink()).buildUpon();
                // The page source is added as an extra query parameter, so a link ending in id=1
                // with page source home becomes id=1&page_source=home. An empty source still adds
                // page_source with an empty value.
                builder.appendQueryParameter("page_source", !TextUtils.isEmpty(mPageSource) ? mPageSource : "");
                JumpService.jump(builder.build().toString());
            } else {
                // Without a link, the detail page is opened using the activity id, product id and
                // request id.
                Intent intent = new Intent(itemView.getContext(), ProductDetailActivity.class);
                intent.putExtra("activity_id", itemData.pinActivitiesId);
                intent.putExtra("product_id", itemData.productId);
                intent.putExtra("requestId", itemData.getRequestId());
                intent.putExtra("page_source", !TextUtils.isEmpty(mPageSource) ? mPageSource : "");
                if (!(itemView.getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                itemView.getContext().startActivity(intent);
            }
        }
        // Copies the stored map so that adding index, sku_id and sku_name leaves it unchanged.
        // This tracking also runs for items that are unavailable.
        HashMap<String, Object> properties = new HashMap<>(mProperties);
        properties.put("index", mPostion);
        properties.put("sku_id", itemData.getSkuId());
        properties.put("sku_name", itemData.getCoupleTitle());
        Timber.d("proProductClick===%s", properties);
        TrackEvent.Builder builder = TrackEvent.track();
        builder.value(properties);

        Tracker.trackAction("searchresult_click", builder.build());
    }

    public TextView buttonSimilar;

    public void position(int position) {
        this.position = position;
    }

    /**
     * setProperties keeps the caller's map by reference, not a copy; onClick copies it before
     * adding per-click keys.
     */
    public HashMap<String, Object> mProperties = new HashMap<>();
    /**
     * Sent as the "index" property when the item is tapped.
     */
    public int mPostion;
    public String mPageSource;

    /**
     * 埋点属性设置
     */
    public void setProperties(HashMap<String, Object> properties, int position, String pageSource) {
        // A null or empty map keeps the previous one, while position and page source are always
        // overwritten, even with null.
        if (properties != null && !properties.isEmpty()) {
            mProperties = properties;
        }
        mPostion = position;
        mPageSource = pageSource;
    }
}
