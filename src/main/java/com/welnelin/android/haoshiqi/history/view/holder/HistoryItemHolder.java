/*
 * Binds one browse-history product row and handles taps on it. onBindData fills the image, title,
 * expiry label, invalid-item mask, buy button, prices, badge and tag flow, and sets the title
 * margin. It ends in onUpdateData, which shows either normal mode or checkbox mode depending on
 * the item's checkbox value. In checkbox mode, taps go to onCheckboxClicked, which flips a value
 * of 1 or 2, posts an ItemCheckEvent on the default EventBus and refreshes the views. In normal
 * mode, taps open the invalid link, the product link or ProductDetailActivity, and the two title
 * margins are static and shared by every instance.
 */
package com.welnelin.android.haoshiqi.history.view.holder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.MoneyTextUtil;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.VippriceView;
import com.welnelin.android.haoshiqi.base.ui.list.MultiTypeHolder;
import com.welnelin.android.haoshiqi.common.ImageLoader;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.history.event.ItemCheckEvent;
import com.welnelin.android.haoshiqi.history.model.BrowseItemModel;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;
import com.welnelin.android.haoshiqi.utils.TextTagUtils;
import com.welnelin.android.sku.util.Screen;
import com.welnelin.android.sku.widget.FlowLayout;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class HistoryItemHolder extends MultiTypeHolder<BrowseItemModel> implements View.OnClickListener{

    public ImageView mIconView;
    public ImageView mCheckboxView;
    public SimpleImageView mMaskView;
    public ImageView mImageMaskView;
    public TextView mTitleView;

    public TextView mPriceTagView;
    public TextView mPriceView;
    public View plus_tag;
    public TextView plusMemberTv;
    public TextView priceSmall;
    public TextView Lable; //有效日期标签
    public LinearLayout llTags; //商品标签
    public FlowLayout tagFlowLayout;
    public ImageView arrow;

    public TextView mBtnBuy;

    public VippriceView memberPrice;
    public TextView marketPrice;
    public TextView tvProgress;
    public AppCompatSeekBar sbProgress;
    public LinearLayout progressbarLayout;

    /**
     * Whether the tag flow is expanded; onBindData does not reset it, so a recycled holder keeps
     * the state it had for its last row.
     */
    public boolean open = true;

    /**
     * Shared by all instances: maxMargin is 150 dp and minMargin 120 dp, converted to pixels by
     * DensityUtil with the first holder's context.
     */
    public static int maxMargin;
    public static int minMargin;

    public HistoryItemHolder(View itemView) {
        super(itemView);

        mCheckboxView = itemView.findViewById(R.id.btn_checkbox);
        mIconView = itemView.findViewById(R.id.iv_thumbnail);
        mImageMaskView = itemView.findViewById(R.id.iv_item_img_mask);
        mMaskView = itemView.findViewById(R.id.iv_item_mask);
        mTitleView = itemView.findViewById(R.id.tv_item_title);
        mPriceView = itemView.findViewById(R.id.tv_item_price);
        mPriceTagView = itemView.findViewById(R.id.tv_price_tag);
        plus_tag = itemView.findViewById(R.id.plus_tag);
        plusMemberTv = itemView.findViewById(R.id.plus_tv_price);
        priceSmall = itemView.findViewById(R.id.tv_price_small);
        Lable = itemView.findViewById(R.id.tv_data_lable);
        llTags = itemView.findViewById(R.id.ll_tags);
        tagFlowLayout = itemView.findViewById(R.id.tag_flow_layout);
        arrow = itemView.findViewById(R.id.arrow);
        mBtnBuy = itemView.findViewById(R.id.btn_buy);
        memberPrice = itemView.findViewById(R.id.member_price_view);
        marketPrice = itemView.findViewById(R.id.tv_market_price);
        tvProgress = itemView.findViewById(R.id.tv_progress);
        sbProgress = itemView.findViewById(R.id.sb_progress);
        progressbarLayout = itemView.findViewById(R.id.progressbar_layout);

        // A value of zero or less means not yet computed, so the static margins are filled only on
        // the first construction.
        if(minMargin <= 0){
            minMargin = DensityUtil.dip2px(itemView.getContext(), 120);
        }

        if(maxMargin <= 0){
            maxMargin = DensityUtil.dip2px(itemView.getContext(), 150);
        }

        // The row, the invalid mask and the checkbox share this listener, which tells them apart
        // by view id.
        itemView.setOnClickListener(this);
        mMaskView.setOnClickListener(this);
        mCheckboxView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // In checkbox mode (any non-zero value), a tap anywhere on the row toggles selection and
        // never navigates.
        if(itemData.getCheckbox() != 0){
            onCheckboxClicked();
            return;
        }
        switch (v.getId()){
            case R.id.btn_checkbox:
                onCheckboxClicked();
                break;
            case  R.id.iv_item_mask:
                // An invalid item opens its invalid link with two fixed query parameters added;
                // without that link, the tap does nothing.
                if (!TextUtils.isEmpty(itemData.getInvalidLink())) {
                    Uri.Builder builder = Uri.parse(itemData.getInvalidLink()).buildUpon();
                    builder.appendQueryParameter("pageName", "\u627e\u76f8\u4f3c");
                    builder.appendQueryParameter("keywordType", "\u627e\u76f8\u4f3c");
                    JumpService.jump(builder.build().toString());
                }
                break;
            default:
                if(itemData != null) {
                    // A product link gets the page source and progressOptimize=true appended and
                    // goes through JumpService; without one, ProductDetailActivity starts with the
                    // sku id passed as both activity_id and requestId.
                    if (!TextUtils.isEmpty(itemData.getLink())) {
                        Uri.Builder builder = Uri.parse(itemData.getLink()).buildUpon();
                        builder.appendQueryParameter("page_source", "历史浏览");
                        builder.appendQueryParameter("progressOptimize", String.valueOf(true));
                        JumpService.jump(builder.build().toString());
                    }else {
                        Intent intent = new Intent(itemView.getContext(), ProductDetailActivity.class);
                        intent.putExtra("activity_id", itemData.getSkuId());
                        intent.putExtra("product_id", itemData.getProductId());
                        intent.putExtra("requestId", itemData.getSkuId());
                        intent.putExtra("page_source", "历史浏览");
                        intent.putExtra("progressOptimize", String.valueOf(true));
                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
                        // a context that is not an Activity.
                        if (!(itemView.getContext() instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        itemView.getContext().startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    public void onBindData(BrowseItemModel data) {
        super.onBindData(data);

        // The default drawable covers loading, load errors and a null thumbnail.
        Glide.with(itemView.getContext())
                .load(itemData.getThumbnail())
                .placeholder(R.drawable.ic_product_default)
                .error(R.drawable.ic_product_default)
                .fallback(R.drawable.ic_product_default)
                .into(mIconView);

        mTitleView.setText(itemData.getSpanTitle());

        // The label is cleared explicitly because a recycled holder would otherwise keep the
        // previous row's date text.
        if (!TextUtils.isEmpty(itemData.getExpiredDateTextOne())){
            Lable.setText(itemData.getExpiredDateTextOne());
        } else {
            Lable.setText("");
        }

        // A non-empty invalid image marks the item invalid: the mask shows that image and the
        // button text changes, while the button background is the same in both cases.
        if(!TextUtils.isEmpty(data.getInvalidImg())){
            mMaskView.setVisibility(View.VISIBLE);
            mMaskView.setImageURI(itemData.getInvalidImg());
            mBtnBuy.setText("去看看");
            mBtnBuy.setBackgroundResource(R.drawable.bg_home_new_recommend_buy);
        }else{
            mMaskView.setVisibility(View.GONE);
            mBtnBuy.setText("去抢购");
            mBtnBuy.setBackgroundResource(R.drawable.bg_home_new_recommend_buy);
        }
        // The price tag and member price views are always hidden in this row.
        mPriceTagView.setVisibility(View.GONE);
        memberPrice.setVisibility(View.GONE);

        // Formatted with the 12 sp and 16 sp sizes from resources; only the non-plus branch
        // displays it.
        CharSequence priceText = MoneyTextUtil.moneyFormat(itemData.getPrice(), itemView.getResources().getDimensionPixelOffset(R.dimen.sp_12), itemView.getResources().getDimensionPixelOffset(R.dimen.sp_16));
        // Plus items show the plus price in the large view and the regular price small with no
        // strike. Other items show the price large and the market price struck through.
        if (itemData.isShowPlus()) {
            plusMemberTv.setVisibility(View.VISIBLE);
            plus_tag.setVisibility(View.VISIBLE);
            priceSmall.setVisibility(View.VISIBLE);
            mPriceView.setVisibility(View.GONE);
            marketPrice.setVisibility(View.GONE);
            CharSequence plus_price = MoneyTextUtil.moneyFormat(itemData.plus_member_price, itemView.getResources().getDimensionPixelOffset(R.dimen.sp_12), itemView.getResources().getDimensionPixelOffset(R.dimen.sp_16));
            plusMemberTv.setText(MoneyUtils.charFormat(plus_price));
            // Values are in cents: 1990 * 0.01 formats as ¥19.90, using the default locale's
            // decimal mark.
            String marketText = String.format(Locale.getDefault(), "¥%.2f", itemData.getPrice() * 0.01);
            SpannableStringBuilder marketSp = new SpannableStringBuilder(marketText);
            priceSmall.setText(MoneyUtils.format(marketSp));
        } else {
            plusMemberTv.setVisibility(View.GONE);
            plus_tag.setVisibility(View.GONE);
            priceSmall.setVisibility(View.GONE);
            mPriceView.setVisibility(View.VISIBLE);
            marketPrice.setVisibility(View.VISIBLE);
            mPriceView.setText(MoneyUtils.charFormat(priceText));
            String marketText = String.format(Locale.getDefault(), "¥%.2f", itemData.getMarketPrice() * 0.01);
            SpannableStringBuilder marketSp = new SpannableStringBuilder(marketText);
            marketSp.setSpan(new
                    StrikethroughSpan(), 0, marketSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            marketPrice.setText(MoneyUtils.format(marketSp));
        }

        // The badge appears only when the atmosphere exists, is a supported type, has label text,
        // has type 1 or 3, and has a badge image; every other case hides it.
        if (data.getAtmosphere() != null && data.getAtmosphere().isSupportedType() && !TextUtils.isEmpty(data.getAtmosphere().getLabelText()) && (data.getAtmosphere().getType() == 1 || data.getAtmosphere().getType() == 3)) {
            if (!TextUtils.isEmpty(data.getAtmosphere().getBadgeImage())) {
                mImageMaskView.setVisibility(View.VISIBLE);
                ImageLoader.display(data.getAtmosphere().getBadgeImage(), mImageMaskView);
            } else {
                mImageMaskView.setVisibility(View.GONE);
            }
        } else {
            mImageMaskView.setVisibility(View.GONE);
        }

        // Minimum height is 15 dp, with 5 dp child and row spacing; setOpened applies this
        // holder's current expanded flag.
        if (tagFlowLayout != null) {
            tagFlowLayout.setMinimumHeight(Screen.dpToPx(itemView.getContext(),15));
            tagFlowLayout.setChildSpacing(Screen.dpToPx(itemView.getContext(), 5));
            tagFlowLayout.setRowSpacing(Screen.dpToPx(itemView.getContext(), 5));
            tagFlowLayout.setOpened(open);
        }
        // The arrow starts hidden and is shown later only if hasMoreRows is true after the flow
        // layout starts a new row.
        arrow.setVisibility(View.GONE);
        if (tagFlowLayout != null) { //标签
            // Old tag views must be removed because the holder is reused for other rows.
            tagFlowLayout.removeAllViews();
            if (itemData.getTags() != null && !itemData.getTags().isEmpty()) {
                tagFlowLayout.setOnFlowEventListener(new FlowLayout.OnFlowEventListener() {
                    @Override
                    public void onNexRow() {
                        super.onNexRow();
                        // Posted, so the visibility change happens on a later turn of the main
                        // looper rather than inside the flow layout's callback.
                        arrow.post(new Runnable() {
                            @Override
                            public void run() {
                                arrow.setVisibility(tagFlowLayout.hasMoreRows() ? View.VISIBLE : View.GONE);
                            }
                        });
                    }
                });
                for (int i = 0, count = itemData.getTags().size(); i < count; i++) {
                    Tag item = itemData.getTags().get(i);
                    // Null tags and tags with empty text add no view.
                    if (item != null) {
                        if (!TextUtils.isEmpty(item.text)) {
                            LinearLayout textView = TextTagUtils.getTagTextView(itemView.getContext(), item.text, item.getColor(), item.icon);
                            tagFlowLayout.addView(textView);
                        }
                    }
                }
            }

            // The listener is replaced on every bind, so the toggle acts on this holder's own open
            // flag and arrow.
            llTags.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag flips first, and the flow layout then gets the new value.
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

        // The progress bar is always hidden in this row.
        progressbarLayout.setVisibility(View.GONE);

        // Checkbox mode widens the title's start margin from minMargin to maxMargin to leave room
        // for the checkbox. setMarginStart exists only from API 17, so older devices set
        // leftMargin instead.
        ConstraintLayout.LayoutParams mlayoutParams = (ConstraintLayout.LayoutParams) mTitleView.getLayoutParams();
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
            mlayoutParams.setMarginStart(itemData.getCheckbox() != 0 ? maxMargin : minMargin);
        }else{
            mlayoutParams.leftMargin = itemData.getCheckbox() != 0 ? maxMargin : minMargin;
        }
        mTitleView.setLayoutParams(mlayoutParams);
        // Mode-dependent visibility is applied last, through the same method that a checkbox
        // toggle calls.
        onUpdateData();
    }

    @Override
    public void onUpdateData() {
        super.onUpdateData();
        // 1 means unselected and 2 selected; both hide the buy button and tags and show the
        // checkbox. Any other value is normal mode with the checkbox hidden.
        switch (itemData.getCheckbox()){
            case 1:
                mBtnBuy.setVisibility(View.GONE);
                llTags.setVisibility(View.GONE);
                mCheckboxView.setImageResource( R.drawable.ic_redio_uncheck);
                mCheckboxView.setVisibility(View.VISIBLE);
                break;
            case 2:
                mBtnBuy.setVisibility(View.GONE);
                llTags.setVisibility(View.GONE);
                mCheckboxView.setImageResource(R.drawable.ic_redio_checked_red);
                mCheckboxView.setVisibility(View.VISIBLE);
                break;
                default:
                    mBtnBuy.setVisibility(View.VISIBLE);
                    llTags.setVisibility(View.VISIBLE);
                    mCheckboxView.setVisibility(View.GONE);
                    break;
        }
    }

    /**
     * Toggles between 1 and 2 and posts the matching ItemCheckEvent with the key
     * productId:id:bizType. Here id is the sku id for bizType 1 and the activity id otherwise, so
     * product 10, sku 55, bizType 1 gives 10:55:1. Other values change nothing and only refresh
     * the views.
     */
    private void onCheckboxClicked(){
        if(itemData.getCheckbox() == 1){
            itemData.setCheckbox(2);
            EventBus.getDefault().post(new ItemCheckEvent(itemData.getProductId() + ":" +
                    (itemData.getBizType() == 1 ?itemData.getSkuId():itemData.getActivityId()) + ":" +itemData.getBizType() ,
                    ItemCheckEvent.EVENT_SELECTED));
        }else if(itemData.getCheckbox() == 2){
            itemData.setCheckbox(1);
            EventBus.getDefault().post(new ItemCheckEvent(itemData.getProductId() + ":" +
                    (itemData.getBizType() == 1 ?itemData.getSkuId():itemData.getActivityId()) + ":" + itemData.getBizType(),
                    ItemCheckEvent.EVENT_UNSELECTED));
        }
        onUpdateData();
    }

}
