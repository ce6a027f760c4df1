/*
 * Shows one countdown sale block on the home page inside a vertical LinearLayout, and refreshes it
 * when an event asks for the next batch of products. onBindData reads the first entry of the bound
 * JSON list and renders it in the SaleCountdownLayout. If that entry is missing, of another type
 * or without products, it collapses the row to zero height instead. A NotifyEvent carrying a
 * sourceId starts a request: a non-empty answer is merged into the stored JSON and the shared
 * homeData, and any other answer collapses the row. The holder is subscribed to EventBus while its
 * view is attached or bound.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.home.model.ModelType;
import com.welnelin.android.haoshiqi.home.model.ProductModel;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.widget.SaleCountdownLayout;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class SaleCountdownHolder extends MultiTypeHolder<JSONObject> {

    public final LinearLayout rootLayout;
    public final SaleCountdownLayout saleCountdownLayout;
    /**
     * Shared home-page model array set through setHomeData. updateHolderData writes the merged
     * JSON back into it at key index, so a later rebind shows the new products.
     */
    public SparseArray<ModelType<?>> homeData;
    public final Gson gson = new Gson();
    /**
     * Per-sourceId request flag: true while a request is in flight, so repeated events for one
     * source start only one request.
     */
    public final HashMap<String, Boolean> loaded = new HashMap<>();
    public int index;

    public SaleCountdownHolder(View itemView) {
        super(itemView);
        // Only a LinearLayout can host the vertical stack built below, so any other root view is
        // rejected at construction.
        if (!(itemView instanceof LinearLayout)) {
            throw new IllegalArgumentException("unsupported view type: " + itemView.getClass());
        }
        saleCountdownLayout = new SaleCountdownLayout(itemView.getContext());
        rootLayout = ((LinearLayout) itemView);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(saleCountdownLayout);
        // Registration follows window attachment. The isRegistered checks matter because EventBus
        // throws when a subscriber registers twice, and onBindData also registers.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(SaleCountdownHolder.this)) {
                    EventBus.getDefault().register(SaleCountdownHolder.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (EventBus.getDefault().isRegistered(SaleCountdownHolder.this)) {
                    EventBus.getDefault().unregister(SaleCountdownHolder.this);
                }
            }
        });
    }

    /**
     * Fetches up to four products for sourceId. The flag check also handles a missing entry: null
     * becomes the string "null", which parses to false, so the first call for a source always
     * proceeds.
     */
    private void getNextData(final String sourceId) {
        Boolean load = loaded.get(sourceId);
        if (Boolean.parseBoolean(String.valueOf(load))) {
            return;
        }
        loaded.put(sourceId, true);
        HashMap<String, String> params = new HashMap<>();
        params.put("pageLimit", "4");
        params.put("type", "c-small-seckill");
        params.put("sourceId", sourceId);
        ApiManager.get("/common/getdatasourceinfo", params, new ApiResultListener<ProductModel>() {
            @Override
            public void onResult(ApiResult<ProductModel> result) {
                if (result.isSuccess()) {
                    // The flag is cleared only on a successful result, which lets the next event
                    // for this source request again.
                    loaded.put(sourceId, false);
                    ProductModel model = result.payload;
                    if (model != null && model.getList() != null && !model.getList().isEmpty()) {
                        SaleCountdownHolder.this.updateHolderData(sourceId, model);
                        return;
                    }
                }
                // Failed or empty answers hide the row by setting its height to zero. RecyclerView
                // params are edited in place when present, so the row keeps the params type its
                // parent list uses.
                if (rootLayout != null) {
                    if (rootLayout.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootLayout.getLayoutParams();
                        layoutParams.height = 0;
                        rootLayout.setLayoutParams(layoutParams);
                    } else {
                        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                    }
                }
            }
        }, ProductModel.class, SaleCountdownHolder.class.getSimpleName());
    }

    /**
     * Merges nextModel only into the first list entry, and only when that entry has type
     * c-small-seckill1. The entry is rebuilt from its JSON so its other fields survive. Its
     * products and start and end times are then replaced, and it becomes the only list element.
     */
    private void updateHolderData(String sourceId, ProductModel nextModel) {
        JSONObject data = itemData;
        try {
            JSONArray jsonArray = data.optJSONArray("list");
            if (jsonArray == null || jsonArray.length() <= 0) {
                return;
            }
            JSONObject obj = jsonArray.optJSONObject(0);
            if (obj == null || obj.length() <= 0) {
                return;
            }
            String type = obj.optString("type", "");
            if (!"c-small-seckill1".equals(type)) {
                return;
            }

            ProductModel item = gson.fromJson(obj.toString(), new TypeToken<ProductModel>() {
            }.getType());
            item.setList(nextModel.getList());
            item.setSkstarttime(nextModel.getSkstarttime());
            item.setSkendtime(nextModel.getSkendtime());
            JSONArray array = new JSONArray();
            array.put(new JSONObject(gson.toJson(item)));
            data.put("list", array);
            itemData = data;
            if (saleCountdownLayout != null) {
                saleCountdownLayout.setSaleData(item);
            }
            // A clone of the merged JSON replaces the shared model, and itemData then points at
            // the stored copy. Any exception in this method is printed, and the steps already done
            // stay applied.
            if (homeData != null) {
                ModelType<JSONObject> store = (ModelType<JSONObject>) homeData.get(index);
                homeData.put(index, store.clone(data));
                itemData = (JSONObject) homeData.get(index).data;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread because handling ends in view changes. Other event types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getEventType()) {
            case NotifyEvent.ACTION_SALE_COUNTDOWN_NEXT_DATA:
                String sourceId = event.getString("sourceId");
                getNextData(sourceId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdateData() {
        super.onUpdateData();
        if (saleCountdownLayout != null) {
            saleCountdownLayout.onUpdateUI();
        }
    }

    public void setHomeData(SparseArray<ModelType<?>> itemData, int section) {
        this.homeData = itemData;
        this.index = section;
    }

    /**
     * Resets the row to full width and content height. Margins come as raw values from margin_top
     * and margin_bottom, with 0 when a key is absent.
     */
    @Override
    public void onBindData(JSONObject data) {
        super.onBindData(data);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = data.optInt("margin_top");
        params.bottomMargin = data.optInt("margin_bottom");
        rootLayout.setLayoutParams(params);
        JSONArray jsonArray = data.optJSONArray("list");
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject object = jsonArray.optJSONObject(0);
            String type = object.optString("type", "");
            // Any of these collapses the row to height 0: a first entry of another type, an entry
            // without products, or a missing or empty list.
            if (!"c-small-seckill1".equals(type)) {
                rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                return;
            }
            ProductModel item = gson.fromJson(object.toString(), new TypeToken<ProductModel>() {
            }.getType());
            if (item != null && item.getList() != null && !item.getList().isEmpty()) {
                saleCountdownLayout.setSaleData(item);
                return;
            }
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
            return;
        }
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
    }
}
