/*
 * Renders a home-page sale block made of a background image, up to four product tiles sized from
 * the screen width, and an hours/minutes/seconds countdown. setSaleData stores the model in
 * itemData, gives the three time boxes one shared rounded background, and rebuilds the tiles.
 * onUpdateUI then reads itemData and server time on each call to refresh the countdown; nothing
 * inside this class calls it, so its owner must. Clicks on the more button and on every tile reach
 * onClick, which jumps to the model's link. When a running sale's countdown runs out, the block
 * posts an event carrying the source id and hides the countdown.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.common.utils.Screen;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.TimeUtil;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.model.ProductModel;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class SaleCountdownLayout extends ConstraintLayout implements View.OnClickListener{

    public Group countdownViewGroup;
    public TextView hourView, minuteView, secondView;
    public TextView moreBtn;
    public LinearLayout productLayout;

    public SimpleImageView bgImageView;
    /**
     * Set only by setSaleData; onClick and onUpdateUI read it, and onClick assumes it is already
     * set.
     */
    public ProductModel itemData;
    public SaleCountdownLayout(Context context) {
        super(context);
        initView(context);
    }

    public SaleCountdownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SaleCountdownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors call this, so every child view field is bound before any other method
     * can run.
     */
    private void initView(Context context) {
        inflate(context, R.layout.layout_model_home_sale_countdown, this);
        bgImageView = findViewById(R.id.bg_view);
        countdownViewGroup = findViewById(R.id.group_countdown_view);
        hourView = findViewById(R.id.tv_time_hour);
        minuteView = findViewById(R.id.tv_time_minute);
        secondView = findViewById(R.id.tv_time_second);
        moreBtn = findViewById(R.id.btn_more);
        productLayout = findViewById(R.id.ll_product_list);
        moreBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The more button and all tiles share this handler, so each click opens the same
        // model-level link, never a per-product one; a null or empty link does nothing.
        if(!TextUtils.isEmpty(itemData.getLink())) {
            JumpService.jump(itemData.getLink());
        }
    }

    public void setSaleData(ProductModel data) {
        itemData = data;

        // The image is loaded only when both the background and its url are non-null; otherwise
        // setAnimImageURI is not called for this model.
        if(data.getBackground() != null && data.getBackground().getUrl() != null) {
            bgImageView.setAnimImageURI(data.getBackground().getUrl(),
                    data.getBackground().getWidth(),
                    data.getBackground().getHeight());
        }
        // A single drawable instance backs all three time boxes, so they always share one color;
        // timeBgColor must be a string Color.parseColor accepts, such as #RRGGBB, or parsing
        // throws.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor(data.getTimeBgColor()));
        gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.dimen_2dp));
        hourView.setBackground(gradientDrawable);
        minuteView.setBackground(gradientDrawable);
        secondView.setBackground(gradientDrawable);
        drawProductList(data);
    }


    private void drawProductList(ProductModel itemData) {
        // The same reduced width is also the target width when the background's height is scaled
        // below.
        int screenWidth = Screen.getInstance().width - DipUtil.dpToPx(getContext(), 14f);

        int margins = DipUtil.dpToPx(getContext(), 3f);
        // Four tiles share what is left after a second 14f reserve and three gaps of margins. For
        // example, with screenWidth 700 and the two DipUtil.dpToPx values at 42 and 9: (700 - 42 - 27)
        // / 4 = 157.75, rounded to 158.
        int productWidth = Math.round((screenWidth - DipUtil.dpToPx(getContext(), 14f) - 3 * margins) / 4f);
        // Tile height is derived from productWidth through the 54 and 78 pair, using the same
        // helper that scales the background from its own width and height.
        int productHeight = Math.round(DipUtil.getRoundedScaledHeight(54, 78, productWidth));
        // Without a background, the strip is made just tall enough for one tile plus 8dp, which
        // puts the tile row's top margin at exactly zero.
        int bgHeight = itemData.getBackground() != null
                ? DipUtil.getRoundedScaledHeight(itemData.getBackground().getWidth(), itemData.getBackground().getHeight(), screenWidth)
                : productHeight + DipUtil.dpToPx(getContext(), 8f);
        // 7dp on each side adds up to the 14dp already taken off screenWidth.
        setPadding(DipUtil.dpToPx(getContext(), 7f), 0, DipUtil.dpToPx(getContext(), 7f), 0);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bgImageView.getLayoutParams();
        layoutParams.height = bgHeight;
        bgImageView.setLayoutParams(layoutParams);

        LayoutParams layoutParams1 = (LayoutParams) productLayout.getLayoutParams();
        // Worked example: bgHeight 300, productHeight 226 and 8dp at 24 give a top margin of 50. A
        // background shorter than a tile plus 8dp makes this margin negative.
        layoutParams1.topMargin = bgHeight - productHeight - DipUtil.dpToPx(getContext(), 8f);
        productLayout.setLayoutParams(layoutParams1);
        // Clearing first keeps repeated setSaleData calls from stacking old tiles next to new
        // ones.
        productLayout.removeAllViews();
        ArrayList<ProductItem> list = itemData.getList();
        // At most four tiles, matching the four-way width split above; with fewer items the
        // remaining slots stay empty.
        int count = Math.min(4, list.size());
        for (int i = 0; i < count; i++) {
            ProductItem productItem = list.get(i);
            SubProductItemView itemView = new SubProductItemView(getContext());
            LayoutParams params = new LayoutParams(productWidth, productHeight);

            // The first tile gets a 7dp left margin and the rest get the 3dp gap, which matches
            // the three gaps counted in productWidth.
            if (i == 0) {
                params.leftMargin = DipUtil.dpToPx(getContext(), 7f);
            }
            if (i > 0) {
                params.leftMargin = margins;
            }
            itemView.setLayoutParams(params);
            itemView.setItemData(productItem);
            productLayout.addView(itemView);
            itemView.setOnClickListener(this);
        }
    }

    /**
     * Does nothing before setSaleData has run. Start time, end time and server time are compared
     * in one unit and then multiplied by 1000 to get the milliseconds passed to
     * TimeUtil.getTimeMillis.
     */
    public void onUpdateUI() {

        if(itemData == null) return;

        long timestamp;
        TimeUtil.TimeResult result;
        // Before the start time it counts down to the start. An empty result in this phase hides
        // the boxes and returns without posting any event. After the start it counts down to the
        // end.
        if (itemData.getSkstarttime() - ServerTimeUtils.getServerTime() > 0) {
            timestamp = itemData.getSkstarttime() * 1000L - ServerTimeUtils.getServerTime() * 1000L; // 到开售的时间
            result = TimeUtil.getTimeMillis(timestamp);
            if (result.isEmpty()) {
                if (countdownViewGroup.getVisibility() != GONE)
                    countdownViewGroup.setVisibility(GONE); // 隐藏倒计时
                return;
            }
        } else {
            timestamp = itemData.getSkendtime() * 1000L - ServerTimeUtils.getServerTime() * 1000L;
            result = TimeUtil.getTimeMillis(timestamp);
        }

        // The event is posted only on the change from shown to GONE, so repeated calls after the
        // end post it once. A later non-empty result, for example after the model is replaced,
        // shows the boxes again.
        if (result.isEmpty()) {
            if (countdownViewGroup.getVisibility() != GONE) {
                HashMap map = new HashMap<>();
                map.put("sourceId", itemData.getSourceId());
                EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_SALE_COUNTDOWN_NEXT_DATA, map));
                countdownViewGroup.setVisibility(GONE); // 隐藏倒计时
            }
        } else {
            if (countdownViewGroup.getVisibility() != VISIBLE)
                countdownViewGroup.setVisibility(VISIBLE); // 显示倒计时
            // Each field is zero-padded to two digits, so 5 becomes "05"; values of 100 or more
            // print in full.
            hourView.setText(String.format(Locale.getDefault(), "%02d", result.hour));
            minuteView.setText(String.format(Locale.getDefault(), "%02d", result.minute));
            secondView.setText(String.format(Locale.getDefault(), "%02d", result.second));
        }
    }

    /**
     * One product tile, inflated from its own layout and filled by setItemData.
     */
    public static class SubProductItemView extends ConstraintLayout {

        public final SimpleImageView imageView;
        public final ImageView plusBg;
        public final TextView plusPriceView;
        public final TextView priceView;


        public SubProductItemView(Context context) {
            super(context);
            View root = inflate(context, R.layout.layout_model_home_sale_countdown_product_item, this);
            imageView = root.findViewById(R.id.iv_thumbnail);
            plusBg = root.findViewById(R.id.plus_bg);
            plusPriceView = root.findViewById(R.id.tv_label);
            priceView = root.findViewById(R.id.tv_price);
        }

        /**
         * Prices are in cents and scaled by 0.01. With a positive plus-member price, the large
         * label shows that price and the small gray line shows "清空价" plus the regular price.
         * Otherwise the large label shows the regular price and the small line shows "原价" plus the
         * struck-through market price in lighter gray. plusBg switches drawable to match the case.
         */
        public void setItemData(ProductItem itemData) {
            imageView.setAnimImageURI(itemData.getThumbnail());
            SpannableStringBuilder priceStr;
            SpannableStringBuilder originPriceStr;
            if (itemData.getPlusMemberPrice() > 0) {
                // For example, 1990 becomes "¥19.90".
                priceStr = new SpannableStringBuilder(String.format(Locale.getDefault(), "¥%.2f", itemData.getPlusMemberPrice() * 0.01f));
                plusBg.setImageResource(R.drawable.ic_home_count_down_plus);
                SpannableStringBuilder plusPriceStrBuild = new SpannableStringBuilder(String.format(Locale.getDefault(), "¥%.2f", itemData.getPrice() * 0.01f));
                priceView.setTextColor(Color.parseColor("#999999"));
                priceView.setText("清空价" + MoneyUtils.format(plusPriceStrBuild));
            } else {
                priceStr = new SpannableStringBuilder(String.format(Locale.getDefault(), "¥%.2f", itemData.getPrice() * 0.01f));
                plusBg.setImageResource(R.drawable.ic_home_count_down);
                originPriceStr = new SpannableStringBuilder(String.format(Locale.getDefault(), "¥%.2f", itemData.getMarketPrice() * 0.01f));
                SpannableStringBuilder originStrBuild = new SpannableStringBuilder("原价" + MoneyUtils.format(originPriceStr));
                originStrBuild.setSpan(new StrikethroughSpan(), 0, originStrBuild.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceView.setTextColor(Color.parseColor("#cccccc"));
                priceView.setText(originStrBuild);
            }
            // The span indices assume the "¥%.2f" shape. For "¥19.90", index 0 (¥) is 10dp, "19"
            // (index 1 to length-3) is 12dp, and the last three characters ".90" are 10dp, with
            // the whole string bold. A locale decimal comma keeps the same length, so the indices
            // still hold.
            priceStr.setSpan(new AbsoluteSizeSpan(DipUtil.dpToPx(getContext(), 10f)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceStr.setSpan(new AbsoluteSizeSpan(DipUtil.dpToPx(getContext(), 12f)), 1, priceStr.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceStr.setSpan(new AbsoluteSizeSpan(DipUtil.dpToPx(getContext(), 10f)), priceStr.length() - 3, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceStr.setSpan(new StyleSpan(Typeface.BOLD), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            plusPriceView.setText(MoneyUtils.format(priceStr));
        }
    }
}
