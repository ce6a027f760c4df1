/*
 * Renders a home-page block of recommended products as a vertical list nested inside the holder's
 * FrameLayout. The constructor builds a RecyclerView with a linear layout and an InnerAdapter, and
 * each onBindData hands the model's product list to that adapter, which refreshes its rows. Each
 * row's ViewHolder looks up its views on its first bind. It then formats the title, a
 * struck-through market price and a two-size group price. The row's click opens the product detail
 * screen and records a tracking action, but only while the product can be bought.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.home.model.DataModel;
import com.welnelin.android.haoshiqi.home.model.NewRecProduct;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 精选推荐
 */
@Deprecated
public class NewRecProductHolder extends MultiTypeHolder<DataModel<NewRecProduct>>  {
    public RecyclerView mRecyclerView;
    public InnerAdapter mInnerAdapter;
    /**
     * Pixel sizes for the price's decimal part (minSize) and main part (maxSize), shared by every
     * instance; zero means not yet computed.
     */
    public static int minSize = 0;
    public static int maxSize = 0;

    public NewRecProductHolder(View view, DataModel<NewRecProduct> itemData) {
        super(view);
        // Only a FrameLayout is accepted because the nested list is added to it as a child and it
        // is given FrameLayout layout params.
        if (!(view instanceof FrameLayout)) {
            throw new IllegalArgumentException("unsupported view type: " + view.getClass());
        }
        this.itemData = itemData;
        // 12sp and 27sp are converted once, using the density of whichever context constructs the
        // first holder; later holders reuse the stored pixels.
        if (minSize <= 0) {
            minSize = DipUtil.spToPx(view.getContext(), 12);
        }
        if (maxSize <= 0) {
            maxSize = DipUtil.spToPx(view.getContext(), 27);
        }
        FrameLayout frameLayout = (FrameLayout) view;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The model's margins are dp values converted to pixels; without a model the params keep
        // zero margins.
        if (this.itemData != null) {
            lp.topMargin = DipUtil.dpToPx(view.getContext(), itemData.getMarginTop());
            lp.bottomMargin = DipUtil.dpToPx(view.getContext(), itemData.getMarginBottom());
        }
        frameLayout.setLayoutParams(lp);
        mRecyclerView = new RecyclerView(view.getContext());
        mRecyclerView.setAnimationCacheEnabled(false);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        // The inner list takes no part in nested scrolling with its parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter starts from the model given at construction; a null model leaves it with no
        // data and an item count of zero.
        mInnerAdapter = new InnerAdapter(view.getContext(), this.itemData != null ? this.itemData.getList() : null);
        mRecyclerView.setAdapter(mInnerAdapter);
        frameLayout.addView(mRecyclerView);
    }

    @Override
    public void onUpdateData() {
        super.onUpdateData();
    }

    @Override
    public void onBindData(DataModel<NewRecProduct> dataModel) {
        super.onBindData(dataModel);
        // A null model leaves the rows already shown untouched.
        if (dataModel == null) {
            return;
        }
        if (mInnerAdapter != null) {
            mInnerAdapter.setProductData(dataModel.getList());
        }
    }

    /**
     * Adapter over its own copy of the product list; every row uses the same layout, so no view
     * types are defined.
     */
    public class InnerAdapter extends RecyclerView.Adapter<InnerAdapter.ViewHolder> {

        public ArrayList<NewRecProduct> data;
        public LayoutInflater inflater;


        public InnerAdapter(Context context, ArrayList<NewRecProduct> data) {
            this.inflater = LayoutInflater.from(context);
            // Because the list is copied, later changes to the caller's list are not seen until
            // setProductData is called.
            this.data = data != null ? new ArrayList<>(data) : null;
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        /**
         * Replaces the contents in place; a null argument leaves an empty list.
         * notifyDataSetChanged runs inside this call, right after the contents change.
         */
        public void setProductData(ArrayList<NewRecProduct> data) {
            // The list is created here when the constructor left it null, so the clear and addAll
            // below always have a list to work on.
            if (this.data == null) {
                this.data = new ArrayList<>();
            }
            this.data.clear();
            if (data != null) {
                this.data.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // data is non-null whenever a row is bound, since getItemCount reports zero while it
            // is null.
            holder.onBindData(data.get(position));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_model_home_item_new_recommend,
                    parent, false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public SimpleImageView imageView;
            public SimpleImageView icon;
            public TextView title;
            public TextView subTitle;
            public TextView marketPrice;
            public TextView price;
            public TextView btnBuy;
            public AppCompatSeekBar mSellSeekBar;
            public TextView mSellProgressView;
            public NewRecProduct itemData;
            /**
             * Set after the first bind so the findViewById lookups run once per row view rather
             * than on every rebind of a recycled row.
             */
            public boolean created = false;

            public ViewHolder(View itemView) {
                super(itemView);
            }

            public void onBindData(NewRecProduct data) {
                this.itemData = data;
                if (!created) {
                    imageView = itemView.findViewById(R.id.iv_prod_pic);
                    icon = itemView.findViewById(R.id.iv_icon);
                    title = itemView.findViewById(R.id.tv_title);
                    subTitle = itemView.findViewById(R.id.tv_sub_title);
                    marketPrice = itemView.findViewById(R.id.tv_market_price);
                    price = itemView.findViewById(R.id.tv_price);
                    btnBuy = itemView.findViewById(R.id.btn_buy);
                    mSellProgressView = itemView.findViewById(R.id.tv_progress);
                    mSellSeekBar = itemView.findViewById(R.id.sb_progress);
                    // The seek bar is disabled so it only displays progress, and its range is 0 to
                    // 100 so the value reads as a percentage.
                    mSellSeekBar.setEnabled(false);
                    mSellSeekBar.setMax(100);
                    created = true;
                }
                // The label and bar are set to the fixed value 50 on every bind, whatever the
                // product.
                mSellProgressView.setText("已抢50%");
                // The animated setProgress overload exists only from API 24 (N); older devices set
                // the value without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mSellSeekBar.setProgress(50, true);
                } else {
                    mSellSeekBar.setProgress(50);
                }
                title.setTextSize(14);
                title.setText(data.getSpanCoupleTitle());
                if (!TextUtils.isEmpty(data.getSubTitle())) {
                    subTitle.setText(data.getSubTitle());
                    subTitle.setVisibility(View.VISIBLE);
                } else {
                    subTitle.setVisibility(View.GONE);
                }
                // Prices are held in hundredths: a market price of 1999 becomes 19.99 and shows as
                // ¥19.99, with a strike through the whole string.
                String priceStr = String.format(Locale.getDefault(), "¥%.2f", data.getMarketPrice()*0.01);
                SpannableStringBuilder ssb = new SpannableStringBuilder(priceStr);
                ssb.setSpan(new StrikethroughSpan(), 0, ssb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                marketPrice.setText(ssb);

                // The last three characters are the decimal separator and two decimals. For a
                // group price of 1234 the text is ¥12.34 with length 6: ¥12 gets the large size,
                // 12 is bold, and .34 gets the small size.
                priceStr = String.format(Locale.getDefault(), "¥%.2f",data.getCouplePrice()*0.01);
                ssb = new SpannableStringBuilder(priceStr);
                ssb.setSpan(new AbsoluteSizeSpan(maxSize), 0, ssb.length() - 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 1, ssb.length() - 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new AbsoluteSizeSpan(minSize), ssb.length() - 3, ssb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                price.setText(ssb);
                // A recycled row may carry a listener from an earlier buyable product, so the
                // sold-out branch clears it and switches to the grey button.
                if (itemData.isCanBought()) {
                    itemView.setOnClickListener(this);
                    btnBuy.setText("去抢购");
                    btnBuy.setBackgroundResource(R.drawable.bg_home_new_recommend_buy);
                } else {
                    itemView.setOnClickListener(null);
                    btnBuy.setText("已抢光");
                    btnBuy.setBackgroundResource(R.drawable.bg_home_new_recommend_buy_gray);
                }
                // The default picture is set first so a recycled row starts from it, not from the
                // previous product's image, before the new URI is applied.
                imageView.setImageResource(R.drawable.ic_product_default);
                imageView.setAnimImageURI(data.getSkuPic());
                if (!TextUtils.isEmpty(data.getSubImage())) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setAnimImageURI(data.getSubImage());
                } else {
                    icon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                // This repeats the buyable check even though the listener is only attached to
                // buyable rows.
                if (itemData != null && itemData.isCanBought()) {
                    TrackSPM.setAreaIfEmpty("rec_pin_activites", true);
                    Intent intent = new Intent(itemView.getContext(), ProductDetailActivity.class);
                    intent.putExtra("activity_id", itemData.getPinActivitiesId());
                    intent.putExtra("page_source", "新品推荐");
                    // A non-Activity context has no task of its own, so NEW_TASK is needed to
                    // start the detail screen from it.
                    if (!(itemView.getContext() instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    itemView.getContext().startActivity(intent);

                    // The tracking action carries only the activity id, converted to a string.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("activityId", String.valueOf(itemData.getPinActivitiesId()));
                    Tracker.trackAction("home_jingxuantuijian", map);
                }
            }
        }
    }
}
