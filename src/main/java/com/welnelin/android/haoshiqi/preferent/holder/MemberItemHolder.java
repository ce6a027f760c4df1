/*
 * Binds one product to a fixed-width card in a RecyclerView row. The card shows a title, a
 * thumbnail, a price whose text depends on the member status, either a member price or a
 * struck-through market price, an optional unavailable-item mask, and up to two tags. The owner
 * sets the member status, position, section, module id and last-item flag through the setters
 * before onBindData runs, because binding and clicks read them. Tapping the card or title opens
 * the product link or a detail route built from the product's ids, then sends a product_click
 * tracking event. Tapping the mask instead opens a similar-items link.
 */
package com.welnelin.android.haoshiqi.preferent.holder;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.VippriceView;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.utils.TextTagUtils;
import com.welnelin.android.sku.util.Screen;
import com.welnelin.android.sku.widget.FlowLayout;

import java.util.HashMap;
import java.util.Locale;

public class MemberItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Upper bound on tags drawn per card. The loop runs to min(tag count, this), so with five tags
     * only the first two are looked at, and a skipped null or blank one is not replaced by a later
     * tag.
     */
    public static final int MAX_TAG_SIZE = 2;

    public ConstraintLayout root;
    public ImageView mImageView;
    public TextView mTitleView;
    public TextView mPriceView;
    public TextView mMarketPriceView;
    public SimpleImageView mMaskView;
    public VippriceView memberPrice;
    public FlowLayout mTagFlowLayout;

    /**
     * Last bound product. onClick and the mask listener read it, so onBindData must have run
     * before any tap.
     */
    public ProductItem itemData;
    public boolean isLast;
    // 位置
    public int mPosition;
    // 分组
    public int mSection;
    public String mComment;
    public String mModuleId;
    /**
     * Member status as a string. Binding treats "1", or any string that parses to 1 such as "01",
     * as a member.
     */
    public String mMemberStatus;

    public MemberItemHolder(View itemView) {
        super(itemView);
        mImageView = itemView.findViewById(R.id.iv_thumbnail);
        mTitleView = itemView.findViewById(R.id.tv_title);
        mPriceView = itemView.findViewById(R.id.tv_price);
        mMarketPriceView = itemView.findViewById(R.id.tv_market_price);
        mMaskView = itemView.findViewById(R.id.iv_item_mask);
        memberPrice=itemView.findViewById(R.id.member_price);
        mTagFlowLayout = itemView.findViewById(R.id.tag_flow_layout);
        root=itemView.findViewById(R.id.root);
    }

    public void onBindData(final ProductItem data) {
        itemData = data;
        // Both branches give a 100dp-wide, wrap-height card with zero left margin. Only the right
        // margin differs: it is derived from 2 for the last card and from 1 for the others.
        if (isLast){
             int width = DipUtil.dip2px(itemView.getContext(), 100);
            ConstraintLayout.LayoutParams layoutParams= new  ConstraintLayout.LayoutParams(width,ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin= DipUtil.dip2px(itemView.getContext(), DipUtil.dip2px(itemView.getContext(),2f));
            layoutParams.leftMargin= DipUtil.dip2px(itemView.getContext(), DipUtil.dip2px(itemView.getContext(),0f));
            root.setLayoutParams(layoutParams);
        }else {
             int width = DipUtil.dip2px(itemView.getContext(), 100);
            ConstraintLayout.LayoutParams layoutParams= new  ConstraintLayout.LayoutParams(width,ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin= DipUtil.dip2px(itemView.getContext(), DipUtil.dip2px(itemView.getContext(),1f));
            layoutParams.leftMargin= DipUtil.dip2px(itemView.getContext(), DipUtil.dip2px(itemView.getContext(),0f));
            root.setLayoutParams(layoutParams);
        }
        mTitleView.setText(data.getName());
        // Tags are shown only for members. The same membership test is repeated below to choose
        // the price text.
        if ("1".equals(mMemberStatus) || Integer.parseInt(mMemberStatus) == 1) {
            mTagFlowLayout.setVisibility(View.VISIBLE);
        } else {
            mTagFlowLayout.setVisibility(View.GONE);
        }
        // Tag row is set to one row with 2dp between tags, 1dp between rows and a 15dp minimum
        // height.
        if (mTagFlowLayout != null) {
            mTagFlowLayout.setMinimumHeight(Screen.dp2px(itemView.getContext(), 15));
            mTagFlowLayout.setChildSpacing(Screen.dp2px(itemView.getContext(), 2));
            mTagFlowLayout.setRowSpacing(Screen.dp2px(itemView.getContext(), 1));
            mTagFlowLayout.setMaxRows(1);
        }

        // Prices are stored in cents, so 1299 * 0.01 formats as "¥12.99". The text always ends in
        // a separator and two decimals, which the span offsets below depend on.
        String format = String.format(Locale.getDefault(), "¥%.2f", data.getPrice() * 0.01);
        SpannableStringBuilder builder = new SpannableStringBuilder(format);
        int normalTextSmall = DipUtil.dip2px(mPriceView.getContext(), 14);
        int normalTextLarge = DipUtil.dip2px(mPriceView.getContext(), 14);
        int normalTextLittle = DipUtil.dip2px(mPriceView.getContext(), 8);
        // For "¥12.99", the sign [0,1) and the integer part "12" [1,length-3) are 14dp, the
        // integer part is bold, and the last three characters ".99" are 8dp.
        builder.setSpan(new AbsoluteSizeSpan(normalTextSmall), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(normalTextLarge), 1, builder.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 1, builder.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(normalTextLittle), builder.length() - 3, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Members see the price alone. Non-members get a 10dp red prefix, inserted at index 0 so
        // it reads before the currency sign.
        if ("1".equals(mMemberStatus) || Integer.parseInt(mMemberStatus) == 1) {
            mPriceView.setText(MoneyUtils.format(builder));
        } else {
            SpannableStringBuilder bui1 = new SpannableStringBuilder("到手约");
            int normalTextItemHand = DipUtil.dip2px(itemView.getContext(), 10);
            bui1.setSpan(new AbsoluteSizeSpan(normalTextItemHand), 0, bui1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置字体颜色
            bui1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0032")), 0, bui1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPriceView.setText(MoneyUtils.format(builder).insert(0, bui1));
        }
        String formatMarketPrice = String.format(Locale.getDefault(), "¥%.2f", data.getMarketPrice() * 0.01);
        SpannableStringBuilder marketPriceSton = new SpannableStringBuilder(formatMarketPrice);

        String memberPricetr = String.format(Locale.getDefault(), "¥%.2f", data.getMemberprice() * 0.01);
        SpannableStringBuilder memberPriceSton = new SpannableStringBuilder(memberPricetr);


        // A positive member price replaces the market price line. For example, memberprice 999
        // shows ¥9.99 in the VIP view with text size 12 and a 12dp image, and the market price
        // view is hidden. Zero or a negative value shows the market price instead.
        if (data.getMemberprice() > 0) {
            mMarketPriceView.setVisibility(View.GONE);
            memberPrice.setVisibility(View.VISIBLE);
            memberPrice.setText(MoneyUtils.format(memberPriceSton));
            memberPrice.setTextSize(12);
            memberPrice.setimagesize(DipUtil.dip2px(itemView.getContext(), 12),DipUtil.dip2px(itemView.getContext(), 12));
        } else {
            memberPrice.setVisibility(View.GONE);
            mMarketPriceView.setVisibility(View.VISIBLE);
            mMarketPriceView.setText(MoneyUtils.format(marketPriceSton));
        }

        //删除线
        if (mMarketPriceView != null && mMarketPriceView.getPaint() != null) {
            // The market price view gets the strike-through flag on every bind, whether or not it
            // is visible.
            mMarketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // A non-empty invalid image marks the product as unavailable. The overlay is shown, its
        // tap opens the invalid link with two similar-item query parameters, and only the title
        // keeps the normal detail click. Otherwise the whole card is clickable and the overlay is
        // hidden.
        if (!TextUtils.isEmpty(data.getInvalidimg())) {
            mTitleView.setOnClickListener(this);
            mMaskView.setVisibility(View.VISIBLE);
            mMaskView.setImageURI(data.getInvalidimg());
            mMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri.Builder builder = Uri.parse(data.getInvalidLink()).buildUpon();
                    builder.appendQueryParameter("pageName", "找相似");
                    builder.appendQueryParameter("keywordType", "找相似");
                    // Unlike onClick, this jump passes the product id as its second argument.
                    JumpService.jump(builder.build().toString(), itemData.getId());
                }
            });
        } else {
            itemView.setOnClickListener(this);
            mMaskView.setVisibility(View.GONE);
        }


          // The default product drawable covers loading, a failed load and a null thumbnail.
          RequestBuilder<Drawable> requestBuilder = Glide.with(itemView.getContext()).load(data.getThumbnail()).placeholder(R.drawable.ic_product_default).error(R.drawable.ic_product_default).fallback(R.drawable.ic_product_default);
          requestBuilder.into(mImageView);

        //配置标签
        if (mTagFlowLayout != null) {
            // Old tag views are cleared first, because the holder is reused for other products.
            mTagFlowLayout.removeAllViews();
            if (null != itemData.getTags() && !itemData.getTags().isEmpty()) {
                int size = itemData.getTags().size();
                for (int i = 0; i < Math.min(size, MAX_TAG_SIZE); i++) {
                     Tag tag = itemData.getTags().get(i);
                    // Null or blank tags are skipped, so fewer than two tags may appear.
                    if (tag == null || TextUtils.isEmpty(tag.text)) {
                        continue;
                    }
                    LinearLayout textView = TextTagUtils.getTagTextView(itemView.getContext(), tag.text, tag.getColor(), tag.icon);
                    mTagFlowLayout.addView(textView);
                }
            } else {
                // With no tags at all, one tag view with empty text, color 0 and an empty icon is
                // still added.
                LinearLayout textView = TextTagUtils.getTagTextView(itemView.getContext(), "", 0, "");
                mTagFlowLayout.addView(textView);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // A non-empty product link is used as given. Otherwise a detail route is built from the
        // biz id and sku id. Both paths add an empty module_name_class1 and the same page_source
        // before jumping with an empty second argument.
        if (itemData != null) {
            if (!TextUtils.isEmpty(itemData.getLink())) {
                Uri.Builder builder = Uri.parse(itemData.getLink()).buildUpon();
                builder.appendQueryParameter("module_name_class1", "");
                builder.appendQueryParameter("page_source", "特惠专区");
                JumpService.jump(builder.build().toString(), "");
            } else {
                Uri.Builder builder = Uri.parse(RouteMapped.format("/couple-detail?id=%s&productId=%s", itemData.getBizId(), itemData.getSkuId())).buildUpon();
                builder.appendQueryParameter("module_name_class1", "");
                builder.appendQueryParameter("page_source", "特惠专区");
                JumpService.jump(builder.build().toString(), "");
            }
        }

        // The event is sent after the jump. It uses the position, section and module id from
        // setPropertios, and the prices in cents as stored on the product.
        HashMap<String, Object> map = new HashMap<>();
        map.put("module_id", mModuleId);
        map.put("home_id", "");
        map.put("module_name", "会员商品");
        map.put("section", mSection);
        map.put("page_name", "特惠专区");
        map.put("page_link", "");
        map.put("index", mPosition);
        map.put("sku_id", itemData.getSkuId());
        map.put("market_price", itemData.getMarketPrice());
        map.put("price", itemData.getPrice());
        map.put("merchant_id", itemData.getMerchantId());
        map.put("biz_id", itemData.getBizId());
        map.put("biz_type", TextUtils.isEmpty(itemData.getBizName()) ? "" : itemData.getBizName());
        map.put("member_price", itemData.getMemberprice());
        map.put("module_name_class1", "会员商品");
        map.put("module_name_class2", "");
        TrackEvent.Builder builder = TrackEvent.track();
        builder.value(map);
        Tracker.trackAction("product_click", builder.build());
    }

    /**
     * The owner calls this before binding so the click event carries the row's index, section and
     * module id.
     */
    public void setPropertios(int position, int section, String comment, String mModuleIds) {
        mPosition = position;
        mSection = section;
        mComment = comment;
        mModuleId = mModuleIds;
    }

    /**
     * Must be called before onBindData, which parses this value.
     */
    public void setMemberStatus(String memberStatus) {
        mMemberStatus = memberStatus;
    }

    /**
     * Marks the card as last in its row, which gives it the larger right margin.
     */
    public void setPosition(boolean isLast) {
        this.isLast = isLast;
    }
}
