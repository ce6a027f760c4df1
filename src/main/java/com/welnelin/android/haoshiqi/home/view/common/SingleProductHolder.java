/*
 * Binds one product from a ProductItem into a single-column list row and turns taps on the row
 * into navigation and click tracking. The constructor looks up the child views once and sizes the
 * image, progress bar and tag area from the display width. The sizes used for price text are
 * computed once and shared across all holders. Callers set the display flags with setButtonStyle
 * and the tracking context with setProperties, then call onBindData. onBindData sets or hides
 * every view on each call, because a recycled holder still carries the previous item's state.
 * onClick and the long-click listeners later read the bound itemData and the stored context.
 */
package com.welnelin.android.haoshiqi.home.view.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.platform.router.Scheme;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.VippriceView;
import com.welnelin.android.haoshiqi.common.ImageLoader;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.search.similar.SimilarityActivity;
import com.welnelin.android.haoshiqi.utils.TextTagUtils;
import com.welnelin.android.sku.util.Screen;
import com.welnelin.android.sku.widget.FlowLayout;

import java.util.HashMap;
import java.util.Locale;

/**
 * The holder is its own click listener, so a tap on the row goes to onClick below, which navigates
 * to the bound item's page and records the tap.
 */
public class SingleProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public ImageView arrow;
    public FrameLayout frameLayout;

    public boolean created = false;
    /**
     * Whether the tag flow layout is expanded. Each tap on ll_tags toggles it. The value belongs
     * to the holder, not to the bound item.
     */
    public boolean open = true;
    public boolean showProgress = true;

    public SimpleImageView imageView;
    public SimpleImageView icon;
    public ImageView mImageMaskView;
    public TextView title;
    public TextView subTitle;
    public TextView marketPrice;
    public FlowLayout mTagFlowLayout;
    public TextView tvDataLable;
    public VippriceView memberPrice;
    public TextView priceSmall;
    public View plusLayout;
    public TextView plusMemberTv;
    public TextView price;
    public TextView mPriceTagView;
    public TextView btnBuy;
    public TextView mSellProgressView, tvSold;
    public AppCompatSeekBar mSellSeekBar;
    public ImageView imageMark;
    public TextView tvFindSimilar;

    public LinearLayout progressbarLayout;
    public SimpleImageView mMaskView;
    public LinearLayout ll_tags;
    public CardView cardView;
    public ProductItem itemData;
    /**
     * These are static, so the first holder created fixes the price text sizes for every later
     * holder.
     */
    public static int minSize;
    public static int maxSize;

    public String mComment;
    public String mModuleId;
    public int mHomeid;
    /**
     * Stays -1 until setProperties runs. The long-click callback and the click tracking pass it on
     * as the section.
     */
    public int mSection = -1;
    public int mIndex;
    public String mPageName;

    public boolean showSale;
    public boolean progressOptimize;
    public String trackId;

    /**
     * Every size below is derived from the display width, so rows stay in proportion across
     * screens. The view lookups assume the inflated layout contains these ids. Only mTagFlowLayout
     * is null-checked.
     */
    public SingleProductHolder(View view, String trackId) {
        super(view);
        this.trackId = trackId;
        imageView = view.findViewById(R.id.iv_prod_pic);
        icon = view.findViewById(R.id.iv_icon);
        mImageMaskView = view.findViewById(R.id.iv_item_img_mask);
        title = view.findViewById(R.id.tv_title);
        subTitle = view.findViewById(R.id.tv_sub_title);
        marketPrice = view.findViewById(R.id.tv_market_price);
        memberPrice = view.findViewById(R.id.member_price_view);
        priceSmall = view.findViewById(R.id.tv_price_small);
        plusLayout = view.findViewById(R.id.plus_price_layout);
        plusMemberTv = view.findViewById(R.id.plus_tv_price);
        price = view.findViewById(R.id.tv_price);
        mPriceTagView = view.findViewById(R.id.tv_price_tag);
        btnBuy = view.findViewById(R.id.btn_buy);
        mSellProgressView = (TextView) view.findViewById(R.id.tv_progress);
        mSellSeekBar = view.findViewById(R.id.sb_progress);
        progressbarLayout = view.findViewById(R.id.progressbar_layout);
        mMaskView = view.findViewById(R.id.iv_item_mask);
        mTagFlowLayout = view.findViewById(R.id.tag_flow_layout);
        tvDataLable = view.findViewById(R.id.tv_data_label);
        arrow = view.findViewById(R.id.arrow);
        ll_tags = view.findViewById(R.id.ll_tags);
        cardView = view.findViewById(R.id.root);
        imageMark = view.findViewById(R.id.image_mark);
        tvFindSimilar = view.findViewById(R.id.find_similar);
        tvSold = view.findViewById(R.id.tv_sold);


        Context context = view.getContext();
        // The sizes are computed only while they are still non-positive, so the first holder
        // converts 14sp and 18sp to pixels and later holders reuse the values.
        if (minSize <= 0) {
            minSize = (int) DipUtil.sp2px(context, 14);
        }
        if (maxSize <= 0) {
            maxSize = (int) DipUtil.sp2px(context, 18);
        }


        // Despite its name, this holds the display width in pixels, and the image, bar and label
        // sizes below are fractions of it.
        int height = view.getResources().getDisplayMetrics().widthPixels;
        // The image is a square 38% of the screen width, rounded to the nearest pixel. For
        // example, 1080 * 0.38 + 0.5 = 410.9, which truncates to 410.
        int ivWidth = (int) (height * 0.38f + 0.5f);
        setUpViewSize(imageView,ivWidth,ivWidth);
        setUpViewSize(mImageMaskView, ivWidth,ivWidth);

        ViewGroup.LayoutParams progressLayoutParams = mSellSeekBar.getLayoutParams();
        // The bar height is 0.75% of the width, so a 1080-pixel-wide screen gives a bar 8 pixels
        // tall.
        progressLayoutParams.height = (int) (height * 0.0075);
        mSellSeekBar.setLayoutParams(progressLayoutParams);

        // The bar is display only, so disabling it stops the user from dragging it. A max of 100
        // matches the percentage that onBindData computes.
        mSellSeekBar.setEnabled(false);
        mSellSeekBar.setMax(100);

        // For widths under 1400 pixels, the date label and buy button are shrunk. The title is set
        // to 14 whatever the width.
        if (height < 1400){
            title.setTextSize(14);
            tvDataLable.setTextSize(10);
            btnBuy.setTextSize(14);
        }
        title.setTextSize(14);

        // The bar thumb is a small white oval, 2 by 8 pixels.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.WHITE);
        drawable.setSize(2, 8);

        mSellSeekBar.setThumb(drawable);

        // The tag area is optional in the layout, so it is set up only when present. It starts in
        // the expanded state that open holds.
        if (mTagFlowLayout != null) {
            mTagFlowLayout.setMinimumHeight(Screen.dpToPx(view.getContext(), 15));
            mTagFlowLayout.setChildSpacing(Screen.dpToPx(view.getContext(), 5));
            mTagFlowLayout.setRowSpacing(Screen.dpToPx(view.getContext(), 5));
            mTagFlowLayout.setOpened(open);
        }

        // Tapping the selection overlay hides both the overlay and the find-similar button, which
        // onBindData shows when an item is selected.
        imageMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageMark.setVisibility(View.GONE);
                tvFindSimilar.setVisibility(View.GONE);
            }
        });


        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setShape(GradientDrawable.RECTANGLE);
        drawable1.setCornerRadius(40);
        drawable1.setColor(Color.parseColor("#14F21833"));

        // The capsule behind the progress bar is 3.5% of the width tall, so 1080 pixels gives 37.
        // Its background is a rectangle with 40-pixel corners.
        ViewGroup.LayoutParams layoutParams = progressbarLayout.getLayoutParams();
        layoutParams.height = (int) (height * 0.035);
        progressbarLayout.setLayoutParams(layoutParams);

        progressbarLayout.setBackground(drawable1);
    }

    /**
     * Changes the view's existing layout params in place, so the view must already have params,
     * such as those given at inflation.
     */
    private void setUpViewSize(View view, int width, int height){
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        layout.height = height;
        layout.width = width;
        view.setLayoutParams(layout);
    }

    /**
     * Gives the card full width, wrap-content height and 10dp margins on the left and right by
     * replacing its layout params.
     */
    public void setIndex(){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DipUtil.dip2px(imageView.getContext(), 10), 0, DipUtil.dip2px(imageView.getContext(), 10), 0);
        cardView.setLayoutParams(layoutParams);
    }

    /**
     * Stores the context that onClick adds to the navigation link and to the tracking map, and
     * that the long-click callback reports as index and section.
     */
    public void setProperties(String comment, String moduleId, int homeid, int section, int index, String pageName) {
        this.mComment = comment;
        this.mModuleId = moduleId;
        this.mHomeid = homeid;
        this.mSection = section;
        this.mIndex = index;
        this.mPageName = pageName;
    }

    /**
     * The progress, price, tag and overlay branches each set visibility both ways, so nothing
     * shown for a previous item stays on screen. The flags from setButtonStyle decide which parts
     * appear.
     */
    public void onBindData(final ProductItem data) {
        itemData = data;

        // Sold percentage. A total stock of zero or less is treated as 1 to avoid dividing by
        // zero. For example, 100 total and 75 left gives (100 - 75) * 100 / 100 = 25. Integer
        // division truncates, so 3 total and 2 left gives 33.
        int sallStock = itemData.getAllStock() <= 0 ? 1 : itemData.getAllStock();
        int progress = (sallStock - itemData.getLeftStock()) * 100 / sallStock;
        // With the optimize flag on and more than 10 in stock, the shown value is stretched. Up to
        // 20% it is tripled, so 10 becomes 30 and 20 becomes 60. Above 20% it is mapped to old *
        // 0.4 + 60, so 21 becomes 68 and 100 stays 100.
        if (itemData.getAllStock() > 10 && progressOptimize) {
            int oldProgress = (sallStock - itemData.getLeftStock()) * 100 / sallStock;
            if (progress <= 20) {
                progress = 3 * oldProgress;
            } else {
                progress = (int) (oldProgress * 0.4) + 60;
            }
        }

        // If more stock is left than the total, the result is negative, so it is clamped to 0.
        if (progress < 0) {
            progress = 0;
        }
        mSellProgressView.setText(progress + "%");
        // Animated progress needs API 24 or later. Older devices set the value directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mSellSeekBar.setProgress(progress, true);
        } else {
            mSellSeekBar.setProgress(progress);
        }
        title.setText(data.getSpanTitle());

        // The date label appears only when its text is non-empty. Otherwise it is removed from
        // layout.
        if (!TextUtils.isEmpty(data.getExpireddatetextone())) {
            tvDataLable.setText(data.expireddatetextone);
            tvDataLable.setVisibility(View.VISIBLE);
        } else {
            tvDataLable.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getSubTitle()) && showSale) {
            subTitle.setText(data.getSubTitle());
            subTitle.setVisibility(View.VISIBLE);
        } else {
            subTitle.setVisibility(View.GONE);
        }


        // The monthly sold count appears only when sales are on and the progress bar is off, so
        // the two never show together.
        if (!TextUtils.isEmpty(itemData.getMonthSelled()) && showSale && !showProgress) {
            tvSold.setVisibility(View.VISIBLE);
            tvSold.setText(itemData.getMonthSelled());
        }else {
            tvSold.setVisibility(View.GONE);
        }

        progressbarLayout.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        memberPrice.setVisibility(View.GONE);

        // When there is a plus-member price, it becomes the main price and the regular price is
        // shown small below it. The large price and the market price are hidden.
        if (data.getPlusMemberPrice() > 0) {
            // Prices are in cents. For example, 1999 becomes "¥19.99".
            String memberPriceTxt = String.format(Locale.getDefault(), "¥%.2f", data.getPlusMemberPrice() * 0.01);
            SpannableStringBuilder memberPriceStyle = new SpannableStringBuilder(memberPriceTxt);
            // The spans depend on the text ending in two decimals. Index 0 is the currency sign,
            // which gets minSize - 6. The range from 1 to length - 3 is the whole-number part,
            // which gets maxSize. The last three characters, such as ".99", get minSize.
            memberPriceStyle.setSpan(new AbsoluteSizeSpan(minSize - 6), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            memberPriceStyle.setSpan(new AbsoluteSizeSpan(maxSize), 1, memberPriceStyle.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //加粗
            memberPriceStyle.setSpan(Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 0, memberPriceStyle.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            memberPriceStyle.setSpan(new AbsoluteSizeSpan(minSize), memberPriceStyle.length() - 3, memberPriceStyle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            plusMemberTv.setText(MoneyUtils.format(memberPriceStyle));
            plusLayout.setVisibility(View.VISIBLE);

            // The regular price is formatted the same way but without size spans.
            String originSpan = String.format(Locale.getDefault(), "¥%.2f", data.getPrice() * 0.01);
            SpannableStringBuilder priceSmallSpan = new SpannableStringBuilder(originSpan);
            priceSmall.setText(MoneyUtils.format(priceSmallSpan));
            priceSmall.setVisibility(View.VISIBLE);
            price.setVisibility(View.GONE);
            marketPrice.setVisibility(View.GONE);
        } else {
            // Without a member price, the regular price gets the same currency, whole-number and
            // decimal sizing as the member price above.
            plusLayout.setVisibility(View.GONE);
            priceSmall.setVisibility(View.GONE);
            String priceNew = String.format(Locale.getDefault(), "¥%.2f", + data.getPrice()  * 0.01);
            SpannableStringBuilder priceStyle = new SpannableStringBuilder(priceNew);
            //加粗
            priceStyle.setSpan(Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 0, priceStyle.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceStyle.setSpan(new AbsoluteSizeSpan(minSize - 6), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceStyle.setSpan(new AbsoluteSizeSpan(maxSize), 1, priceStyle.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceStyle.setSpan(new AbsoluteSizeSpan(minSize), priceStyle.length() - 3, priceStyle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(MoneyUtils.format(priceStyle));
            price.setVisibility(View.VISIBLE);

            // The market price is shown struck through only when it is positive.
            if (data.getMarketPrice() > 0) {
                String marketPriceTxt = String.format(Locale.getDefault(), "¥%.2f", data.getMarketPrice() * 0.01);
                SpannableStringBuilder marketPriceStyle = new SpannableStringBuilder(marketPriceTxt);
                marketPriceStyle.setSpan(new StrikethroughSpan(), 0, marketPriceStyle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                marketPrice.setVisibility(View.VISIBLE);
                marketPrice.setText(MoneyUtils.format(marketPriceStyle));
            } else {
                marketPrice.setVisibility(View.GONE);
            }
        }

        // 获取氛围图
        if (data.getAtmosphere() != null && data.getAtmosphere().isSupportedType()
                && !TextUtils.isEmpty(data.getAtmosphere().getLabelText())
                && (data.getAtmosphere().getType() == 1 || data.getAtmosphere().getType() == 3)) {
            // The badge shows only if the atmosphere exists, has a supported type of 1 or 3, has
            // label text and has a badge image. Every other case hides the mask view.
            if (!TextUtils.isEmpty(data.getAtmosphere().getBadgeImage())) {
                mImageMaskView.setVisibility(View.VISIBLE);
                ImageLoader.display(data.getAtmosphere().getBadgeImage(), mImageMaskView);
            } else {
                mImageMaskView.setVisibility(View.GONE);
            }
        } else {
            mImageMaskView.setVisibility(View.GONE);
        }

        // A non-empty invalid image puts a mask over the row and changes the button text. The row
        // stays clickable through this holder in both branches.
        if (!TextUtils.isEmpty(itemData.getInvalidimg())) {
            itemView.setOnClickListener(this);
            btnBuy.setText("去看看");
            mMaskView.setVisibility(View.VISIBLE);
            mMaskView.setImageURI(data.getInvalidimg());
            mMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the mask opens the item's invalid link with two extra query
                    // parameters. It does not open the product detail.
                    Uri.Builder builder = Uri.parse(data.getInvalidLink()).buildUpon();
                    builder.appendQueryParameter("pageName", "找相似");
                    builder.appendQueryParameter("keywordType", "找相似");
                    JumpService.jump(builder.build().toString(), trackId);
                }
            });
        } else {
            btnBuy.setText("去抢购");
            itemView.setOnClickListener(this);
            mMaskView.setVisibility(View.GONE);
        }

        // Returning true consumes the long press, so no click follows it. The callback is optional
        // and gets the holder's index, section and SKU id.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClick != null) {
                    longClick.onSingleLongClick(mIndex, mSection, itemData.getSkuId());
                }
                return true;
            }
        });

        // The mask has its own click listener, so it takes touches over its area. It therefore
        // needs the same long-click handling as the row.
        mMaskView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClick != null) {
                    longClick.onSingleLongClick(mIndex, mSection, itemData.getSkuId());
                }
                return true;
            }
        });

        // 清理标签
        arrow.setVisibility(View.GONE);
        // Old tag views are cleared before adding new ones, because the holder may be recycled
        // from another item.
        if (mTagFlowLayout != null) {
            mTagFlowLayout.removeAllViews();
            if (itemData.getTags() != null && !itemData.getTags().isEmpty()) {
                // On each new row, the expandable check is posted to the arrow's message queue so
                // that it runs after the current layout step. Only then is the arrow shown and the
                // toggle attached.
                mTagFlowLayout.setOnFlowEventListener(new FlowLayout.OnFlowEventListener() {
                    @Override
                    public void onNexRow() {
                        super.onNexRow();
                        arrow.post(new Runnable() {
                            @Override
                            public void run() {
                                // The arrow and the toggle appear only when the flow layout
                                // reports that it can expand. Otherwise the arrow stays hidden.
                                if (mTagFlowLayout.isExpandable()) {
                                    arrow.setVisibility(View.VISIBLE);

                                    ll_tags.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The flag is flipped first and then applied.
                                            // Since open starts true, the first tap passes false
                                            // and shows the down arrow.
                                            if (open){
                                                arrow.setImageResource(R.drawable.arrow_down);
                                                open = false;
                                            }else{
                                                arrow.setImageResource(R.drawable.arrow_up);
                                                open = true;
                                            }
                                            mTagFlowLayout.setOpened(open);
                                        }
                                    });

                                } else {
                                    arrow.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
                // Tags that are null or have empty text are skipped, so the number of chips can be
                // lower than the list size.
                int count = itemData.getTags().size();
                for (int i = 0; i < count; i++) {
                    Tag mTag = itemData.getTags().get(i);
                    if (mTag == null || TextUtils.isEmpty(mTag.text)) continue;
                    LinearLayout tag = TextTagUtils.getTagTextView(itemView.getContext(), mTag.text, mTag.getColor(), mTag.icon);
                    mTagFlowLayout.addView(tag);
                }
            }
        }
        // The product thumbnail is loaded into the image, and the small icon is always hidden for
        // this row type.
        imageView.setImageURI(data.getThumbnail());
        icon.setVisibility(View.GONE);

        // Find-similar opens the similarity screen for this SKU with a fixed page-source extra.
        tvFindSimilar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(itemView.getContext(), SimilarityActivity.class);
                intent.putExtra("skuId", itemData.getSkuId());
                intent.putExtra("page_source","一列铺品");
                itemView.getContext().startActivity(intent);
            }
        });

        // A selected item gets a half-transparent black overlay and the find-similar button.
        // Unselected items have both hidden.
        if (itemData.isSelect()){
            imageMark.setVisibility(View.VISIBLE);
            imageMark.setBackgroundColor(0x80000000);
            tvFindSimilar.setVisibility(View.VISIBLE);
        }else{
            imageMark.setVisibility(View.GONE);
            tvFindSimilar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The jump target is the item's own link if it has one. Otherwise a detail route is built
        // from the biz id and SKU id. Both get the module name (empty if no comment), the page
        // name and the optimize flag.
        if (itemData != null) {
            if (!TextUtils.isEmpty(itemData.getLink())) {
                Uri.Builder builder = Uri.parse(itemData.getLink()).buildUpon();
                builder.appendQueryParameter("module_name_class1", TextUtils.isEmpty(mComment)? "":mComment);
                builder.appendQueryParameter("page_source", mPageName);
                builder.appendQueryParameter("progressOptimize", String.valueOf(progressOptimize));
                JumpService.jump(builder.build().toString(), trackId);
            } else {
                Uri.Builder builder = Uri.parse(RouteMapped.format("/couple-detail?id=%s&productId=%s", itemData.getBizId(), itemData.getSkuId())).buildUpon();
                builder.appendQueryParameter("module_name_class1", TextUtils.isEmpty(mComment)? "":mComment);
                builder.appendQueryParameter("page_source", mPageName);
                builder.appendQueryParameter("progressOptimize", String.valueOf(progressOptimize));
                JumpService.jump(builder.build().toString(), trackId);
            }
        }
        //Track
        String link = TextUtils.isEmpty(itemData.getLink()) ? RouteMapped.format("/couple-detail?id=%s&productId=%s", itemData.getBizId(), itemData.getSkuId()) : itemData.getLink();
        // Tracking rebuilds the link without the extra query parameters, then parses it so that
        // its "id" and "type" values can be recorded as biz_id and biz_type.
        Scheme scheme = Scheme.from(Uri.parse(link));
        HashMap<String, Object> map = new HashMap<>();
        map.put("module_id", TextUtils.isEmpty(mModuleId)? "":mModuleId);
        map.put("home_id", mHomeid);
        map.put("module_name", TextUtils.isEmpty(mComment)? "":mComment);
        map.put("section", mSection);
        map.put("page_name", mPageName);
        map.put("page_link", RouteMapped.format("/index"));
        map.put("index", mIndex);
        map.put("sku_id", itemData.getSkuId());
        map.put("market_price", itemData.getMarketPrice());
        map.put("price", itemData.getPrice());
        map.put("merchant_id",itemData.getMerchantId());
        // These values come from the link's query string and not from the item fields, so with the
        // built detail route, id is the item's biz id.
        map.put("biz_id",scheme.getInt("id"));
        map.put("biz_type",scheme.getInt("type"));
        map.put("member_price",itemData.getMemberprice());
        map.put("module_name_class1", TextUtils.isEmpty(mComment)? "":mComment);
        map.put("module_name_class2", "");
        // Sends every field collected above as one product_click action event.
        TrackEvent.Builder builder = TrackEvent.track();
        builder.value(map);
        Tracker.trackAction("product_click", builder.build());
    }

    /**
     * This must be called before onBindData, which reads all three flags. progress controls
     * showProgress, optimize controls progressOptimize and sale controls showSale.
     */
    public void setButtonStyle(boolean progress, boolean optimize, boolean sale){
        showProgress = progress;
        progressOptimize = optimize;
        showSale = sale;
    }

    /**
     * Optional listener, set through setSingleLongClickListener. A null value means long presses
     * are consumed but nothing else happens.
     */
    public onSingleLongClickListener longClick;
    public interface onSingleLongClickListener {
        /**
         * Gets the index and section from setProperties and the bound item's SKU id.
         */
        void onSingleLongClick(int index, int section, int skuId);
    }
    public void setSingleLongClickListener(onSingleLongClickListener l) {
        longClick = l;
    }
}
