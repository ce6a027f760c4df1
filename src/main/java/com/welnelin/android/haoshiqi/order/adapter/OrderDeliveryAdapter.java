/*
 * Backs the RecyclerView on the delivery details screen. The rows are an optional delivery header,
 * then the recommendation items in mRecommendList, then the module rows in mModelType, then an
 * optional footer. When deliverydata is set, every later position shifts by one, and module keys
 * are the position minus that shift minus the recommendation count. The JSON overload of
 * setRecommendListData turns server modules into mModelType entries. showFooterView and
 * hideFooterView change the footer and post a full refresh through the main-thread executor.
 */
package com.welnelin.android.haoshiqi.order.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.list.FooterHolder;
import com.welnelin.android.haoshiqi.common.GsonTypeAdapters;
import com.welnelin.android.haoshiqi.home.model.BaseModel;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.home.model.ModelType;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.model.ProductModel;
import com.welnelin.android.haoshiqi.home.view.holder.ImageBannerHolder;
import com.welnelin.android.haoshiqi.home.view.holder.ProductMultiColumnHolder;
import com.welnelin.android.haoshiqi.home.view.holder.RecommendProductHolder;
import com.welnelin.android.haoshiqi.model.order.OrderDelivery;
import com.welnelin.android.haoshiqi.order.OrderDeliveryHolder;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;
import com.welnelin.android.haoshiqi.profile.widget.ProductListTitleBarHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.TypeAdapters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDeliveryAdapter extends RecyclerView.Adapter {
    /**
     * The view-type codes are negative, so none collides with module type 18; the literal cases
     * -6, -3 and -4 in onCreateViewHolder equal TYPE_ORDER_DELIVERY, TYPE_RECOMMIMG and
     * TYPE_PRODUCT.
     */
    public final static int TYPE_FOOTER = -1;
    public final static int TYPE_RECOMMIMG = -3;
    public final static int TYPE_PRODUCT = -4;
    public final static int TYPE_ORDER_EMPTY = -5;
    public final static int TYPE_ORDER_DELIVERY = -6;//物流详情页面
    public final static int TYPE_RECOMMEND_TITLE_BAR = -7;
    /**
     * The JSON overload of setRecommendListData turns this module type into a type-18 product row;
     * any other type string becomes a footer placeholder.
     */
    private final static String TYPE_EMPTY = "c-product-col2";

    public LayoutInflater mInflater;
    public boolean isShowFooter = false;
    public int footerType = 0;
    public ArrayList<TypeProductItem> mRecommendList = new ArrayList<>();
    /**
     * Keys run 0, 1, 2 with no gaps, because entries are only put at key mModelType.size() or
     * cleared all at once; every lookup uses an index as a key and relies on this.
     */
    public SparseArray<ModelType<?>> mModelType = new SparseArray<>();
    public JSONArray array = new JSONArray();
    public OrderDelivery deliverydata;
    public boolean mIsRefersh;

    public OrderDeliveryAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Swallows any Throwable from notifyDataSetChanged, so a failed refresh does not escape the
     * executor.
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

    public int getFooterType() {
        return footerType;
    }

    @Override
    public int getItemCount() {
        // Example: header set, 3 recommendations, 2 modules and footer shown gives 1 + 3 + 2 + 1 =
        // 7 rows. The footer counts only when some list is non-empty, so with both empty only the
        // header row (if any) remains.
        return (deliverydata == null ? 0 : 1) + (mRecommendList.isEmpty() ? mModelType.size() : mRecommendList.size() + mModelType.size())
                + ((isShowFooter() && !(mRecommendList.isEmpty() && mModelType.size() <= 0)) ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && deliverydata != null) {
            return TYPE_ORDER_DELIVERY;
        }
        // With both lists empty, every non-header position is a footer; otherwise the shown footer
        // takes the last row, which is position 6 in the 7-row example.
        if ((mRecommendList.isEmpty() && mModelType.size() <= 0) || (isShowFooter() && position == getItemCount() - 1)) {
            return TYPE_FOOTER;
        }
        // In the example, positions 1 to 3 map to recommendation indexes 0 to 2. A commend type
        // other than the three checked strings also fails the module check below and ends as
        // TYPE_FOOTER.
        if (!mRecommendList.isEmpty() && position < mRecommendList.size() + (deliverydata == null ? 0 : 1)) {
            if (mRecommendList.get(position - (deliverydata == null ? 0 : 1)).getCommendType().equals("recommend_title_bar"))
                return TYPE_RECOMMEND_TITLE_BAR;
            if (mRecommendList.get(position - (deliverydata==null?0:1)).getCommendType().equals("recomm_banner"))
                return TYPE_RECOMMIMG;
            if (mRecommendList.get(position - (deliverydata==null?0:1)).getCommendType().equals("recomm_product"))
                return TYPE_PRODUCT;
        }
        // Position 4 in the example gives module key 4 - 3 - 1 = 0; a missing key falls back to
        // the type of ModelType.DEFAULT.
        if (mModelType.size() > 0 && position >= mRecommendList.size() + (deliverydata == null ? 0 : 1)) {
            return mModelType.get(position - mRecommendList.size() - (deliverydata == null ? 0 : 1), ModelType.DEFAULT).type;
        }
        return TYPE_FOOTER;
    }

    public void hideFooterView() {
        isShowFooter = false;
        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }

    public boolean isShowFooter() {
        return isShowFooter;
    }

    private boolean isEmptyData(BaseModel model) {
        if (model == null || model.getList() == null || model.getList().isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class chosen in onCreateViewHolder; each branch removes the
        // header shift again to reach its list index.
        if (holder instanceof OrderDeliveryHolder) {
            OrderDeliveryHolder deliveryHolder = (OrderDeliveryHolder) holder;
            deliveryHolder.onBindData(deliverydata);
        } else if (holder instanceof RecommendProductHolder) {
            RecommendProductHolder recommendProductHolder = (RecommendProductHolder) holder;
            recommendProductHolder.enableLongClick(false);
            recommendProductHolder.setButtonStyle(true, true);
            recommendProductHolder.onBindData((ProductItem) mRecommendList.get(position - (deliverydata == null ? 0 : 1)));
            recommendProductHolder.setProperties(0, position - (deliverydata == null ? 0 : 1), "物流详情");
        } else if (holder instanceof ProductMultiColumnHolder) {
            ProductMultiColumnHolder productMultiColumnHolder = (ProductMultiColumnHolder) holder;
            productMultiColumnHolder.onBindData((ProductModel) mModelType.get(position - (deliverydata == null ? 0 : 1) - mRecommendList.size()).data);
            productMultiColumnHolder.setProperties(0, position);
        } else if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).onBindData(String.valueOf(footerType));
        } else if (holder instanceof ImageBannerHolder) {
            ((ImageBannerHolder) holder).onBindData((ImageLink) mRecommendList.get(position - (deliverydata==null?0:1)));
        } else if (holder instanceof ProductListTitleBarHolder) {
            ((ProductListTitleBarHolder) holder).onBindData("你可能还喜欢");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (type) {
            case -6:
                viewHolder = new OrderDeliveryHolder(mInflater.inflate(R.layout.holder_delivery, parent, false));
                break;
            case TYPE_FOOTER:
                viewHolder = new FooterHolder(mInflater.inflate(R.layout.layout_model_footer, parent, false), "");
                break;
            case -3:
                viewHolder = new ImageBannerHolder(new FrameLayout(parent.getContext()));
                break;
            case -4:
                viewHolder = new RecommendProductHolder(mInflater.inflate(R.layout.layout_model_recommend_item_product_2, parent, false), "c_pdr2");
                break;
            case TYPE_RECOMMEND_TITLE_BAR:
                viewHolder = new ProductListTitleBarHolder(mInflater.inflate(R.layout.layout_model_product_list_titlebar_holder, parent, false));
                break;
            // Type 18 is the product-module type set in setRecommendListData. The holder is built
            // with the data of the first type-18 entry, and onBindViewHolder later binds the row's
            // own module.
            case 18:
                ProductModel modelData = (ProductModel) getModelData(type);
                viewHolder = new ProductMultiColumnHolder(new FrameLayout(parent.getContext()), modelData);
                break;
            default:
                viewHolder = new FooterHolder(mInflater.inflate(R.layout.layout_model_footer, parent, false), "");
                break;
        }
        return viewHolder;
    }

    public void setDeliveryData(OrderDelivery deliverydata) {
        this.deliverydata = deliverydata;
        notifyDataSetChanged();
    }

    /**
     * A refresh empties the list first, and a non-empty list then replaces it, keeping the
     * caller's list object itself. With isRefresh false, a null or empty list leaves the old items
     * in place.
     */
    public void setRecommendListData(ArrayList<TypeProductItem> list, boolean isRefresh) {
        if (isRefresh)
            mRecommendList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            mRecommendList = list;
        }
        notifyDataSetChanged();
    }

    public void showFooterView(int tipType) {
        isShowFooter = true;
        footerType = tipType;
        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }

    /**
     * Clears mModelType only on refresh and otherwise appends after the last key. It does not call
     * notifyDataSetChanged, so the new rows show only once something else notifies the adapter.
     */
    public void setRecommendListData(JSONArray array, boolean isRefersh) {
        this.mIsRefersh = isRefersh;
        if (mIsRefersh)
            mModelType.clear();

        int length = array.length();

        Gson gson = new GsonBuilder()
                .serializeNulls()
                .registerTypeAdapterFactory(TypeAdapters.newFactory(int.class, Integer.class, new GsonTypeAdapters()))
                .create();
        boolean isEmptyModel = false;
        for (int i = 0; i < length; i++) {
            JSONObject object = null;
            String type = "";
            try {
                // For a non-object element, optJSONObject returns null, optString then throws, and
                // the catch adds a footer placeholder.
                object = array.optJSONObject(i);
                type = object.optString("type", "");
                switch (type) {
                    case TYPE_EMPTY:
                        ProductModel modelData = gson.fromJson(object.toString(), ProductModel.class);
                        isEmptyModel = isEmptyData(modelData);
                        if (!isEmptyModel) {
                            // Example: [col2 with items, col2 with an empty list, other type]
                            // yields keys 0 → type 18, 1 → footer, 2 → footer, one entry per
                            // element.
                            mModelType.put(mModelType.size(), new ModelType<>(18, modelData));
                        }
                        break;
                    default:
                        isEmptyModel = true;
                        break;
                }
                if (isEmptyModel) {
                    mModelType.put(mModelType.size(), new ModelType<>(TYPE_FOOTER, null));
                }
            } catch (Throwable e) {
                mModelType.put(mModelType.size(), new ModelType<>(TYPE_FOOTER, null));
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the data of the first entry in key order whose type matches, or null if none
     * matches; the loop index works as a key only because keys have no gaps. The cast to T is
     * unchecked.
     */
    private <T> T getModelData(int type) {
        for (int index = 0; index < mModelType.size(); index++) {
            ModelType<?> modelType = mModelType.get(index);
            if (modelType.type == type) {
                return (T) modelType.data;
            }
        }
        return null;
    }
}
