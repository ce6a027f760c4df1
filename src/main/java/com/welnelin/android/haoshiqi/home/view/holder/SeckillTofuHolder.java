/*
 * Lays out a horizontal row of half-screen-wide tiles from the bound JSON list. Each non-empty
 * c-small-seckill entry becomes a SeckillComponentLayout, kept through a weak reference, and each
 * non-empty c-img entry becomes an ItemSeckillImageLayout. An ACTION_SECKILL_UPDATA event with a
 * sourceId requests two products for that source. A non-empty answer rewrites the matching entries
 * in itemData and in homeData and updates the live tiles with that sourceId; an empty or failed
 * answer hides the countdown on those tiles. setProperties should run before onBindData, since
 * tiles receive mHomeid and mSection when they are created.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.common.utils.Screen;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.model.BaseModel;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.home.model.ModelType;
import com.welnelin.android.haoshiqi.home.model.ProductModel;
import com.welnelin.android.haoshiqi.home.widget.ItemSeckillImageLayout;
import com.welnelin.android.haoshiqi.home.widget.SeckillComponentLayout;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class SeckillTofuHolder extends MultiTypeHolder<JSONObject> {

    public LinearLayout rootLayout;
    public Gson gson = new Gson();
    /**
     * Home id and section are passed to every tile on bind. The section also picks which homeData
     * entry gets overwritten after an update.
     */
    public int mHomeid;
    public int mSection;
    public ProductModel mSeckillModel;
    /**
     * Weak references to the countdown tiles of the current bind, cleared on each bind. A tile
     * that has been collected reads as null and is skipped.
     */
    public ArrayList<WeakReference<SeckillComponentLayout>> mLayoutRef = new ArrayList<>();
    public SparseArray<ModelType<?>> homeData;
    /**
     * Per-sourceId in-flight flag. A missing entry reads as false.
     */
    public HashMap<String, Boolean> loading = new HashMap<>();

    public SeckillTofuHolder(View itemView) {
        super(itemView);
        if (!(itemView instanceof LinearLayout)) {
            throw new IllegalArgumentException("unsupported view type: " + itemView.getClass());
        }
        rootLayout = ((LinearLayout) itemView);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Subscribes while attached and unsubscribes on detach. The isRegistered guards keep
        // EventBus from throwing on double registration, since onBindData registers too.
        rootLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(SeckillTofuHolder.this)) {
                    EventBus.getDefault().register(SeckillTofuHolder.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (EventBus.getDefault().isRegistered(SeckillTofuHolder.this)) {
                    EventBus.getDefault().unregister(SeckillTofuHolder.this);
                }
            }
        });
    }

    /**
     * Requests up to two products for sourceId. A second event for the same source returns here
     * while the first is pending, because the flag stays true until a successful answer clears it.
     */
    private void getSeckillData(final String sourceId) {
        boolean isLoading = Boolean.parseBoolean(String.valueOf(loading.get(sourceId)));
        if (isLoading) {
            return;
        }
        loading.put(sourceId, true);
        HashMap<String, String> params = new HashMap<>();
        params.put("pageLimit", "2");
        params.put("type", "c-small-seckill");
        params.put("sourceId", sourceId);
        ApiManager.get("/common/getdatasourceinfo", params, new ApiResultListener<ProductModel>() {
            @Override
            public void onResult(ApiResult<ProductModel> result) {
                if (result.isSuccess()) {
                    loading.put(sourceId, false);
                    ProductModel seckillModel = result.payload;
                    // Only a non-empty product list is merged. An empty one instead hides the
                    // countdown on every live tile with this sourceId.
                    if (seckillModel != null && seckillModel.getList() != null && !seckillModel.getList().isEmpty()) {
                        updateHolderData(sourceId, seckillModel);
                    } else {
                        try {
                            for (WeakReference<SeckillComponentLayout> reference : mLayoutRef) {
                                SeckillComponentLayout layout = reference.get();
                                if (layout == null) {
                                    continue;
                                }
                                String id = layout.getSourceId();
                                if (sourceId.equals(id)) {
                                    // 找出要隐藏的区域
                                    layout.goneCountdown();
                                }
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                } else {
                    // A failed request hides the same tiles as an empty answer does.
                    for (WeakReference<SeckillComponentLayout> reference : mLayoutRef) {
                        SeckillComponentLayout layout = reference.get();
                        if (layout == null) {
                            continue;
                        }
                        String id = layout.getSourceId();
                        if (sourceId.equals(id)) {
                            // 找出要隐藏的区域
                            layout.goneCountdown();
                        }
                    }
                }
            }
        }, ProductModel.class, SeckillTofuHolder.class.getSimpleName());
    }

    private boolean isEmptyData(BaseModel data) {
        return (data == null || data.getList() == null || data.getList().isEmpty());
    }

    /**
     * Rebuilds the stored list. Each "c-small-seckill" entry whose sourceId matches gets nextItem's
     * products and times. Live tiles are updated only where the sourceId matches. "c-img"
     * entries are re-serialized unchanged, and entries of any other type are dropped.
     */
    private void updateHolderData(String sourceId, ProductModel nextItem) {
        JSONObject _data = itemData;
        try {
            JSONArray jsonArray = _data.optJSONArray("list");
            JSONArray newJsonArray = new JSONArray();
            ArrayList<ProductModel> listData = new ArrayList<>();
            BaseModel cImgData = new BaseModel();
            // Walks the stored entries in order, so the rebuilt array keeps the relative order of
            // the entries it retains.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                String type = obj.optString("type", "");
                if (type.equals("c-small-seckill")) {
                    ProductModel item = gson.fromJson(obj.toString(), new TypeToken<ProductModel>() {}.getType());
                    // Entries for other sources are written back as parsed, without new products.
                    if (sourceId.equals(item.getSourceId())) {
                        item.setList(nextItem.getList());
                        item.setSkstarttime(nextItem.getSkstarttime());
                        item.setSkendtime(nextItem.getSkendtime());
                    }
                    // 更新布局数据
                    try {
                        for (WeakReference<SeckillComponentLayout> reference : mLayoutRef) {
                            SeckillComponentLayout layout = reference.get();
                            if (layout == null) {
                                continue;
                            }
                            String id = layout.getSourceId();
                            // Both checks are needed: this loop runs for every c-small-seckill
                            // entry, and without the item check a tile could receive another
                            // source's entry.
                            if (sourceId.equals(id) && sourceId.equals(item.getSourceId())) {
                                // 找出要更新的区域
                                layout.setSeckillNextData(item);
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    newJsonArray.put(new JSONObject(gson.toJson(item)));
                } else if(type.equals("c-img")) {
                    cImgData = gson.fromJson(obj.toString(), new TypeToken<BaseModel<ImageLink>>() {}.getType());
                    newJsonArray.put(new JSONObject(gson.toJson(cImgData)));
                }
            }
            // put replaces the list inside the same JSONObject that itemData already refers to.
            _data.put("list", newJsonArray);

            itemData = _data;
            if (homeData != null) {
                ModelType<JSONObject> store = (ModelType<JSONObject>) homeData.get(mSection);
                // SparseArray.setValueAt replaces the value at storage position mSection, with
                // positions in ascending key order. The new value is a clone carrying the merged
                // JSON.
                homeData.setValueAt(mSection, store.clone(_data));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public HashMap<String, Object> getTeackData() {
        HashMap<String, Object> data = new HashMap<>();
        JSONArray jsonArray = itemData.optJSONArray("list");
        if (jsonArray != null) {
            JSONObject obj = jsonArray.optJSONObject(0);
            data.put("page_link", RouteMapped.format("/index"));
        }
        return super.getTeackData();
    }

    /**
     * Delivered on the main thread because handling ends in tile updates. Other event types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getEventType()) {
            case NotifyEvent.ACTION_SECKILL_UPDATA:
                String sourceId = event.getString("sourceId");
                getSeckillData(sourceId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdateData() {
        super.onUpdateData();
    }

    public void setHomeData(SparseArray<ModelType<?>> itemData) {
        this.homeData = itemData;
    }
    public void setProperties(int homeid, int section) {
        mHomeid = homeid;
        mSection = section;
    }

    /**
     * Rebuilds every tile from scratch. Old tiles and their references are dropped first, so
     * mLayoutRef only points at tiles of the latest bind.
     */
    @Override
    public void onBindData(JSONObject data) {
        super.onBindData(data);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mLayoutRef.clear();
        rootLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = data.optInt("margin_top");
        params.bottomMargin = data.optInt("margin_bottom");
        rootLayout.setLayoutParams(params);
        JSONArray jsonArray = data.optJSONArray("list");
        if (jsonArray != null) {
            // Each tile is half the screen width, rounded; a 1080 px screen gives 540. Its height
            // comes from DipUtil.scaleHeight for that width with 187 and 136.
            int width = Math.round(Screen.getInstance().width / 2f);
            int height = Math.round(DipUtil.scaleHeight(187, 136, width));
            // The loop index i goes to each tile as its list index, counting skipped entries too.
            // So indices match the JSON list, not the on-screen order.
            for (int i = 0; i < jsonArray.length(); i++) {
                // A failure on one entry is printed and the loop moves on, so one bad entry does
                // not keep the others from showing.
                try {
                    JSONObject object = jsonArray.optJSONObject(i);
                    String type = object.optString("type", "");
                    switch (type) {
                        case "c-small-seckill": {
                            ProductModel secKillItem = gson.fromJson(object.toString(), new TypeToken<ProductModel>() {}.getType());
                            // An entry without products creates no tile and is not registered for
                            // updates.
                            if (secKillItem != null && secKillItem.getList() != null && !secKillItem.getList().isEmpty()) {
                                SeckillComponentLayout layout = new SeckillComponentLayout(itemView.getContext());
                                layout.setSourceId(secKillItem.getSourceId());
                                layout.setLayoutParams(new ConstraintLayout.LayoutParams(width, height));
                                layout.setProperties(mHomeid, mSection, data.optString("comment"), data.optString("id"), i, data.optString("type"));
                                layout.setSeckillComponData(secKillItem, width, height);
                                rootLayout.addView(layout);
                                // Only countdown tiles are tracked, because update events address
                                // them by sourceId. Image tiles are not touched again after bind.
                                mLayoutRef.add(new WeakReference<>(layout));
                            }
                            break;
                        }
                        case "c-img": {
                            BaseModel<ImageLink> imageModel = gson.fromJson(object.toString(), new TypeToken<BaseModel<ImageLink>>() {}.getType());
                            if (imageModel != null && imageModel.getList() != null && !imageModel.getList().isEmpty()) {
                                ItemSeckillImageLayout layout = new ItemSeckillImageLayout(itemView.getContext());
                                layout.setLayoutParams(new ConstraintLayout.LayoutParams(width, height));
                                for(ImageLink item : imageModel.getList()) {
                                    layout.setProperties(mHomeid, mSection, type);
                                    layout.setImageData(item, data.optString("comment"), data.optString("id"), i, data.optString("type"));
                                }
                                rootLayout.addView(layout);
                            }
                            break;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }
}
