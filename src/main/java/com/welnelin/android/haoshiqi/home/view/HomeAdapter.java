/*
 * Shows a home feed in a RecyclerView: a block of modules described by JSON, then an optional
 * expiry header row, then product rows, then an optional footer row. setHomeData turns a JSONArray
 * into numbered ModelType entries in mModelType, with page 1 replacing everything and later pages
 * appending, while addProductData appends products and expiry items. getItemCount and
 * getItemViewType map each adapter position onto these parts, onCreateViewHolder picks a holder
 * class for each view type, and onBindViewHolder gives that holder the data at its position.
 * Attach and detach callbacks keep a weak registry of countdown holders, which a 100 ms timer
 * ticks between onResume and onPause, and they time how long single-column product rows stay on
 * screen for exposure tracking. Long-click callbacks set select flags on items, and each handler
 * clears the flags in its own list first.
 */
package com.welnelin.android.haoshiqi.home.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.TimerManager;
import com.welnelin.android.haoshiqi.common.TrackerImpl;
import com.welnelin.android.haoshiqi.home.model.Banner;
import com.welnelin.android.haoshiqi.home.model.BannerModel;
import com.welnelin.android.haoshiqi.home.model.BaseModel;
import com.welnelin.android.haoshiqi.home.model.Category;
import com.welnelin.android.haoshiqi.home.model.DataModel;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.home.model.MarketActivityProduct;
import com.welnelin.android.haoshiqi.home.model.ModelType;
import com.welnelin.android.haoshiqi.home.model.NewRecProduct;
import com.welnelin.android.haoshiqi.home.model.News;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.model.ProductListModel;
import com.welnelin.android.haoshiqi.home.model.ProductModel;
import com.welnelin.android.haoshiqi.home.model.TitleBar;
import com.welnelin.android.haoshiqi.home.view.common.FooterHolder;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.view.common.SingleProductHolder;
import com.welnelin.android.haoshiqi.home.view.holder.ActivityProductHolder;
import com.welnelin.android.haoshiqi.home.view.holder.BannerHolder;
import com.welnelin.android.haoshiqi.home.view.holder.CategoryHolder;
import com.welnelin.android.haoshiqi.home.view.holder.FlickImageHolder;
import com.welnelin.android.haoshiqi.home.view.holder.ImageCarouselHolder;
import com.welnelin.android.haoshiqi.home.view.holder.ImageListHorizontalHolder;
import com.welnelin.android.haoshiqi.home.view.holder.ImageListVerticalHolder;
import com.welnelin.android.haoshiqi.home.view.holder.MarketActivityProductHolder;
import com.welnelin.android.haoshiqi.home.view.holder.NewRecProductHolder;
import com.welnelin.android.haoshiqi.home.view.holder.NewsHolder;
import com.welnelin.android.haoshiqi.home.view.holder.ProductMultiColumnHolder;
import com.welnelin.android.haoshiqi.home.view.holder.RecommendDepieciateHolder;
import com.welnelin.android.haoshiqi.home.view.holder.RecommendProductHolder;
import com.welnelin.android.haoshiqi.home.view.holder.SaleCountdownHolder;
import com.welnelin.android.haoshiqi.home.view.holder.SeckillTofuHolder;
import com.welnelin.android.haoshiqi.home.view.holder.SingleColumnProductHolder;
import com.welnelin.android.haoshiqi.home.view.holder.SliderProductHolder;
import com.welnelin.android.haoshiqi.home.view.holder.SubButtonHolder;
import com.welnelin.android.haoshiqi.home.view.holder.TitleBarHolder;
import com.welnelin.android.haoshiqi.home.view.holder.TofuV2Holder;
import com.welnelin.android.haoshiqi.home.view.holder.UnknownModelHolder;
import com.welnelin.android.haoshiqi.model.SubButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements both long-click listener interfaces so that holders can report long clicks back here
 * through the method references set in onBindViewHolder.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        RecommendProductHolder.ItemLongClickListener,
        SingleProductHolder.onSingleLongClickListener {
    public static final String TAG = "HomeAdapter";
    /**
     * One per adapter, so the RecyclerViews that use this adapter's getRecycledViewPool() share
     * its recycled holders, and none outlives the screen whose context their views hold.
     */
    public final RecyclerView.RecycledViewPool mRecycledViewPool = new RecyclerView.RecycledViewPool();
    /**
     * Static, so one main-looper Handler serves every adapter instance. Posting
     * notifyFooterViewRunnable through it runs the refresh on the main thread whichever thread
     * calls showFooterView or hideFooterView, and queues it rather than notifying inline.
     */
    public static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Countdown holders now attached to the window, keyed by the string form of the holder's
     * hashCode. Only SaleCountdownHolder instances are added (on attach) and removed (on detach),
     * and the weak references mean this map alone does not keep a holder alive.
     */
    public final HashMap<String, WeakReference<MultiTypeHolder>> fastCountdownCached = new HashMap<>();

    /**
     * 首页秒杀倒计时的Key
     */
    public static final String KEY_COUNTDOWN_TIMER_ID = "timer-task-fast-001";

    /**
     * Latest expiry header passed to addProductData. It is bound to the first row after the
     * modules when isExpiryList is set, and setHomeData resets it to null for page 1 or below.
     */
    public ProductListModel.ExpiryDateList mExpiryDate;
    /**
     * Set to true at the end of each setHomeData call that gets past the null-data check; nothing
     * in this adapter sets it back to false.
     */
    public boolean isModelLoadFinished = false;
    /**
     * Module entries keyed 0, 1, 2 and so on. setHomeData always inserts at key mModelType.size(),
     * so each key equals both its index and its adapter position. getModelData treats its loop
     * index as a key, and onBindViewHolder and getItemViewType read by position; all three rely on
     * this.
     */
    public final SparseArray<ModelType<?>> mModelType = new SparseArray<>();
    /**
     * Product rows drawn after the modules, and after the expiry row when it is shown.
     * addProductData fills this list, and only setHomeData clears it, for page 1 or below.
     */
    public final ArrayList<ProductItem> mProductData = new ArrayList<>();
    /**
     * Collects every expiry item list passed to addProductData; only whether it is empty is read
     * here, to set isExpiryList.
     */
    public final ArrayList<ProductItem> mExpiryList = new ArrayList<>();
    public final LayoutInflater inflater;
    public boolean isShowExpiry = false;
    /**
     * When true, one extra row sits right after the modules for the expiry header, which shifts
     * every product row down by one in getItemCount, getItemViewType and onBindViewHolder.
     */
    public boolean isExpiryList = false;
    public final Object syncLock = new Object();
    /**
     * Home id passed to each module holder's setProperties and put into the News and TitleBar
     * track maps; set through sethomeid.
     */
    public int mHomeid;
    /**
     * Last holders created for view types 5 and 6. They are kept so setHomeData can push newly
     * parsed data into them directly, because onBindViewHolder binds nothing for these types.
     */
    public MarketActivityProductHolder mMarketAct;
    public NewRecProductHolder mNewRecProd;
    /**
     * Adds one footer row at the very end when true. showFooterView and hideFooterView change it,
     * and setHomeData clears it at the start.
     */
    public boolean isShowFooter = false;
    /**
     * Passed to FooterHolder.newMessage when the footer row binds; starts at 0.
     */
    public int footerType = 0;
    /**
     * Counts JSON elements handled by setHomeData since the last page-1 reset, one per element
     * including failed and empty ones. It can therefore differ from mModelType.size() when a
     * c-product-col1 module expands into several entries.
     */
    public int moduleSize = 0;
    /**
     * Index into mProductData of the long-clicked product row, or -1 when none is selected.
     */
    public int longClickPosition = -1;//推荐位
    /**
     * Key into mModelType of the long-clicked single-column entry (type 17), or -1 when none is
     * selected.
     */
    public int longClicksection = -1;//单页1列
    /**
     * Set to true by onResume and then passed to each ProductMultiColumnHolder on bind; nothing
     * here sets it back to false.
     */
    public boolean onresume = false;

    /**
     * Only the LayoutInflater is derived from the context. It inflates the footer and
     * activity-product layouts in onCreateViewHolder, while every other holder gets a plain
     * container view built in code.
     */
    public HomeAdapter(Context context, RecyclerView recyclerView) {
        super();

        inflater = LayoutInflater.from(context);
    }

    /**
     * Refreshes the whole list so the footer row is added, removed or redrawn after isShowFooter
     * changes. Any exception thrown by the notify call is ignored.
     */
    public Runnable notifyFooterViewRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                notifyDataSetChanged();
            } catch (Throwable e) {

            }
        }
    };

    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        return mRecycledViewPool;
    }

    /**
     * Returns the data of the first entry, in key order, whose type matches, cast unchecked to
     * whatever type the caller expects, or null if no entry has that type. Because
     * onCreateViewHolder uses it, a holder built for a type receives the first module of that type
     * even if it is later bound at another position.
     */
    @SuppressWarnings("unchecked")
    private <T> T getModelData(int type) {
        for (int index = 0; index < mModelType.size(); index++) {
            ModelType modelType = mModelType.get(index);
            if (modelType.type == type) {
                return (T) modelType.data;
            }
        }
        return null;
    }

    /**
     * Treats a null model, a null list or an empty list as empty; setHomeData replaces such
     * modules with a type -1 placeholder.
     */
    private boolean isEmptyData(final BaseModel model) {
        return model == null || model.getList() == null || model.getList().isEmpty();
    }

    /**
     * Appends products and expiry items to what is already held and never replaces them. A
     * non-null expiryDate replaces mExpiryDate even when its list is empty, but isExpiryList only
     * becomes true once mExpiryList holds an item, and it stays true until a page-1 setHomeData.
     * It ends with a full notifyDataSetChanged, which RecyclerView requires on the main thread.
     */
    public void addProductData(ArrayList<ProductItem> productItems, ProductListModel.ExpiryDateList expiryDate) {
        if (productItems != null && !productItems.isEmpty()) mProductData.addAll(productItems);
        if (expiryDate != null) {
            mExpiryDate = expiryDate;
            if (mExpiryDate.getList() != null && !mExpiryDate.getList().isEmpty())
                mExpiryList.addAll(expiryDate.getList());
        }
        if (mExpiryList != null && !mExpiryList.isEmpty()) isExpiryList = true;
        notifyDataSetChanged();
    }

    public int getFooterType() {
        return this.footerType;
    }

    /**
     * Rows are the modules, then one expiry row if isExpiryList is set, then the products, then
     * one footer row if isShowFooter is set. For example, 5 modules and 10 products with both
     * expiry and footer on give 5 + 1 + 10 + 1 = 17 rows.
     */
    @Override
    public int getItemCount() {
        return !isShowFooter ? mModelType.size() + mProductData.size() + (isExpiryList ? 1 : 0) : mModelType
                .size() + mProductData.size() + 1 + (isExpiryList ? 1 : 0);
    }

    /**
     * Continuing that example, position 16 is the footer (type 8), positions 5 to 15 are the
     * expiry and product rows (type 7), and positions 0 to 4 return each module's own type.
     * ModelType.DEFAULT is the fallback if a module key is missing.
     */
    @Override
    public int getItemViewType(int position) {
        if (isShowFooter() && position == getItemCount() - 1) {
            return 8;
        }

        // Everything after the module block, other than the footer, is drawn by
        // RecommendDepieciateHolder (type 7). That covers both the expiry row and the product
        // rows.
        if (position >= mModelType.size() && position < getItemCount()) {
            return 7;
        } else {
            return mModelType.get(position, ModelType.DEFAULT).type;
        }
    }

    /**
     * Clears any selection made by onItemLongClick or onSingleLongClick, resets both markers to -1
     * and notifies the list once for each marker that was set. longClickPosition must still be a
     * valid index into mProductData, and longClicksection must be the key of a type-17 entry.
     */
    public void getlongClickPosition() {
        if (longClickPosition >= 0) {
            mProductData.get(longClickPosition).setSelect(false);
            notifyDataSetChanged();
            longClickPosition = -1;
        }
        if (longClicksection >= 0) {
            ModelType modelType = mModelType.get(longClicksection);
            ProductModel productModel = (ProductModel) modelType.data;
            productModel.getList().get(0).setSelect(false);
            notifyDataSetChanged();
            longClicksection = -1;
        }
    }

    /**
     * The flag changes at once while the notify runs later on the main looper, so getItemCount
     * already reflects the new value before the list is told.
     */
    public void hideFooterView() {
        isShowFooter = false;
        mHandler.post(notifyFooterViewRunnable);
    }

    /**
     * True when no module has been added, whatever the products hold, so products alone still
     * count as empty.
     */
    public boolean isEmpty() {
        return mModelType.size() <= 0;
    }

    public boolean isShowFooter() {
        return isShowFooter;
    }

    /**
     * Dispatches on the holder's class, not on the view type. Module holders read mModelType at
     * this same position, which works because module keys equal positions. Types 3 and 11 both
     * reach the FlickImageHolder branch, and types 18 and 19 both reach the
     * ProductMultiColumnHolder branch, because onCreateViewHolder builds the same class for each
     * pair.
     */
    @SuppressWarnings("all")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerHolder) {
            DataModel model = (DataModel) mModelType.get(position).data;
            BannerHolder mBannerHolder = (BannerHolder) holder;
            mBannerHolder.onBindData(model);
            mBannerHolder.setProperties(mHomeid, position);
        } else if (holder instanceof SubButtonHolder) {
            DataModel model = (DataModel) mModelType.get(position).data;
            SubButtonHolder mSubButtonHolder = (SubButtonHolder) holder;
            mSubButtonHolder.onBindData(model);
            mSubButtonHolder.setProperties(mHomeid, position);
        } else if (holder instanceof NewsHolder) {
            DataModel model = (DataModel) mModelType.get(position).data;
            ((NewsHolder) holder).onBindData(model);
            // News and TitleBar holders take a track map instead of separate arguments: the module
            // id and name from the model, the home id, an empty banner name, and the adapter
            // position as section.
            HashMap<String, Object> track = new HashMap<>();
            track.put("module_id", model.getId());
            track.put("home_id", mHomeid);
            track.put("module_name", model.getComment());
            track.put("banner_name", "");
            track.put("section", position);
            ((NewsHolder) holder).setProperties(track);
        } else if (holder instanceof FlickImageHolder) {
            BannerModel model = (BannerModel) mModelType.get(position).data;
            FlickImageHolder mImageHolder = (FlickImageHolder) holder;
            mImageHolder.onBindData(model);
            mImageHolder.setProperties(mHomeid, position);
        } else if (holder instanceof TofuV2Holder) {
            DataModel model = (DataModel) mModelType.get(position).data;
            TofuV2Holder mTofuV2Holder = (TofuV2Holder) holder;
            mTofuV2Holder.onBindData(model);
            mTofuV2Holder.setProperties(mHomeid, position);
        } else if (holder instanceof TitleBarHolder) {
            DataModel model = (DataModel) mModelType.get(position).data;
            ((TitleBarHolder) holder).onBindData(model);
            HashMap<String, Object> track = new HashMap<>();
            track.put("module_id", model.getId());
            track.put("home_id", mHomeid);
            track.put("module_name", model.getComment());
            track.put("banner_name", "");
            track.put("section", position);
            ((TitleBarHolder) holder).setProperties(track);
        } else if (holder instanceof MarketActivityProductHolder) {
            // data is bound in setHomeData
        } else if (holder instanceof NewRecProductHolder) {
            // data is bound in setHomeData
        } else if (holder instanceof RecommendDepieciateHolder) {
            RecommendDepieciateHolder home = (RecommendDepieciateHolder) holder;
            // The first row after the modules shows the expiry header when isExpiryList is set.
            // Later rows subtract the module count and that header to get the product index. For
            // example, with 5 modules and expiry set, position 7 binds mProductData[1].
            if (position == mModelType.size() && isExpiryList) {
                home.setDepieciate(mExpiryDate);
            } else {
                home.onBindData(mProductData.get(position - mModelType.size() - (isExpiryList ? 1 : 0)));
                // setProperties gets the same product index, not the adapter position.
                home.setProperties(mHomeid, position - mModelType.size() - (isExpiryList ? 1 : 0), "首页");
            }
            // Registered on every bind. onItemLongClick uses the position it receives as an index
            // into mProductData.
            home.setItemLongClickListener(this::onItemLongClick);
            home.enableLongClick(true);
        } else if (holder instanceof FooterHolder) {
            FooterHolder mFooterHolder = (FooterHolder) holder;
            // The footer text comes from footerType, so showFooterView sets that field before it
            // posts the refresh that binds this row.
            mFooterHolder.onBindData(FooterHolder.newMessage(footerType));
        } else if (holder instanceof ImageCarouselHolder) {//多图广告
            BannerModel model = (BannerModel) mModelType.get(position).data;
            ImageCarouselHolder home = (ImageCarouselHolder) holder;
            home.onBindData(model);
            home.setProperties(mHomeid, position);
        } else if (holder instanceof CategoryHolder) {//宫格分类
            Category model = (Category) mModelType.get(position).data;
            CategoryHolder home = (CategoryHolder) holder;
            home.setProperties(mHomeid, position);
            home.onBindData(model);
        } else if (holder instanceof SingleColumnProductHolder) {//单页1列
            ProductModel model = (ProductModel) mModelType.get(position).data;
            SingleColumnProductHolder home = (SingleColumnProductHolder) holder;
            // Registers onSingleLongClick, which selects the first item of the type-17 entry whose
            // key it receives as childPosition.
            home.setSingleLongClickListener(this::onSingleLongClick);
            home.setProperties(mHomeid, position);
            home.onBindData(model);
        } else if (holder instanceof ProductMultiColumnHolder) {//单页多列
            ProductMultiColumnHolder home = (ProductMultiColumnHolder) holder;
            home.onBindData((ProductModel) mModelType.get(position).data);
            home.setProperties(mHomeid, position);
            // Passes the adapter-level onresume flag, which is true once onResume has run.
            home.onResume(onresume);
        } else if (holder instanceof SeckillTofuHolder) {//豆腐块
            SeckillTofuHolder home = (SeckillTofuHolder) holder;
            home.setProperties(mHomeid, position);
            home.onBindData((JSONObject) mModelType.get(position).data);
            // This holder receives the whole module array as well as its own JSON;
            // SaleCountdownHolder below also receives the array, together with its position.
            home.setHomeData(mModelType);
        } else if (holder instanceof SliderProductHolder) {//轮播
            SliderProductHolder home = (SliderProductHolder) holder;
            ProductModel model = (ProductModel) mModelType.get(position).data;
            home.onBindData(model);
            home.setProperties(mHomeid, position);
        } else if (holder instanceof ImageListVerticalHolder) {
            BaseModel model = (BaseModel) mModelType.get(position).data;
            ImageListVerticalHolder home = (ImageListVerticalHolder) holder;
            home.onBindData(model);
            home.setProperties(mHomeid, position);
        } else if (holder instanceof ImageListHorizontalHolder) {
            ImageListHorizontalHolder home = (ImageListHorizontalHolder) holder;
            BaseModel model = (BaseModel) mModelType.get(position).data;
            home.onBindData(model);
            home.setProperties(mHomeid, position);
        } else if (holder instanceof SaleCountdownHolder) {//倒计时刷新
            SaleCountdownHolder home = (SaleCountdownHolder) holder;
            home.setHomeData(mModelType, position);
            home.onBindData((JSONObject) mModelType.get(position).data);
        }
    }

    /**
     * Each case number matches a type that setHomeData assigns, plus 7 for expiry and product rows
     * and 8 for the footer from getItemViewType. Any other value, including the -1 placeholders,
     * gets an UnknownModelHolder on an empty View. Several constructors receive
     * getModelData(viewType), which is the first module of that type and not always the one this
     * holder will show.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        DataModel model;
        Category category;
        switch (viewType) {
            case 0:
                model = getModelData(viewType);
                holder = new BannerHolder(new LinearLayout(parent.getContext()), model);
                break;
            case 1:
                model = getModelData(viewType);
                holder = new SubButtonHolder(new FrameLayout(parent.getContext()), model);
                break;
            case 9:
                holder = new NewsHolder(new FrameLayout(parent.getContext()));
                break;
            case 3:
                holder = new FlickImageHolder(new LinearLayout(parent.getContext()));
                break;
            case 11:
                Timber.d("多图广告");
                holder = new FlickImageHolder(new LinearLayout(parent.getContext()));
                break;
            case 2:
                holder = new TitleBarHolder(new FrameLayout(parent.getContext()));
                break;
            case 5:
                model = getModelData(viewType);
                // Remembered so setHomeData can bind a newly parsed ads_activity module into it;
                // only the most recently created holder is kept.
                holder = mMarketAct = new MarketActivityProductHolder(new FrameLayout(parent.getContext()), model);
                break;
            case 6:
                model = getModelData(viewType);
                // Remembered in the same way for rec_pin_activites modules parsed later by
                // setHomeData.
                holder = mNewRecProd = new NewRecProductHolder(new FrameLayout(parent.getContext()), model);
                break;
            case 8:
                // Inflated with attachToRoot false so that RecyclerView attaches the view itself,
                // while the parent's layout params still apply.
                holder = new FooterHolder(inflater.inflate(R.layout.layout_model_footer, parent, false), null);
                break;
            case 10:
                holder = new TofuV2Holder(new FrameLayout(parent.getContext()));
                break;
            case 7:
                holder = new RecommendDepieciateHolder(new FrameLayout(parent.getContext()), "c_pdref");
                break;
            case 12:
                BannerModel bannerModel = (BannerModel) getModelData(viewType);
                holder = new ImageCarouselHolder(new LinearLayout(parent.getContext()), bannerModel);
                break;
            case 17:
                ProductModel model1 = (ProductModel) getModelData(viewType);
                holder = new SingleColumnProductHolder(new FrameLayout(parent.getContext()), model1);
                break;
            case 18:
                ProductModel model2 = (ProductModel) getModelData(viewType);
                holder = new ProductMultiColumnHolder(new FrameLayout(parent.getContext()), model2);
                break;
            case 19:
                Timber.d("ModelType==TYPE_PRODUCT_COL_3");
                ProductModel model3 = (ProductModel) getModelData(viewType);
                holder = new ProductMultiColumnHolder(new FrameLayout(parent.getContext()), model3);
                break;
            case 13:
                category = (Category) getModelData(viewType);
                holder = new CategoryHolder(new FrameLayout(parent.getContext()), category);
                break;
            case 22:
                holder = new SeckillTofuHolder(new LinearLayout(parent.getContext()));
                break;
            case 20:
                ProductModel slideModel = (ProductModel) getModelData(viewType);
                holder = new SliderProductHolder(new FrameLayout(parent.getContext()), slideModel);
                break;
            case 28:
                holder = new SaleCountdownHolder(new LinearLayout(parent.getContext()));
                break;
            case 21:
                ProductModel model4 = (ProductModel) getModelData(viewType);
                holder = new ActivityProductHolder(
                        inflater.inflate(R.layout.layout_model_home_activity_product, parent, false), model4);
                break;
            case 14:
                holder = new ImageListVerticalHolder(new LinearLayout(parent.getContext()));
                break;
            case 15:
                holder = new ImageListHorizontalHolder(new LinearLayout(parent.getContext()));
                break;
            default:
                holder = new UnknownModelHolder(new View(parent.getContext()));
                break;
        }
        return holder;
    }

    /**
     * Clears every product's select flag, then sets it on the product at position, so only one
     * product row shows as selected, and redraws the whole list. position must be below
     * mProductData's size. With an empty list, only longClickPosition changes.
     */
    @Override
    public void onItemLongClick(int position) {
        longClickPosition = position;
        if (mProductData != null && !mProductData.isEmpty()) {
            for (int i = 0; i < mProductData.size(); i++) {
                mProductData.get(i).setSelect(false);
            }
            if (longClickPosition >= 0) {
                mProductData.get(longClickPosition).setSelect(true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Stops the countdown timer started in onResume. Attached countdown holders stay in
     * fastCountdownCached but get no ticks until the next onResume.
     */
    public void onPause() {
        TimerManager.cancel(KEY_COUNTDOWN_TIMER_ID);
    }

    /**
     * Clears all selections left by long clicks, both on product rows and on the first item of
     * each type-17 entry, then redraws and restarts the countdown ticks. Unlike
     * getlongClickPosition, it leaves longClickPosition and longClicksection unchanged.
     */
    public void onResume() {
        this.onresume = true;
        if (mProductData != null && !mProductData.isEmpty()) {
            for (int i = 0; i < mProductData.size(); i++) {
                mProductData.get(i).setSelect(false);
            }
        }
        if (mModelType != null && mModelType.size() > 0) {
            for (int index = 0; index < mModelType.size(); index++) {
                ModelType modelType = mModelType.get(index);
                if (modelType.type == 17) {
                    ProductModel productModel = (ProductModel) modelType.data;
                    productModel.getList().get(0).setSelect(false);
                }
            }
        }
        notifyDataSetChanged();

        // After 100 ms and then every 100 ms, each tick is handed to the main thread. There it
        // updates every countdown holder still attached and not yet collected. Scheduling under
        // the same key as onPause keeps cancel and resume paired.
        TimerManager.schedule(KEY_COUNTDOWN_TIMER_ID, new TimerTask() {
            @Override
            public void run() {
                TaskExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            synchronized (fastCountdownCached) {
                                // Iterates over a copy, so changes made to fastCountdownCached
                                // while the loop runs cannot break the iteration.
                                HashMap<String, WeakReference<MultiTypeHolder>> map = new HashMap<>(fastCountdownCached);
                                for (WeakReference<MultiTypeHolder> v : map.values()) {
                                    MultiTypeHolder holder = v.get();
                                    // A cleared reference means the holder was collected without a
                                    // detach; it is skipped, and its entry stays in the map.
                                    if (holder != null) holder.onUpdateData();
                                }
                            }
                        } catch (Throwable throwable) {
                            // The exception is caught inside the task run on the main thread, so
                            // it never reaches the timer, and later ticks still run.
                            throwable.printStackTrace();
                        }
                    }
                });
            }
        }, 100, 100);
    }

    /**
     * Only childPosition is used, as a key into mModelType; parentPosition and position are
     * ignored. Every type-17 entry's single item is deselected before the entry at childPosition
     * is selected, so childPosition must be the key of a type-17 entry whose list is not empty.
     */
    @Override
    public void onSingleLongClick(int parentPosition, int childPosition, int position) {
        longClicksection = childPosition;
        if (mModelType != null && mModelType.size() > 0) {
            for (int index = 0; index < mModelType.size(); index++) {
                ModelType modelType = mModelType.get(index);
                if (modelType.type == 17) {
                    ProductModel productModel = (ProductModel) modelType.data;
                    productModel.getList().get(0).setSelect(false);
                }
            }
            if (longClicksection >= 0) {
                ModelType modelType = mModelType.get(longClicksection);
                ProductModel productModel = (ProductModel) modelType.data;
                productModel.getList().get(0).setSelect(true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Every MultiTypeHolder gets onResume on attach, paired with onPause on detach. Countdown
     * holders join the tick registry. Single-column product rows start exposure timing: their
     * track data gets start_time, is stored in list under the holder's track id, and the updated
     * map is handed to TrackerImpl.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof MultiTypeHolder) {
            MultiTypeHolder typeHolder = (MultiTypeHolder) holder;
            typeHolder.onResume();
            if (holder instanceof SaleCountdownHolder) {
                fastCountdownCached.put(String.valueOf(holder.hashCode()), new WeakReference<>(typeHolder));
            }
        }
        if (holder instanceof SingleColumnProductHolder) {
            SingleColumnProductHolder singleholder = (SingleColumnProductHolder) holder;
            HashMap<String, Object> trackData = singleholder.getTrackData();
            if (trackData != null) {
                trackData.put("start_time", System.currentTimeMillis());
                // A second attach under the same track id overwrites the earlier entry and its
                // start time.
                list.put(singleholder.getTrackId(), trackData);
                TrackerImpl.setList(list);
            }
        }
    }

    /**
     * Reverses the attach steps: the countdown holder leaves the registry before it is paused, and
     * exposure timing ends for single-column rows. The entry is always removed from list, but the
     * event fires only after at least 2000 ms on screen. For example, attach at 10,000 ms and
     * detach at 12,500 ms gives 2,500 ms, which sends product_exposure, while a 1,500 ms stay is
     * dropped.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof MultiTypeHolder) {
            if (holder instanceof SaleCountdownHolder) {
                fastCountdownCached.remove(String.valueOf(holder.hashCode()));
            }
            ((MultiTypeHolder) holder).onPause();
        }
        if (holder instanceof SingleColumnProductHolder) {
            SingleColumnProductHolder singleholder = (SingleColumnProductHolder) holder;
            HashMap<String, Object> trackData = list.remove(singleholder.getTrackId());
            if (trackData != null) {
                long end_time = System.currentTimeMillis();
                trackData.put("end_time", end_time);
                Object start_time = trackData.get("start_time");
                // The attach step stored start_time as a boxed long, so the instanceof check skips
                // entries whose start_time is missing or of another type.
                if (start_time instanceof Long && end_time - Long.parseLong(String.valueOf(start_time)) >= 2000) {
                    TrackEvent.Builder track = TrackEvent.track();
                    track.value(trackData);
                    Tracker.trackAction("product_exposure", track.build());
                }
            }
        }
    }

    /**
     * Parses each element of data by its type string into one module entry, or several for
     * c-product-col1, appended at the end of mModelType. Page 1 or below first clears modules,
     * products and expiry state, while higher pages keep them and append. A null array still
     * refreshes the list after any reset. Each element that is empty, of an unknown type, or fails
     * to parse leaves a type -1 placeholder, so one bad element does not stop the rest.
     */
    public void setHomeData(JSONArray data, int page) {
        // A direct field write instead of hideFooterView, so no refresh is posted here; the
        // notifyDataSetChanged at the end covers it.
        isShowFooter = false;

        if (page <= 1) {
            moduleSize = 0;
            mModelType.clear();
            mProductData.clear();
            mExpiryDate = null;
            mExpiryList.clear();
            isExpiryList = false;
        }

        if (data == null) {
            notifyDataSetChanged();
            return;
        }
        // One Gson instance serves every element of this call.
        Gson mGson = new Gson();
        // position counter for "ads" modules within this call
        int adsPosition = 0;
        for (int newCount = data.length(), newPosition = 0; newPosition < newCount; newPosition++) {
            try {
                // optJSONObject returns null for an element that is not an object; the optString
                // call on the next line then throws, and the catch turns that into a placeholder.
                JSONObject value = data.optJSONObject(newPosition);
                String type = value.optString("type", "");
                // Each branch sets this through its isEmptyData check. After the switch, a true
                // value adds a placeholder entry in place of the dropped module.
                boolean isEmpty = false;
                switch (type) {
                    case "banner":
                        DataModel model = mGson.fromJson(value.toString(), new TypeToken<DataModel<Banner>>() {
                        }.getType());
                        if (!(isEmpty = isEmptyData(model))) {
                            mModelType.put(mModelType.size(), new ModelType<>(0, model));
                        }
                        break;
                    case "sub_button":
                        model = mGson.fromJson(value.toString(), new TypeToken<DataModel<SubButton>>() {
                        }.getType());
                        if (!(isEmpty = isEmptyData(model))) {
                            mModelType.put(mModelType.size(), new ModelType<>(1, model));
                        }
                        break;
                    case "hide_news":
                        model = mGson.fromJson(value.toString(), new TypeToken<DataModel<News>>() {
                        }.getType());
                        if (!(isEmpty = isEmptyData(model))) {
                            mModelType.put(mModelType.size(), new ModelType<>(9, model));
                        }
                        break;
                    case "c-tofu":
                        model = mGson.fromJson(value.toString(), new TypeToken<DataModel<Banner>>() {
                        }.getType());
                        if (!(isEmpty = isEmptyData(model))) {
                            mModelType.put(mModelType.size(), new ModelType<>(10, model));
                        }
                        break;
                    case "ads":
                        // adsPosition counts only non-empty ads modules and starts from 0 in each
                        // call, so numbering restarts on an appended page.
                        BannerModel tofuModel = mGson.fromJson(value.toString(), BannerModel.class);
                        if (!(isEmpty = isEmptyData(tofuModel))) {
                            tofuModel.setPosition(adsPosition++);
                            mModelType.put(mModelType.size(), new ModelType<>(3, tofuModel));
                        }
                        break;
                    case "title_bar":
                        model = mGson.fromJson(value.toString(), new TypeToken<DataModel<TitleBar>>() {
                        }.getType());
                        if (!(isEmpty = isEmptyData(model))) {
                            mModelType.put(mModelType.size(), new ModelType<>(2, model));
                        }
                        break;
                    case "ads_activity":
                        DataModel<MarketActivityProduct> activityProduct = mGson.fromJson(value.toString(), new
                                TypeToken<DataModel<MarketActivityProduct>>() {
                                }.getType());
                        if (!(isEmpty = isEmptyData(activityProduct))) {
                            mModelType.put(mModelType.size(), new ModelType<>(5,
                                    activityProduct));
                            // onBindViewHolder binds nothing for type 5, so the new data is pushed
                            // into the existing holder here, if one has been created.
                            if (mMarketAct != null) mMarketAct.onBindData(activityProduct);
                        }
                        break;
                    case "rec_pin_activites":
                        DataModel<NewRecProduct> newRecProduct = mGson.fromJson(value.toString(), new
                                TypeToken<DataModel<NewRecProduct>>() {
                                }.getType());
                        if (!(isEmpty = isEmptyData(newRecProduct))) {
                            mModelType.put(mModelType.size(), new ModelType<>(6, newRecProduct));
                            if (mNewRecProd != null) {
                                mNewRecProd.onBindData(newRecProduct);
                            }
                        }
                        break;
                    case "c-swiper":
                        BannerModel multiImageModel = mGson.fromJson(value.toString(), BannerModel.class);
                        if (!(isEmpty = isEmptyData(multiImageModel))) {
                            // Layout "2" reuses type 3, which is drawn by FlickImageHolder; any
                            // other layout, or none, uses the carousel type 12.
                            if ("2".equals(multiImageModel.getLayout())) {
                                mModelType.put(mModelType.size(), new ModelType<>(3, multiImageModel));
                            } else {
                                mModelType.put(mModelType.size(), new ModelType<>(12, multiImageModel));
                            }
                        }
                        break;
                    case "c-category":
                        Category category = mGson.fromJson(value.toString(), Category.class);
                        if (!(isEmpty = isEmptyData(category))) {
                            mModelType.put(mModelType.size(), new ModelType<>(13, category));
                        }
                        break;
                    case "c-flex-seckill1":
                        JSONObject jsonObject = value;
                        // Stored as the raw JSONObject without an emptiness check;
                        // SaleCountdownHolder reads it directly on bind.
                        mModelType.put(mModelType.size(), new ModelType<>(28, jsonObject));
                        break;
                    case "c-img-hor":
                        BaseModel<ImageLink> baseModelHor = mGson.fromJson(value.toString(), new
                                TypeToken<BaseModel<ImageLink>>() {
                                }.getType());
                        if (!(isEmpty = isEmptyData(baseModelHor))) {
                            mModelType.put(mModelType.size(), new ModelType<>(15, baseModelHor));
                        }
                        break;
                    case "c-img-ver":
                    // Both type strings share the vertical image list type 14.
                    case "c-img":
                        BaseModel<ImageLink> baseModelVer = mGson.fromJson(value.toString(), new
                                TypeToken<BaseModel<ImageLink>>() {
                                }.getType());
                        if (!(isEmpty = isEmptyData(baseModelVer))) {
                            mModelType.put(mModelType.size(), new ModelType<>(14, baseModelVer));
                        }
                        break;
                    case "c-flex-seckill":
                        // Also stored raw without an emptiness check, for SeckillTofuHolder.
                        mModelType.put(mModelType.size(), new ModelType<>(22, value));
                        break;
                    case "c-product-seckill":
                        ProductModel activityModel = mGson.fromJson(value.toString(), ProductModel.class);
                        if (!(isEmpty = isEmptyData(activityModel))) {
                            //活动商品
                            mModelType.put(mModelType.size(), new ModelType<>(21, activityModel));
                        }
                        break;
                    case "c-product-col2":
                        ProductModel model2 = mGson.fromJson(value.toString(), ProductModel.class);
                        if (!(isEmpty = isEmptyData(model2))) {
                            //自动多列
                            mModelType.put(mModelType.size(), new ModelType<>(18, model2));
                        }
                        break;
                    case "c-product-col1":
                        ProductModel multiModel = mGson.fromJson(value.toString(), ProductModel.class);
                        if (!(isEmpty = isEmptyData(multiModel))) {
                            // Each generated entry carries the index of its JSON element, not its
                            // own row position. For example, a c-product-col1 module at moduleSize
                            // 4 with three products adds three type-17 entries, all with position
                            // 4, whose single items have modulePosition 0, 1 and 2.
                            multiModel.setPosition(moduleSize);
                            // one single-column entry per product of the module
                            ProductModel singelModel;
                            for (int index = 0; index < multiModel.getList().size(); index++) {
                                // Parsing the same JSON again gives each entry its own
                                // ProductModel, so clearing its list leaves multiModel's list,
                                // which the loop is reading, untouched. The item objects
                                // themselves are shared with multiModel.
                                singelModel = mGson.fromJson(value.toString(), ProductModel.class);
                                singelModel.setPosition(multiModel.getPosition());
                                singelModel.getList().clear();
                                ProductItem item = multiModel.getList().get(index);
                                item.modulePosition = index;
                                singelModel.getList().add(item);
                                mModelType.put(mModelType.size(), new ModelType<>(17, singelModel));
                            }
                        }
                        break;
                    case "c-product-col3":
                        ProductModel col3Model = mGson.fromJson(value.toString(), ProductModel.class);
                        if (!(isEmpty = isEmptyData(col3Model))) {
                            // Only the col1 and col3 branches record moduleSize as the model's
                            // position.
                            col3Model.setPosition(moduleSize);
                            mModelType.put(mModelType.size(), new ModelType<>(19, col3Model));
                        }
                        break;
                    case "c-product-slider":
                        ProductModel sliderModel = mGson.fromJson(value.toString(), ProductModel.class);
                        if (!(isEmpty = isEmptyData(sliderModel))) {
                            mModelType.put(mModelType.size(), new ModelType<>(20, sliderModel));
                        }
                        break;
                    default:
                        // Unknown types still take a row, with a placeholder that
                        // onCreateViewHolder turns into an UnknownModelHolder.
                        mModelType.put(mModelType.size(), new ModelType<>(-1, null));
                        break;
                }
                // For example, data holding a banner with two items followed by a banner with none
                // gives entry 0 of type 0 and entry 1 of type -1.
                if (isEmpty) mModelType.put(mModelType.size(), new ModelType<>(-1, null));
            } catch (Throwable e) {
                e.printStackTrace();
                // If the failure happens partway through a c-product-col1 loop, the entries
                // already added stay and the placeholder follows them.
                mModelType.put(mModelType.size(), new ModelType<>(-1, null));
            } finally {
                // Runs for every element, whether it parsed or not.
                moduleSize++;
            }
        }

        notifyDataSetChanged();
        // Set only after the refresh has been requested.
        isModelLoadFinished = true;
    }

    /**
     * The type is set before posting so the footer's bind, which reads footerType, sees the new
     * value. A second call before the post runs only changes what that same refresh shows.
     */
    public void showFooterView(int footerType) {
        this.isShowFooter = true;
        this.footerType = footerType;
        mHandler.post(notifyFooterViewRunnable);
    }

    /**
     * Takes effect only on rows bound after the call.
     */
    public void sethomeid(int homeid) {
        mHomeid = homeid;
    }

    /**
     * Exposure records of single-column product rows now attached, keyed by track id in attach
     * order. This same map object is given to TrackerImpl.setList on each attach.
     */
    public LinkedHashMap<String, HashMap<String, Object>> list = new LinkedHashMap<>();
}
