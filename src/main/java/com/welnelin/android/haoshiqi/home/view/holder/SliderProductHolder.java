/*
 * Renders a home-page module as a horizontal, non-scrolling row of products laid over an optional
 * full-width background image, with an optional "more" entry. The constructor builds the view tree
 * and then binds the first model. Later binds go through onBindData, which restyles the frame and
 * card from the model's margins and background, then hands the product list and tracking values to
 * the nested adapter. The holder's home id and section must be set through setProperties before a
 * bind for the adapter to receive them. The adapter routes and reports product taps, and the
 * holder handles the more button itself.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.platform.router.Scheme;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.VippriceView;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.ImageInfo;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.model.ProductModel;
import com.welnelin.android.haoshiqi.home.view.adapter.ProductMultiColumnAdapter;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Acts as a click listener only for the more button; product taps reach InnerAdapter.onItemClick
 * instead.
 */
public class SliderProductHolder extends MultiTypeHolder<ProductModel> implements View.OnClickListener {
    public boolean created = false;
    public LinearLayout mScrollView;
    public CardView mCardView;
    public View mMarginLeftView;
    public View mMoreBtn;
    public ImageView mMoreIconView;
    public SimpleImageView mBackgroundImageView;

    public VippriceView memberprice;
    public TextView marketprice;

    public RecyclerView mRecyclerView;
    public LinearLayoutManager mLayoutManager;
    public InnerAdapter mListAdapter;


    public JSONObject mProperties = new JSONObject();
    /**
     * Home id and section are copied into the adapter on each bind. Both stay 0 until
     * setProperties runs, which includes the bind made inside the constructor.
     */
    public int mHomeid;
    public int mSection;

    public SliderProductHolder(View itemView, ProductModel data) {
        super(itemView, data);

        // Inflated without a parent so it can be added to the item frame afterwards, above the
        // background image.
        mScrollView = (LinearLayout) View.inflate(itemView.getContext(), R.layout.layout_model_home_slider_product, null);
        mScrollView.setHorizontalScrollBarEnabled(false);

        mMarginLeftView = mScrollView.findViewById(R.id.margin_left_view);

        mCardView = mScrollView.findViewById(R.id.card_view);
        mMoreBtn = mScrollView.findViewById(R.id.layout_more);
        mMoreIconView = mScrollView.findViewById(R.id.iv_more_icon);
        mMoreBtn.setOnClickListener(this);

        memberprice = mScrollView.findViewById(R.id.member_price);
        marketprice = mScrollView.findViewById(R.id.tv_market_price);
        mRecyclerView = mScrollView.findViewById(R.id.rv_product_list);
        // The row sits inside the outer feed, so it takes no focus and no part in nested
        // scrolling. Fixed size lets adapter changes skip resizing the RecyclerView itself.
        mRecyclerView.setAnimationCacheEnabled(false);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        //横向排列，禁止滚动
        mLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };

        mRecyclerView.setLayoutManager(mLayoutManager);

        mListAdapter = new InnerAdapter(itemView.getContext());
        mRecyclerView.setAdapter(mListAdapter);

        // The item view must be a FrameLayout or this cast throws ClassCastException. Later
        // children draw on top, so the background image is added first and the product row second.
        FrameLayout container = (FrameLayout) itemView;
        mBackgroundImageView = new SimpleImageView(itemView.getContext());
        container.addView(mBackgroundImageView);

        // Read after addView, when the FrameLayout has already supplied default params. The width
        // is fixed to the screen width in pixels, not the container width.
        ViewGroup.LayoutParams params = mBackgroundImageView.getLayoutParams();
        params.width = itemView.getResources().getDisplayMetrics().widthPixels;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mBackgroundImageView.setLayoutParams(params);

        container.addView(mScrollView);
        // Binds immediately, before any setProperties call, so the adapter starts with home id and
        // section 0.
        onBindData(data);
    }

    /**
     * Restyles the frame and card for one model: outer margins, card shape, background image and
     * more button. A null model takes every no-background, no-more path and gives a margin-free
     * flat card.
     */
    private void initView(ProductModel itemData) {
        FrameLayout container = (FrameLayout) itemView;
        // Fresh params replace whatever the parent set. Margins arrive in dp and are converted,
        // and zero or negative values mean no margin. The single left-right value serves both
        // sides, e.g. 12 on a density-3 screen gives 36 px on each side.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (itemData != null) {
            containerParams.topMargin = itemData.getMarginTop() > 0 ? DipUtil.dpToPx(itemView.getContext(), itemData.getMarginTop()) : 0;
            containerParams.bottomMargin = itemData.getMarginBottom() > 0 ? DipUtil.dpToPx(itemView.getContext(), itemData.getMarginBottom()) : 0;
            containerParams.leftMargin = itemData.getMarginLeftRight() > 0 ? DipUtil.dpToPx(itemView.getContext(), itemData.getMarginLeftRight()) : 0;
            containerParams.rightMargin = itemData.getMarginLeftRight() > 0 ? DipUtil.dpToPx(itemView.getContext(), itemData.getMarginLeftRight()) : 0;
        }
        container.setLayoutParams(containerParams);
        container.setBackgroundColor(Color.WHITE);

        LinearLayout.LayoutParams cardViewParams = (LinearLayout.LayoutParams) mCardView.getLayoutParams();
        LinearLayout.LayoutParams marginLeftViewParams = (LinearLayout.LayoutParams) mMarginLeftView.getLayoutParams();

        // With no background URL the card is flattened: no shadow, square corners and no margins.
        // The spacer view is also hidden, so the product row fills the frame.
        if (itemData == null || itemData.getBackground() == null || TextUtils.isEmpty(itemData.getBackground().getUrl())) {
            int marginLeft = (int) DipUtil.dpToPxFloat(itemView.getContext(), 5f);

            marginLeftViewParams.width = 0;
            marginLeftViewParams.leftMargin = marginLeft;
            mMarginLeftView.setLayoutParams(marginLeftViewParams);
            mMarginLeftView.setVisibility(View.GONE);

            mCardView.setCardElevation(0);
            mCardView.setRadius(0);
            cardViewParams.leftMargin = 0;
            cardViewParams.topMargin = 0;
            cardViewParams.rightMargin = 0;
            cardViewParams.bottomMargin = 0;
            mCardView.setLayoutParams(cardViewParams);
        } else {
            // With a background the card floats over the image. At density 2 this gives leftMargin
            // 30 px, top 30/5 = 6 px, bottom 30/3 = 10 px and radius 6 px. The right margin of -6
            // px pushes the card's right edge and its rounded corners past the row's right bound.
            int leftMargin = (int)DipUtil.dpToPxFloat(itemView.getContext(), 15f);
            marginLeftViewParams.width = (int) DipUtil.dpToPxFloat(itemView.getContext(), 0);
            mMarginLeftView.setLayoutParams(marginLeftViewParams);
            mMarginLeftView.setVisibility(View.VISIBLE);

            mCardView.setCardElevation(DipUtil.dpToPxFloat(itemView.getContext(), 2f));
            mCardView.setRadius(DipUtil.dpToPxFloat(itemView.getContext(), 3f));
            cardViewParams.leftMargin = leftMargin;
            cardViewParams.topMargin = leftMargin / 5;
            cardViewParams.rightMargin = (int) - mCardView.getRadius();
            cardViewParams.bottomMargin = leftMargin / 3;
            mCardView.setLayoutParams(cardViewParams);
        }

        //show background data
        if (itemData != null && itemData.getBackground() != null && !TextUtils.isEmpty(itemData.getBackground().getUrl())) {
            ImageInfo imageInfo = itemData.getBackground();

            if (mBackgroundImageView != null) {
                mBackgroundImageView.setAnimImageURI(imageInfo.getUrl());
            }
        } else {
            // Resource id 0 is passed when there is no URL, so an image from an earlier bind is
            // not left behind a now flat card.
            if (mBackgroundImageView != null) {
                mBackgroundImageView.setImageResource(0);
            }
        }

        // The more button needs an image, an image URL and a link. If any of them is missing the
        // button is hidden, which also keeps onClick from running without a link.
        if (itemData == null || itemData.getMore() == null || itemData.getMore().getImage() == null || TextUtils.isEmpty(itemData.getMore().getImage().getUrl()) || TextUtils.isEmpty(itemData.getMore().getLink())) {
            mMoreBtn.setVisibility(View.GONE);
        } else {
            mMoreBtn.setVisibility(View.VISIBLE);
            ImageUtils.getInstance().displayImage(mMoreIconView, itemData.getMore().getImage().getUrl());
        }
    }


    /**
     * A null or empty list yields an empty map. Each loop pass reads the first product and
     * rewrites the same keys, so the map holds the module fields plus the first product's fields,
     * however many products there are. biz_type is 2 for type "pin" and 1 otherwise.
     */
    @Override
    public HashMap<String, Object> getTrackData() {

        HashMap<String, Object> properties = new HashMap<>();
        if(itemData.getList()!=null && !itemData.getList().isEmpty() ){
            for (int i = 0; i < itemData.getList().size(); i++) {

                ProductItem product = itemData.getList().get(0);
                properties.put("page_link", RouteMapped.format("/index"));
                properties.put("module_id", itemData.getId());
                properties.put("module_name", itemData.getComment());
                properties.put("section", itemData.getPosition());
                properties.put("index", product.modulePosition);
                properties.put("biz_id", product.getBizId());
                properties.put("biz_type", product.getType().equals("pin") ? 2 : 1);
                properties.put("sku_id", product.getSkuId());
                properties.put("sku_name", product.getName());
                properties.put("merchant_id", product.getMerchantId());
                properties.put("start_time", ServerTimeUtils.getServerTime());

            }
         }

        return  properties;

    }

    /**
     * Only the more button has this listener. Its link is non-empty whenever the button is
     * visible, as initView decides.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_more) {
            JumpService.jump(itemData.getMore().getLink());
        }
    }

    /**
     * Stores values for the next bind only; the adapter is not updated until onBindData runs
     * again.
     */
    public void setProperties(int homeid, int section) {
        mHomeid = homeid;
        mSection = section;
    }

    /**
     * A null model returns before any view is touched and leaves the previous products shown.
     * Otherwise the layout is restyled while created is false, the adapter gets its data, and the
     * row is asked to lay out again.
     */
    @Override
    public void onBindData(ProductModel itemData) {
        super.onBindData(itemData);
        if (itemData == null) return;
        if (!created) {
            initView(itemData);
        }

        if (itemData != null) {
            mListAdapter.setTrackId(itemData.getId());
            mListAdapter.setFlowCode(itemData.getFlowCode());
            mListAdapter.setDataList(itemData.getList());
            // Runs after setDataList has already notified the change. The order does not matter
            // because these values are only read when an item is tapped.
            mListAdapter.setProperties(mHomeid, mSection, itemData.getComment(), itemData.getId());
            mScrollView.requestLayout();
        }
    }


    /**
     * Static, so it holds no reference to the outer holder; everything it needs is pushed in
     * through its setters. Items are drawn by ProductMultiColumnAdapter.ViewHolder with the slider
     * item layout, and taps come back through onItemClick.
     */
    public static class InnerAdapter extends RecyclerView.Adapter<ProductMultiColumnAdapter.ViewHolder> implements ProductMultiColumnAdapter.OnItemClickListener {

        public ArrayList<String> flowCode;

        public LayoutInflater inflater;
        /**
         * The adapter owns this copy of the model's list, and setDataList replaces it wholesale.
         */
        public ArrayList<ProductItem> mDataList = new ArrayList();

        public int mHomeid;
        public int mSection;
        public String mComment;
        public String mModuleId;
        public String trackId;

        public InnerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Ignores a null item. Otherwise it opens the item's own link, or a couple-detail route
         * when the link is empty, adding the module name and a home page source as query
         * parameters and passing trackId along. A banner_click event and then a product_click
         * event are reported.
         */
        @Override
        public void onItemClick(int position, ProductItem data) {
            if (data != null) {
                if (!TextUtils.isEmpty(data.getLink())) {
                    Uri.Builder builder = Uri.parse(data.getLink()).buildUpon();
                    builder.appendQueryParameter("module_name_class1", mComment);
                    builder.appendQueryParameter("page_source", "首页");
                    JumpService.jump(builder.build().toString(), trackId);
                } else {
                    // Example: bizId 12 and skuId 34 give /couple-detail?id=12&productId=34
                    // through RouteMapped.format, and the two extra parameters are appended after
                    // that.
                    Uri.Builder builder = Uri.parse(RouteMapped.format("/couple-detail?id=%s&productId=%s", data.getBizId(), data.getSkuId())).buildUpon();
                    builder.appendQueryParameter("module_name_class1", mComment);
                    builder.appendQueryParameter("page_source", "首页");
                    JumpService.jump(builder.build().toString(), trackId);
                }

                HashMap<String, Object> bannerProperties = new HashMap<>();
                bannerProperties.put("module_id",mModuleId);
                bannerProperties.put("home_id",mHomeid);
                bannerProperties.put("module_name",mComment);
                bannerProperties.put("banner_name","");
                bannerProperties.put("section",mSection);
                bannerProperties.put("page_name", "首页");
                bannerProperties.put("page_link", RouteMapped.format("/index"));
                bannerProperties.put("index", position);
                bannerProperties.put("banner_link",data.getLink());
                bannerProperties.put("module_name_class1",TextUtils.isEmpty(mComment)?"":mComment);
                bannerProperties.put("module_name_class2","");
                Timber.d("滑动铺品运营位上报==%s",bannerProperties);
                TrackEvent.Builder trackEvent = TrackEvent.track();
                trackEvent.value(bannerProperties);
                Tracker.trackAction("banner_click", trackEvent.build());

                // Parsed from the same target but without the appended parameters. biz_id and
                // biz_type in product_click come from this scheme's id and type values, not from
                // the item.
                Scheme scheme = Scheme.from(Uri.parse(!TextUtils.isEmpty(data.getLink()) ? data.getLink()
                        : RouteMapped.format("/couple-detail?id=%s&productId=%s", data.getBizId(), data.getSkuId())));
                HashMap<String, Object> productProperties = new HashMap<>();
                productProperties.put("module_id",mModuleId);
                productProperties.put("home_id",mHomeid);
                productProperties.put("module_name",mComment);
                productProperties.put("section",mSection);
                productProperties.put("page_name", "首页");
                productProperties.put("page_link", RouteMapped.format("/index"));
                productProperties.put("index", position);

                productProperties.put("sku_id",data.getSkuId());
                productProperties.put("market_price",data.getMarketPrice());
                productProperties.put("price",data.getPrice());
                productProperties.put("merchant_id",data.getMerchantId());
                productProperties.put("biz_id", scheme.getInt("id"));
                productProperties.put("biz_type", scheme.getInt("type"));
                productProperties.put("member_price",data.getMemberprice());
                productProperties.put("module_name_class1",TextUtils.isEmpty(mComment)?"":mComment);
                productProperties.put("module_name_class2","");
                TrackEvent.Builder productTrackEvent = TrackEvent.track();
                productTrackEvent.value(productProperties);
                Tracker.trackAction("product_click", productTrackEvent.build());
            }
        }

        /**
         * Copies instead of keeping the caller's list, so later edits to the model's list don't
         * show until the next call. Null or empty input leaves the row empty, and every call
         * rebinds all items.
         */
        public void setDataList(ArrayList<ProductItem> dataList) {
            mDataList.clear();
            if (dataList != null && !dataList.isEmpty()) {
                mDataList.addAll(dataList);
            }
            notifyDataSetChanged();
        }

        public void setFlowCode(ArrayList<String> flowCode) {
            this.flowCode = flowCode;
        }

        public void setProperties(int homeid, int section, String comment, String moduleId) {
            mHomeid = homeid;
            mSection = section;
            mComment = comment;
            mModuleId = moduleId;
        }

        public void setTrackId(String id) {
            trackId = id;
        }

        @Override
        public void onBindViewHolder(@NonNull ProductMultiColumnAdapter.ViewHolder holder, int position) {
            holder.onBindData(mDataList.get(position));
        }

        @NonNull
        @Override
        public ProductMultiColumnAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached, as RecyclerView
            // requires. Each new holder reports taps to this adapter.
            ProductMultiColumnAdapter.ViewHolder holder = new ProductMultiColumnAdapter.ViewHolder(
                    inflater.inflate(R.layout.layout_model_home_item_product_slider, parent, false));
            holder.setOnItemClickListener(this);
            return holder;
        }
    }

}
