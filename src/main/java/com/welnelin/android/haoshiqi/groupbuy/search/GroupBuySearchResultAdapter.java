/*
 * Feeds a search-result list built from four stacked sections. First come the module rows
 * (category, banner, correction) from mModuleData, then the group-buy products or a single
 * empty-placeholder row. When recommendations exist, a header row and one row per recommended
 * product follow, and an optional footer comes last. getItemCount, getItemViewType and
 * onBindViewHolder all derive positions from the same section sizes, so an offset changed in one
 * must change in all three. onResume and onPause start and stop a once-per-second timer that asks
 * every live product holder to refresh itself on the main thread.
 */
package com.welnelin.android.haoshiqi.groupbuy.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.list.FooterHolder;
import com.welnelin.android.haoshiqi.groupbuy.holder.GroupBuyListHeaderHolder;
import com.welnelin.android.haoshiqi.groupbuy.holder.GroupBuyProductHolder;
import com.welnelin.android.haoshiqi.groupbuy.search.holder.SearchResultCategoryHolder;
import com.welnelin.android.haoshiqi.groupbuy.search.model.TypeModel;
import com.welnelin.android.haoshiqi.groupbuy.search.widget.SearchCorrectionHolder;
import com.welnelin.android.haoshiqi.home.model.Banner;
import com.welnelin.android.haoshiqi.home.model.DataModel;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.view.holder.BannerHolder;
import com.welnelin.android.haoshiqi.home.view.holder.RecommendProductHolder;
import com.welnelin.android.haoshiqi.model.GroupBuyGoodsModel;
import com.welnelin.android.haoshiqi.model.GroupBuyModel;
import com.welnelin.android.haoshiqi.search.RecommHeadHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class GroupBuySearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_CATEGORY = 1;
    public final static int TYPE_BANNER = 2;
    public final static int TYPE_FOOTER = 4;
    public final static int TYPE_MAYLIKE_HEAD = 5;
    public final static int TYPE_CORRECTION = 6;
    public boolean mShowSearch = true;

    /**
     * Module rows in display order; each entry's type becomes that row's view type.
     */
    public ArrayList<TypeModel<?>> mModuleData = new ArrayList<>();
    public ArrayList<GroupBuyGoodsModel> mProductList = new ArrayList<>();
    public String viewId;
    public String category;
    public LayoutInflater inflater;
    public FooterHolder mFooterHolder;
    public HashMap<String, Object> mPreperties;
    public String mPageSource;
    public String trackId;
    public ArrayList<ProductItem> mRecommendList = new ArrayList<>();
    public Timer timer;

    /**
     * Main-thread handler so the timer's refresh runs on the UI thread, where views may be
     * touched.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    public boolean correctionShow = true;
    /**
     * Every product holder this adapter has created, held weakly so the timer can refresh them
     * without keeping discarded holders alive. It is read under lock in the timer callback.
     */
    public ArrayList<WeakReference<GroupBuyProductHolder>> mProductHolderList = new ArrayList<WeakReference<GroupBuyProductHolder>>();
    public final Object lock = new Object();

    public GroupBuySearchResultAdapter(Context context, boolean isShowSearch, String viewId) {
        this.inflater = LayoutInflater.from(context);
        this.mShowSearch = isShowSearch;
        this.viewId = viewId;
    }

    public boolean isShowFooter = false;
    public boolean isShowRecomm = false;
    /**
     * Footer state code, handed to the footer holder as text.
     */
    public int footerType = -9001;

    public int getFooterType() {
        return footerType;
    }

    @Override
    public int getItemCount() {
        // Example: 2 module rows, no products, 3 recommendations and the footer on give 2 + 1 + 4
        // + 1 = 8 rows. An empty product list still takes one placeholder row.
        if (!isShowFooter) {
            return mModuleData.size()
                    + (mProductList.size() > 0 ? mProductList.size() : 1)
                    + getRecommendCount();
        } else {
            return mModuleData.size() + (mProductList.size() > 0 ? mProductList.size() : 1) + getRecommendCount() + 1;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The footer is checked first so the last row is always the footer whenever it is shown.
        if (isShowFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }

        if (position < mModuleData.size()) {
            return mModuleData.get(position).type;
        } else if (position < (mModuleData.size() + (mProductList.size() > 0 ? mProductList.size() : 1))) {
            // -101 marks the placeholder row for an empty product list and -100 a real product.
            // Both fall to the default case in onCreateViewHolder.
            if (mProductList.size() <= 0) {
                return -101;
            } else {
                return -100;
            }
        } else if (getRecommendCount() > 0 && position == (mModuleData.size() + (mProductList.size() > 0 ? mProductList.size() : 1))) {
            // The first row after the product section is the recommendation header; in the 8-row
            // example that is position 3.
            return TYPE_MAYLIKE_HEAD;
        }

        // Every remaining row is a recommended product.
        return -103;
    }

    /**
     * 获取对应viewtype 的module 数据
     */
    private TypeModel<?> getItemViewData(int viewType) {
        // Returns the first module with the given type, or null. It is used only when creating
        // holders, which take their data at construction.
        for ( TypeModel<?> typeModel : mModuleData) {
            if (typeModel.type == viewType) {
                return typeModel;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TypeModel<?> typeModel = null;
        switch (viewType) {
            case TYPE_CATEGORY:
                typeModel = getItemViewData(viewType);
                // The category list is handed over at creation and bound again in
                // onBindViewHolder. A missing module gives the holder null.
                SearchResultCategoryHolder categoryHolder = new SearchResultCategoryHolder(new FrameLayout(parent.getContext()), typeModel != null ? (ArrayList<String>) typeModel.getData() : null, viewId);
                return categoryHolder;
            case TYPE_BANNER:
                typeModel = getItemViewData(viewType);
                // Falls back to a fixed tracking id when setBannerTrackId has not supplied one.
                BannerHolder bannerHolder = new BannerHolder(new LinearLayout(parent.getContext()), typeModel != null ? (DataModel<Banner>) typeModel.getData() : null, !TextUtils.isEmpty(this.trackId) ? this.trackId : "clcik_b_search_banner");
                return bannerHolder;
            case TYPE_FOOTER:
                // The footer holder is kept so showFooterView can rebind it without a full
                // refresh.
                mFooterHolder = new FooterHolder(inflater.inflate(R.layout.layout_model_footer, null),"");
                return mFooterHolder;
            case TYPE_MAYLIKE_HEAD:
                return new RecommHeadHolder(inflater.inflate(R.layout.item_recommend_header, null));
            case TYPE_HEADER:
            // Header and correction types both get a correction holder.
            case TYPE_CORRECTION:
                SearchCorrectionHolder searchCorrectionHolder = new SearchCorrectionHolder(new LinearLayout(parent.getContext()));
                return searchCorrectionHolder;
            case -103:
                return new RecommendProductHolder(inflater.inflate(R.layout.layout_model_recommend_item_product_2, null), "c_pdref");
            default:
                // The default case covers both -100 and -101, so the placeholder row is also a
                // product holder, bound with null data. Each new product holder is registered for
                // the timer refresh.
                GroupBuyProductHolder productHolder = new GroupBuyProductHolder(inflater.inflate(R.layout.item_group_buy_list, null), "c_pdr2", null);
                mProductHolderList.add(new WeakReference<GroupBuyProductHolder>(productHolder));
                return productHolder;
        }
    }


    private int getRecommendCount() {
        // Adds one for the header row when the list has items, so 3 recommendations count as 4
        // rows; an empty or null list counts 0.
        return mRecommendList != null && !mRecommendList.isEmpty() ? (mRecommendList.size() + 1) : 0;
    }

    @Override
    public long getItemId(int position) {
        if (isShowFooter
                && position == getItemCount() - 1) {
            // Fixed id for the footer row; every other row uses the superclass id.
            return 9999;
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupBuyListHeaderHolder) {
            // 头部无需绑定数据
        } else if (holder instanceof SearchResultCategoryHolder) {
            SearchResultCategoryHolder categoryHolder = (SearchResultCategoryHolder) holder;
            categoryHolder.setSelectedCategory(category);
            categoryHolder.onBindData(mModuleData.get(position).getData());
        } else if (holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) holder;
            bannerHolder.onBindData(mModuleData.get(position).getData());
        } else if (holder instanceof GroupBuyProductHolder) {
            GroupBuyProductHolder productHolder = (GroupBuyProductHolder) holder;
            productHolder.setProperties(mPreperties, position, mPageSource);
            // The product index is the position minus the module rows, so position 3 with 2
            // modules reads product 1. With no products the holder gets null.
            productHolder.onBindData(mProductList.size() > 0 ? mProductList.get(!mModuleData.isEmpty() ? position - mModuleData.size() : position) : null);
        } else if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).onBindData(String.valueOf(footerType));
        } else if (holder instanceof RecommendProductHolder) {
            RecommendProductHolder recommendProductHolder = (RecommendProductHolder) holder;
            recommendProductHolder.enableLongClick(false);
            recommendProductHolder.setButtonStyle(true, true);
            // The index skips the modules, the product section and the header. In the 8-row
            // example, position 4 maps to recommendation 0 and position 6 to recommendation 2.
            recommendProductHolder.onBindData(mRecommendList.get(
                        position - mModuleData.size()
                            - (mProductList.size() > 0 ? mProductList.size() : 1)
                            - (getRecommendCount() > 0 ? 1 : 0)));
            recommendProductHolder.setProperties(0, position - mModuleData.size() - (mProductList.size() > 0 ? mProductList.size() : 1)  - (getRecommendCount() > 0 ? 1 : 0), mPageSource);
        } else if (holder instanceof SearchCorrectionHolder) {
            SearchCorrectionHolder searchCorrectionHolder = (SearchCorrectionHolder) holder;
            searchCorrectionHolder.onBindData((GroupBuyModel.Correction)mModuleData.get(position).getData());
            // The show flag is applied on every bind, so setCorrectionShow takes effect at the
            // next rebind.
            searchCorrectionHolder.setCorrectionGone(isCorrectionShow());
            Timber.d("setCorrectionGone===%s", isCorrectionShow());
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof GroupBuyListHeaderHolder) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Makes header rows span every column when the list uses a staggered grid.
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }


    public void setCurrentCategory(String category) {
        this.category = category;
    }

    public void setBannerTrackId(String trackId) {
        this.trackId = trackId;
    }


    public void setCategoryAndBannerData(ArrayList<String> categorys, DataModel<Banner> banners) {
        // Clears every module row, including a correction added earlier, so setCorrectionData has
        // to be called after this method.
        mModuleData.clear();
        if (categorys != null
                && !categorys.isEmpty()) {
            // Category goes before banner, so they take the top positions in that order. Empty
            // inputs add no row.
            mModuleData.add(new TypeModel(TYPE_CATEGORY, categorys));
        }

        if (banners != null
                && banners.getList() != null
                && !banners.getList().isEmpty()) {
            mModuleData.add(new TypeModel(TYPE_BANNER, banners));
        }
        notifyDataSetChanged();
    }

    /**
     * 纠错
     */
    public void setCorrectionData(GroupBuyModel.Correction correction){
        if(correction != null){
            // Appended after any category and banner rows. A null correction adds nothing but
            // still refreshes the list.
            mModuleData.add(new TypeModel(TYPE_CORRECTION, correction));
        }
        notifyDataSetChanged();
    }
    public boolean isCorrectionShow() {
        return correctionShow;
    }

    public void setCorrectionShow(boolean correctionShow) {
        this.correctionShow = correctionShow;
    }

    public void setProductData(ArrayList<GroupBuyGoodsModel> products) {
        mProductList.clear();
        if (products != null
                && !products.isEmpty()) {
            mProductList.addAll(products);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike setProductData this appends, and it skips the refresh when nothing is added.
     */
    public void addProductData(ArrayList<GroupBuyGoodsModel> products) {
        if (products != null
                && !products.isEmpty()) {
            mProductList.addAll(products);
            notifyDataSetChanged();
        }
    }

    /**
     * The properties and page source are passed to each product holder when it binds, and the page
     * source also goes to recommendation holders.
     */
    public void setProperties(HashMap<String, Object> prop, String pageSource) {
        mPreperties = prop;
        mPageSource = pageSource;
    }

    public boolean isShowFooter() {
        return isShowFooter;
    }

    public boolean isShowRecomm() {
        return isShowRecomm;
    }

    public void showFooterView(int type) {
        // If the footer holder already exists it is rebound in place. Otherwise a full refresh
        // adds the footer row and creates the holder.
        isShowFooter = true;
        footerType = type;
        if (mFooterHolder != null) {
            mFooterHolder.onBindData(String.valueOf(footerType));
        } else {
            notifyDataSetChanged();
        }
    }
    public void postNotify(){
        notifyDataSetChanged();
    }

    public void onResume() {
        // Any earlier timer is cancelled first, so each call leaves one refresh timer for this
        // adapter.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();

        // 延迟1秒执行，每隔1秒执行一次
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so the refresh is posted to the main
                // thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (mProductHolderList != null) {
                                for (WeakReference<GroupBuyProductHolder> layout : mProductHolderList) {
                                    if (layout != null) {
                                        GroupBuyProductHolder productHolder = layout.get();
                                        // Holders whose reference has been cleared are skipped.
                                        if (productHolder != null) {
                                            productHolder.onUpdateData();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }, 1000, 1000);

    }

    public void onPause() {
        // Stops the refresh ticks. A cancelled Timer cannot schedule again, so onResume builds a
        // new one.
        if (timer != null) {
            timer.cancel();
        }
    }
    public void setRecommendDta(ArrayList<ProductItem> products) {
        // Replaces the recommendations. A non-empty list adds the header row and the recommended
        // rows after the product section.
        mRecommendList.clear();
        // A null or empty list clears the recommendations.
        if (products != null
                && !products.isEmpty()) {
            mRecommendList.addAll(products);
        }
        notifyDataSetChanged();
    }
}
