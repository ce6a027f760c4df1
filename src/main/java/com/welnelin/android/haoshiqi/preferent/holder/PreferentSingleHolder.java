/*
 * Binds one discounted product into a single-column card inside a RecyclerView, with
 * sold-percentage bar, price lines, tag rows and several tap targets. The constructor looks up the
 * child views once and sets up the seek bar and tag flow layout. onBindData then fills every view
 * from a ProductItem, resets visibility and re-attaches click listeners on each bind, because the
 * holder is reused for other items. Card taps go through onClick, which builds a route and passes
 * it to JumpService. The fields itemData and open are shared between binding and the click
 * listeners.
 */
package com.welnelin.android.haoshiqi.preferent.holder;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.VippriceView;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.search.similar.SimilarityActivity;
import com.welnelin.android.haoshiqi.utils.TextTagUtils;
import com.welnelin.android.sku.util.Screen;
import com.welnelin.android.sku.widget.FlowLayout;

/**
 * 特惠好物
 */

public class PreferentSingleHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private SimpleImageView imageView;

    private SimpleImageView icon;

    private TextView title;

    private TextView subTitle;

    private TextView marketPrice;

    private VippriceView memberPrice;

    private TextView price;

    private boolean created = false;

    private ProductItem itemData; //商品数据

    private TextView btnBuy;

    private TextView mSellProgressView;

    private AppCompatSeekBar mSellSeekBar;

    private SimpleImageView mMaskView;

    private FlowLayout mTagFlowLayout;

    private TextView tvDataLable;

    /**
     * Expanded state of the tag rows: the constructor applies it to the flow layout, and the
     * tag-row toggle flips it. Binding never resets it.
     */
    boolean open = true;

    private ImageView arrow;

    private LinearLayout ll_tags;

    private FrameLayout frameLayout;

    private CardView cardView;

    private int mIndex;

    private ImageView imageMark;

    private TextView tvFindSimilar;

    /**
     * Passed along with every JumpService.jump call made from this holder.
     */
    private String trackId;

    public PreferentSingleHolder(View itemView) {
        super(itemView);
        this.trackId = trackId;
        imageView = itemView.findViewById(R.id.iv_prod_pic);
        icon = itemView.findViewById(R.id.iv_icon);
        title = itemView.findViewById(R.id.tv_title);
        subTitle = itemView.findViewById(R.id.tv_sub_title);
        marketPrice = itemView.findViewById(R.id.tv_market_price);
        memberPrice = itemView.findViewById(R.id.member_price_view);
        price = itemView.findViewById(R.id.tv_price);
        btnBuy = itemView.findViewById(R.id.btn_buy);
        mSellProgressView = itemView.findViewById(R.id.tv_progress);
        mSellSeekBar = itemView.findViewById(R.id.sb_progress);
        mMaskView = itemView.findViewById(R.id.iv_item_mask);
        mTagFlowLayout = itemView.findViewById(R.id.tag_flow_layout);
        tvDataLable = itemView.findViewById(R.id.tv_data_lable);
        arrow = itemView.findViewById(R.id.arrow);
        ll_tags = itemView.findViewById(R.id.ll_tags);
        cardView = itemView.findViewById(R.id.root);

        imageMark = itemView.findViewById(R.id.image_mark);
        tvFindSimilar = itemView.findViewById(R.id.find_similar);

        // Disabled so the user cannot drag it; a max of 100 lets the progress value be a plain
        // percentage.
        mSellSeekBar.setEnabled(false);
        mSellSeekBar.setMax(100);
        // Skipped when the inflated layout has no tag flow view; the spacings are converted from
        // dp for the current screen.
        if(mTagFlowLayout!= null){
            mTagFlowLayout.setMinimumHeight(Screen.dpToPx(itemView.getContext(),15));
            mTagFlowLayout.setChildSpacing(Screen.dpToPx(itemView.getContext(),5));
            mTagFlowLayout.setRowSpacing(Screen.dpToPx(itemView.getContext(),5));
            mTagFlowLayout.setOpened(open);
        }

        // Tapping the dim overlay hides it and the find-similar button; itemData.isSelect is left
        // as is, so a later bind of a selected item shows both again.
        imageMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageMark.setVisibility(View.GONE);
                tvFindSimilar.setVisibility(View.GONE);

            }
        });


    }

    public void onBindData(final ProductItem data) {
        itemData = data;

        // A stock of zero or less is treated as 1 so the division below cannot divide by zero.
        int allStock = itemData.getAllStock() <= 0 ? 1 : itemData.getAllStock();
        // Integer math truncates: with allStock 200 and leftStock 50 the result is 150 * 100 / 200
        // = 75, shown as "已抢75%".
        int progress = (allStock - itemData.getLeftStock()) * 100 / allStock;
        mSellProgressView.setText("已抢" + progress + "%");
        // The two-argument setProgress, which animates, exists only from API 24; older devices set
        // the value without animation.
        if (Build.VERSION.SDK_INT >= 24) {
            mSellSeekBar.setProgress(progress, true);
        } else {
            mSellSeekBar.setProgress(progress);
        }
        title.setText(data.getSpanTitle());

        // Cleared to an empty string otherwise, so a reused holder does not keep the previous
        // item's label.
        if (!TextUtils.isEmpty(data.getExpireddatetextone())) { //有失效时间需要展示
            tvDataLable.setText(data.expireddatetextone);
        } else {
            tvDataLable.setText("");
        }

        if (!TextUtils.isEmpty(data.getSubTitle())) {
            subTitle.setText(data.getSubTitle());
            subTitle.setVisibility(View.VISIBLE);
        } else {
            subTitle.setVisibility(View.GONE);
        }


        // Prices arrive in cents and are scaled by 0.01, so 1999 becomes "¥19.99" with the
        // device's default locale.
        String marketPriceStr = String.format(java.util.Locale.getDefault(), "¥%.2f", data.getMarketPrice() * 0.01);
        SpannableStringBuilder builder = new SpannableStringBuilder(marketPriceStr);

        String memberpricestr = String.format(java.util.Locale.getDefault(), "¥%.2f", data.getMemberprice() * 0.01);
        SpannableStringBuilder builderVip = new SpannableStringBuilder(memberpricestr);

        String p = String.format(java.util.Locale.getDefault(), "¥%.2f", data.getPrice() * 0.01);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(p);
        // Only the market price gets the strikethrough; it is shown only when there is no member
        // price.
        builder.setSpan(new StrikethroughSpan(), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A member price above zero replaces the struck-through market price; zero or less shows
        // the market price instead.
        if (data.getMemberprice() > 0) {
            marketPrice.setVisibility(View.GONE);
            memberPrice.setVisibility(View.VISIBLE);

            memberPrice.setText(MoneyUtils.format(builderVip));
            memberPrice.setTextSize(12);
            memberPrice.setimagesize(DipUtil.dpToPx(itemView.getContext(), 12), DipUtil.dpToPx(itemView.getContext(), 12));

        } else {
            marketPrice.setVisibility(View.VISIBLE);
            memberPrice.setVisibility(View.GONE);
            marketPrice.setText(MoneyUtils.format(builder));

        }

        //设置价格的格式
        int size1 = DipUtil.dpToPx(imageView.getContext(), 20);
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(size1);
        // For "¥19.99" (length 6) the 20dp span covers indexes 0–3 ("¥19") and the bold span 1–3
        // ("19"), leaving the currency sign unbolded.
        spannableStringBuilder.setSpan(span1, 0, spannableStringBuilder.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
        spannableStringBuilder.setSpan(bold, 1, spannableStringBuilder.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //末尾 .00 这三个字符字体较小，前面的字符字体较大
        int size2 = DipUtil.dpToPx(itemView.getContext(), 16);//设置价格尾数的字体大小
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(size2);
        // Covers the last three characters, ".99" in the example, which assumes the format always
        // ends with a separator and two decimals.
        spannableStringBuilder.setSpan(span2, spannableStringBuilder.length() - 3, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setText(MoneyUtils.format(spannableStringBuilder));

        // A non-empty invalid image marks an item that is no longer on sale: the mask is shown and
        // the button reads "去看看", while the card itself still opens the normal link.
        if (!TextUtils.isEmpty(itemData.getInvalidimg())) { // 一列铺品--找相似的跳转
            itemView.setOnClickListener(this);
            btnBuy.setText("去看看");
            btnBuy.setBackgroundResource(R.drawable.bg_home_new_recommend_buy);
            mMaskView.setVisibility(View.VISIBLE);
            mMaskView.setImageURI(data.getInvalidimg());
            mMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The mask tap opens the item's invalid link with the find-similar page name
                    // and keyword type appended as query parameters.
                    Uri.Builder invalidBuilder = Uri.parse(data.getInvalidLink()).buildUpon();
                    invalidBuilder.appendQueryParameter("pageName", "找相似");
                    invalidBuilder.appendQueryParameter("keywordType", "找相似");
                    JumpService.jump(invalidBuilder.build().toString(),trackId);
                }
            });
        } else {
            // Sale items hide the mask so a reused holder does not keep an earlier item's overlay.
            btnBuy.setText("去抢购");
            btnBuy.setBackgroundResource(R.drawable.bg_home_new_recommend_buy);
            itemView.setOnClickListener(this);
            mMaskView.setVisibility(View.GONE);
        }


        //展开来显示上面多余的数据
        arrow.setVisibility(View.GONE);

        //设置标签的tag
        if (mTagFlowLayout != null) {
            // Old tag views are removed first; otherwise tags from earlier binds would pile up in
            // the reused layout.
            mTagFlowLayout.removeAllViews();
            if (itemData.getTags() != null && !itemData.getTags().isEmpty()) {
                mTagFlowLayout.setOnFlowEventListener(new FlowLayout.OnFlowEventListener() {
                    @Override
                    public void onNexRow() {
                        super.onNexRow();
                        // The check is posted so it runs after the flow layout has placed its
                        // rows; the arrow shows only when rows are hidden, and stays hidden from
                        // the reset above otherwise.
                        arrow.post(new Runnable() {
                            @Override
                            public void run() {
                                arrow.setVisibility(mTagFlowLayout.hasMoreRows() ? View.VISIBLE : View.GONE);
                            }
                        });
                    }
                });
                int size = itemData.getTags().size();
                for (int i = 0; i < size; i++) {
                    Tag tag = itemData.getTags().get(i);
                    // Null tags and tags without text add no view.
                    if (tag == null || TextUtils.isEmpty(tag.text)) {
                        continue;
                    }
                    LinearLayout linearLayout = TextTagUtils.getTagTextView(itemView.getContext(), tag.text, tag.getColor(), tag.icon);
                    mTagFlowLayout.addView(linearLayout);
                }
            }

            // Set on every bind, but the listener only reads and writes the shared open field, so
            // repeated binds do not stack state.
            ll_tags.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click toggles open and swaps the arrow image, and the flow layout then
                    // gets the new value.
                    if (open) {
                        arrow.setImageResource(R.drawable.arrow_down);
                        open = false;
                    } else {
                        arrow.setImageResource(R.drawable.arrow_up);
                        open = true;
                    }
                    mTagFlowLayout.setOpened(open);

                }
            });
        }

        imageView.setImageURI(data.getThumbnail());
        icon.setVisibility(View.GONE);

        // Reads itemData when tapped, so it uses the SKU of the item bound last, not the one bound
        // when the listener was set.
        tvFindSimilar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), SimilarityActivity.class);
                intent.putExtra(SimilarityActivity.TAG_SKUID,itemData.getSkuId());
                intent.putExtra("page_source","一列铺品");
                itemView.getContext().startActivity(intent);
            }
        });

        // Selected items get a half-transparent black mark (alpha 0x80) plus the find-similar
        // button; unselected ones have both hidden.
        if (itemData.isSelect()){
            imageMark.setVisibility(View.VISIBLE);
            imageMark.setBackgroundColor(0x80000000);
            tvFindSimilar.setVisibility(View.VISIBLE);
        }else{
            imageMark.setVisibility(View.GONE);
            tvFindSimilar.setVisibility(View.GONE);
        }

    }

    /**
     * @param index 从0开始
     */
    public void setIndex(int index) {
        mIndex = index;
        // Only the first position gets 10dp left and right margins with no top or bottom margin;
        // other positions leave the card's layout params as they are.
        if (index == 0) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            linearParams.setMargins(DipUtil.dpToPx(imageView.getContext(), 10), 0,
                    DipUtil.dpToPx(imageView.getContext(), 10),
                    0);
            cardView.setLayoutParams(linearParams);
        }
    }

    @Override
    public void onClick(View view) {
        // Does nothing before the first bind, when itemData is still null.
        if (itemData != null) {
            // An item link is used as given, with an empty module name and the home page source
            // added.
            if (!TextUtils.isEmpty(itemData.getLink())) {
                Uri.Builder builder = Uri.parse(itemData.getLink()).buildUpon();
                builder.appendQueryParameter("module_name_class1", "");
                builder.appendQueryParameter("page_source", "首页");
                JumpService.jump(builder.build().toString(),trackId);
            } else {
                // Without a link, a detail route is built from the item's biz id and SKU id, and
                // the same two query parameters are appended.
                String url = RouteMapped.format("/couple-detail?id=%s&productId=%s", itemData.getBizId(), itemData.getSkuId());
                Uri.Builder lBuilder = Uri.parse(url).buildUpon();
                lBuilder.appendQueryParameter("module_name_class1", "");
                lBuilder.appendQueryParameter("page_source", "首页");
                JumpService.jump(lBuilder.build().toString(),trackId);
            }

        }
    }
}
