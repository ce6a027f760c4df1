/*
 * Builds the product detail page as one RecyclerView list: an optional SKU info row at position 0,
 * then module rows (comments, shop window, expiring-soon goods, picture/HTML detail) in the order
 * their tags sit in `list`, then the recommendation rows from mRecommendList, then an optional
 * footer. setSkuInfoData resets all module state and rebuilds `list`, while setExpiryData and
 * setPictureData append to it, so setSkuInfoData has to run first or it wipes their tags. Every
 * data setter ends in updateTypedList, which posts section anchors over EventBus. The module flags
 * and htmlInfo are counted in getItemCount and again in the offset that turns a position into a
 * mRecommendList index, so both must change together.
 */
package com.welnelin.android.haoshiqi.product;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.list.FooterHolder;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.view.holder.ImageBannerHolder;
import com.welnelin.android.haoshiqi.home.view.holder.RecommendProductHolder;
import com.welnelin.android.haoshiqi.model.GroupBuyGoodsModel;
import com.welnelin.android.haoshiqi.model.HtmlInfo;
import com.welnelin.android.haoshiqi.product.event.ProductAnchorPointEvent;
import com.welnelin.android.haoshiqi.product.holder.ProductCommentHolder;
import com.welnelin.android.haoshiqi.product.holder.ProductDetailHolder;
import com.welnelin.android.haoshiqi.product.holder.ProductPictureHolder;
import com.welnelin.android.haoshiqi.product.holder.ProductReduceHolder;
import com.welnelin.android.haoshiqi.product.holder.ProductShopWindowHolder;
import com.welnelin.android.haoshiqi.product.holder.RecommendGoodsHeaderHolder;
import com.welnelin.android.haoshiqi.product.model.SkuDetailModel;
import com.welnelin.android.haoshiqi.product.model.TypedIndexItem;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ProductDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids are all negative; onCreateViewHolder maps each to a holder and sends unknown
     * ids to the recommend product holder.
     */
    public static final int TYPE_FOOTER = -1;
    public static final int TYPE_MAYLIKE_HEAD = -5; //猜你喜欢头
    public static final int TYPE_PRODUCT = -4;//正常商品
    public static final int TYPE_RECOMMIMG = -3;//标题头部广告
    public static final int TYPE_SKUINFO = -6;// 商品信息视图
    public static final int TYPE_SKU_PRICTURE = -7; //图片信息
    public static final int TYPE_SKU_SHOPWINDOW = -8; //橱窗信息（有橱窗的商品 显示橱窗，没有的不显示）
    public static final int TYPE_SKU_COMMENTLIST = -9; //评论信息
    public static final int TYPE_SKU_EXPIRE_REDUCE = -10;//临期优选
    public static final int TYPE_SKU_RECOMMEND_HEADER = -11;//推荐商品头部
    /**
     * Not final because setRecommendListData swaps in the caller's list object instead of copying
     * into this one.
     */
    public ArrayList<TypeProductItem> mRecommendList = new ArrayList<>();
    /**
     * Expiring-soon goods; they get a module row only when setExpiryData receives at least 3 of
     * them.
     */
    public final ArrayList<GroupBuyGoodsModel> mExpiryList = new ArrayList<>();
    public boolean isShowFooter = false;
    /**
     * Sent to FooterHolder as text, but only while recommendation rows exist.
     */
    public int footerType = 0;
    public SkuDetailModel skuInfoData;
    public final LayoutInflater mInflater;
    public HtmlInfo htmlInfo;
    public long timestamp;
    public String progressOptimize;
    /**
     * Tracking properties shared with the detail, comment, shop window and reduce holders;
     * setProperties keeps this map when given null.
     */
    public HashMap<String, Object> properties = new HashMap<>();
    public ProductDetailHolder.OnproductDetailListener listener;
    /**
     * Each of these three flags adds exactly one row to getItemCount and one to the recommendation
     * offset.
     */
    public boolean isCommend = false;
    public boolean isShopWindow = false;
    public boolean isExpireReduce = false;
    public String mModuleNameClass1 = "";
    public String mModuleNameClass2 = "";

    // 锚点跳转的数据
    private void updateTypedList() {
        // The "商品" anchor always points to position 0; module anchors shift by one when the SKU
        // row exists. Example: skuInfoData set and list ["comm","window","web"] gives 评价 at 0+1=1
        // and 详情 at 2+1=3, while "window" gets no anchor.
        ArrayList<TypedIndexItem> model = new ArrayList<>();
        model.add(TypedIndexItem.newItem("商品", 0));
        for (int i = 0, size = list.size(); i < size; i++) {
            String type = list.get(i);
            if ("comm".equals(type)) {
                model.add(TypedIndexItem.newItem("评价", i + (skuInfoData == null ? 0 : 1)));
            } else if ("web".equals(type)) {
                model.add(TypedIndexItem.newItem("详情", i + (skuInfoData == null ? 0 : 1)));
            } else if ("reduce".equals(type)) {
                model.add(TypedIndexItem.newItem("推荐", i + (skuInfoData == null ? 0 : 1)));
            }
        }
        // Posted after every data change, so listeners always get the full current anchor list
        // rather than a delta.
        EventBus.getDefault().post(new ProductAnchorPointEvent("anchor.point.list", model));
    }
    public ProductDetailAdapter(Context context, ProductDetailHolder.OnproductDetailListener mlistener) {
        mInflater = LayoutInflater.from(context);
        listener = mlistener;
    }

    public int getFooterType() {
        return footerType;
    }
    @Override
    public int getItemCount() {
        // Example: SKU row, comments, shop window, HTML detail, 4 recommendations and a footer
        // give 1+1+1+1+4+1 = 9 rows.
        return (mRecommendList.isEmpty() ? 0 : mRecommendList.size()) +
                (isShowFooter() ? 1 : 0) +
                (skuInfoData == null ? 0 : 1) +
                (htmlInfo != null ? 1 : 0) +
                (isShopWindow ? 1 : 0) + //商品无橱窗信息就不显示橱窗这个模块
                (isCommend ? 1 : 0) +   //无评论信息不显示评论模块
                (isExpireReduce ? 1 : 0);  //临期优选模块
    }

    @Override
    public int getItemViewType(int position) {
        // The SKU info row, when present, always takes position 0.
        if (position == 0 && skuInfoData != null) {
            return TYPE_SKUINFO;
        }

        if(position <= list.size()){
            // Converts the position to an index into `list` and returns the type of the first
            // known tag from there on. Example: SKU set and list ["comm","window"]: position 1
            // reads index 0 "comm", position 2 reads index 1 "window".
            for (int i = position - (skuInfoData != null ? 1 : 0) ; i < list.size(); i++) {
                if("comm".equals(list.get(i))){
                    return TYPE_SKU_COMMENTLIST;
                }else if("window".equals(list.get(i))){
                    return TYPE_SKU_SHOPWINDOW;
                }else if("reduce".equals(list.get(i))){
                    return TYPE_SKU_EXPIRE_REDUCE;
                } else if ("web".equals(list.get(i))){
                    return TYPE_SKU_PRICTURE;
                }
            }
        }

        // The footer is always the last position while it is shown.
        if (isShowFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }

        if (mRecommendList != null && !mRecommendList.isEmpty()) {
            // The index subtracts every row placed before the recommendations. Example: SKU, HTML,
            // comments and shop window give an offset of 4, so position 5 reads mRecommendList
            // index 1; its commend type selects banner, header or product.
            if(mRecommendList.get(position - (skuInfoData == null ? 0 : 1) - (htmlInfo == null ? 0 : 1) -
                    (isShopWindow ? 1 : 0) - (isCommend? 1 : 0)- (isExpireReduce ? 1 : 0)).getCommendType().equals("recomm_banner")){
                return TYPE_RECOMMIMG;
            }else if(mRecommendList.get(position - (skuInfoData == null ? 0 : 1) - (htmlInfo == null ? 0 : 1) -
                    (isShopWindow ? 1 : 0) - (isCommend? 1 : 0)- (isExpireReduce ? 1 : 0)).getCommendType().equals("header")){
                return TYPE_SKU_RECOMMEND_HEADER;
            } else if(mRecommendList.get(position - (skuInfoData == null ? 0 : 1) - (htmlInfo == null ? 0 : 1) -
                    (isShopWindow ? 1 : 0) - (isCommend? 1 : 0)- (isExpireReduce ? 1 : 0)).getCommendType().equals("recomm_product")){
                return TYPE_PRODUCT;
            }

        }

        // Positions that match nothing fall back to the footer type.
        return TYPE_FOOTER;
    }


    public void hideFooterView() {
        isShowFooter = false;
        // The refresh is handed to the main-thread executor rather than run here, the same path
        // showFooterView uses.
        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }

    public boolean isShowFooter() {
        return isShowFooter;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding is chosen by holder class, not view type, and recomputes the same recommendation
        // offset as getItemViewType.
        if (holder instanceof RecommendProductHolder) {
            RecommendProductHolder recommendHolder = (RecommendProductHolder) holder;
            recommendHolder.enableLongClick(false);
            recommendHolder.setButtonStyle(true,true);
            recommendHolder.onBindData((ProductItem) (mRecommendList.get(position - (skuInfoData == null ? 0 : 1) - (htmlInfo == null ? 0 : 1) -
                    (isShopWindow ? 1 : 0) - (isCommend? 1 : 0)- (isExpireReduce ? 1 : 0))));
            // The tracking index is the position inside mRecommendList, not the adapter position.
            recommendHolder.setProperties(0,position - (skuInfoData == null ? 0 : 1) - (htmlInfo == null ? 0 : 1) -
                    (isShopWindow ? 1 : 0) - (isCommend? 1 : 0)- (isExpireReduce ? 1 : 0),"商详");
        } else if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) holder;
            // With no recommendations the footer is bound with an empty string instead of
            // footerType.
            if (!mRecommendList.isEmpty()) {
                footerHolder.onBindData(String.valueOf(footerType));
            } else {
                footerHolder.onBindData("");
            }
        } else if (holder instanceof ImageBannerHolder) {
            ImageBannerHolder bannerHolder = (ImageBannerHolder) holder;
            bannerHolder.setImageParentMargin(10, 20, 10, 20);
            bannerHolder.loadRoundImage(10);
            bannerHolder.onBindData((ImageLink) (mRecommendList.get(position - (skuInfoData == null ? 0 : 1) - (htmlInfo == null ? 0 : 1) -
                    (isShopWindow ? 1 : 0) - (isCommend? 1 : 0)- (isExpireReduce ? 1 : 0))));
        } else if (holder instanceof ProductDetailHolder) {
            ProductDetailHolder detailHolder = (ProductDetailHolder) holder;
            detailHolder.setOnProductDetailListener(listener);
            detailHolder.settimestamp(timestamp, progressOptimize);
            detailHolder.onBindData(skuInfoData);
            detailHolder.setProperties(properties);
        } else if(holder instanceof ProductCommentHolder){
            ProductCommentHolder commentHolder = (ProductCommentHolder)holder;
            // Comment and shop window rows exist only after setSkuInfoData set isCommend or
            // isShopWindow, so skuInfoData is non-null when these branches run.
            commentHolder.setCommentLabel(skuInfoData.getCommentLabels());
            commentHolder.onBindData(skuInfoData.commentData);
            commentHolder.setProperties(properties);
            commentHolder.setData(skuInfoData.getSkuId());
        } else if(holder instanceof ProductShopWindowHolder){
            ProductShopWindowHolder windowHolder = (ProductShopWindowHolder)holder;
            windowHolder.onBindData(skuInfoData.getMerchant());
            windowHolder.setProperties(mModuleNameClass1, mModuleNameClass2, properties);
        } else if(holder instanceof ProductReduceHolder){
            ProductReduceHolder reduceHolder = (ProductReduceHolder)holder;
            // Passes the SKU id when it is positive and 0 when it is not positive or no SKU is
            // loaded.
            reduceHolder.setProperties(mModuleNameClass1, mModuleNameClass2, properties, (skuInfoData != null?(skuInfoData.getSkuId() >0 ? skuInfoData.getSkuId() : 0) : 0));
            reduceHolder.onBindData(mExpiryList);
        } else if(holder instanceof ProductPictureHolder){
            ProductPictureHolder pictureHolder = (ProductPictureHolder)holder;
            pictureHolder.onBindData(htmlInfo);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_PRODUCT:
                holder = new RecommendProductHolder(mInflater.inflate(R.layout.layout_model_recommend_item_product_2, parent, false), "c_pdr2");
                break;
            case TYPE_FOOTER:
                holder = new FooterHolder(mInflater.inflate(R.layout.layout_model_footer, parent, false), "");
                break;
            case TYPE_RECOMMIMG:
                // The banner holder wraps a new FrameLayout rather than an inflated layout.
                holder = new ImageBannerHolder(new FrameLayout(parent.getContext()));
                break;
            case TYPE_SKUINFO:
                holder = new ProductDetailHolder(mInflater.inflate(R.layout.item_productinfo_detail, parent, false));
                break;
            case TYPE_SKU_SHOPWINDOW:
                holder = new ProductShopWindowHolder(mInflater.inflate(R.layout.product_holder_shopwindow, parent, false));
                break;
            case TYPE_SKU_COMMENTLIST:
                holder = new ProductCommentHolder(mInflater.inflate(R.layout.product_holder_comment, parent, false));
                break;
            case TYPE_SKU_EXPIRE_REDUCE:
                holder = new ProductReduceHolder(mInflater.inflate(R.layout.product_holder_reduce, parent, false));
                break;
            case TYPE_SKU_PRICTURE:
                holder = new ProductPictureHolder(mInflater.inflate(R.layout.item_product_picture, parent, false));
                break;
            case TYPE_SKU_RECOMMEND_HEADER:
                holder = new RecommendGoodsHeaderHolder(mInflater.inflate(R.layout.item_product_detail_recommend_header, parent, false));
                break;
            default:
                holder = new RecommendProductHolder(mInflater.inflate(R.layout.layout_model_recommend_item_product_2, parent, false), "c_pdr2");
                break;
        }
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Attach and detach are passed on to the shop window holder and to MultiTypeHolder as
        // onResume/onPause; since this is an else-if, a holder matching both gets only the shop
        // window call.
        if (holder instanceof ProductShopWindowHolder) {
            ProductShopWindowHolder windowHolder = (ProductShopWindowHolder) holder;
            windowHolder.setViewAttach();
        }else if(holder instanceof MultiTypeHolder){
            MultiTypeHolder multiTypeHolder = (MultiTypeHolder) holder;
            multiTypeHolder.onResume();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ProductShopWindowHolder) {
            ProductShopWindowHolder windowHolder = (ProductShopWindowHolder) holder;
            windowHolder.setViewDetach();
        }else if(holder instanceof MultiTypeHolder){
            MultiTypeHolder multiTypeHolder = (MultiTypeHolder) holder;
            multiTypeHolder.onPause();
        }
    }

    /**
     * The expiry list is always cleared first; the "reduce" tag and flag are added only when 3 or
     * more goods arrive.
     */
    public void setExpiryData(ArrayList<GroupBuyGoodsModel> list) {
        mExpiryList.clear();
        if(list != null && !list.isEmpty()){
            mExpiryList.addAll(list);
            if(!mExpiryList.isEmpty() && mExpiryList.size() >= 3){
                isExpireReduce = true;
                this.list.add("reduce");
            }
        }
        updateTypedList();
        notifyDataSetChanged();
    }

    /**
     * A null argument keeps the earlier htmlInfo, and the "web" tag is appended whenever an
     * htmlInfo is held after this.
     */
    public void setPictureData(HtmlInfo htmlInfo) {
        if (htmlInfo != null) {
            this.htmlInfo = htmlInfo;
        }
        if (this.htmlInfo != null) {
            this.list.add("web");
            updateTypedList();
        }
        notifyDataSetChanged();
    }

    /**
     * Module names are overwritten even when null; only the map keeps its old value on null.
     */
    public void setProperties(HashMap<String, Object> properties, String moduleNameClass1, String moduleNameClass2) {
        if (properties != null) {
            this.properties = properties;
        }
        this.mModuleNameClass1 = moduleNameClass1;
        this.mModuleNameClass2 = moduleNameClass2;
    }
    /**
     * isClear empties the current list first; a non-null, non-empty list then becomes
     * mRecommendList itself, so later changes the caller makes to it show up here. A null or empty
     * list with isClear false leaves the rows unchanged.
     */
    public void setRecommendListData(ArrayList<TypeProductItem> list, boolean isClear) {
        if(isClear){
            mRecommendList.clear();
        }
        if (list != null && !list.isEmpty()) {
            this.mRecommendList = list;
        }
        updateTypedList();
        notifyDataSetChanged();
    }

    /**
     * A null model is ignored with no refresh; otherwise every module flag, the HTML detail, the
     * recommendations and the expiring-soon goods are reset for the new SKU.
     */
    public void setSkuInfoData(SkuDetailModel skuInfoData, long timestamp, boolean isRecommendTopic, String progressOptimize) {
        if(skuInfoData == null) {
            return;
        }
        this.skuInfoData = skuInfoData;
        this.timestamp = timestamp;
        htmlInfo = null;
        mRecommendList.clear();
        mExpiryList.clear();
        isCommend = false;
        isShopWindow = false;
        isExpireReduce = false;
        // An empty progressOptimize keeps the previous value.
        if (!TextUtils.isEmpty(progressOptimize)) {
            this.progressOptimize = progressOptimize;
        }
        if(skuInfoData.getCommentData() != null && skuInfoData.getCommentData().commentList != null &&
                !skuInfoData.getCommentData().commentList.isEmpty()){
            isCommend = true;
        }
        if(skuInfoData.getMerchant() != null){
            isShopWindow = true;
        }
        // Tags are rebuilt in fixed order, so the comment row always comes before the shop window
        // row.
        list.clear();
        if(isCommend)
        list.add("comm");
        if(isShopWindow)
        list.add("window");
        updateTypedList();

        notifyDataSetChanged();
    }

    /**
     * Shared by showFooterView and hideFooterView; any Throwable from the refresh is swallowed.
     */
    public final Runnable notifyFooterViewRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                notifyDataSetChanged();
            } catch (Throwable e) {
                // 忽略
            }
        }
    };

    public void showFooterView(int footerType) {
        isShowFooter = true;
        this.footerType = footerType;
        // footerType is stored before the refresh so the footer row binds the new value.
        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }

    /**
     * Ordered module tags ("comm", "window", "reduce", "web") that decide module row types in
     * getItemViewType and anchor positions in updateTypedList.
     */
    public final ArrayList<String> list = new ArrayList<>();
}
