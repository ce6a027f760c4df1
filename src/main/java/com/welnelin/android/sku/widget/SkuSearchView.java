/*
 * Lets the user pick one value per product attribute and resolves the chosen set to a SKU.
 * setSkuAttrList builds one SkuAttrLayout row per usable attribute and a parallel list of per-row
 * picks. It also maps each value id to its name and fills mCachedSkuList from every SKU key. Each
 * row reports picks to onSkuAttrItemSelect, which stores the pick, reruns the marking passes over
 * all rows, looks up the SKU for the chosen names and hands it to the listener. setSkuAttrList
 * must run before any pick arrives, since it creates the selection list.
 */
package com.welnelin.android.sku.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.sku.model.SkuAttribute;
import com.welnelin.android.sku.model.SkuItem;
import com.welnelin.android.sku.util.SkuSearchUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 根据商品属性搜索sku
 */
public class SkuSearchView extends LinearLayout implements SkuAttrLayout.OnSkuAttrItemSelectListener {

    /**
     * 标记
     */
    public static final String TAG = SkuSearchView.class.getSimpleName();
    /**
     * One map per row, at the same index as that row's child view; a row with nothing picked holds
     * an empty map, and the chosen value name sits under "attrName".
     */
    public ArrayList<HashMap<String, String>> mSelectedSkuAttrList;
    /**
     * Copy of the map given to setSkuAttrList; its keys are value ids separated by ';'.
     */
    public HashMap<String, SkuItem> mSkuList;
    /**
     * Value id to value name, filled by reversing each entry of every attribute's value list.
     */
    public final HashMap<String, String> mAttrItemMap = new HashMap<>();
    /**
     * Filled by addCombinations from sorted value names; values are keys of mSkuList, and a null
     * lookup is treated as no SKU for that combination.
     */
    public final HashMap<String, String> mCachedSkuList = new HashMap<>();
    public OnSkuSearchAttrSelectedListener listener;

    public SkuSearchView(Context context) {
        super(context);
    }

    public SkuSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SkuSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnSkuSearchAttrSelectedListener {
        void onSkuSearchAttrSelected(boolean selected, ArrayList<String> attrResult, SkuItem skuItem);
    }

    public void setOnSkuSearchAttrSelectedListener(OnSkuSearchAttrSelectedListener l) {
        listener = l;
    }

    /**
     * Matches by equality. Returns null if none match.
     */
    private String getAttrNameByAttrId(String attrId) {
        String attrName = null;
        // An id found in a SKU key but in no attribute list yields null, and the caller drops it.
        for (Map.Entry<String, String> entry : mAttrItemMap.entrySet()) {
            if (entry.getKey().equals(attrId)) {
                attrName = entry.getValue();
                break;
            }
        }
        return attrName;
    }

    private void setSkuAttrLayoutState() {
        for (int i = 0; i < getChildCount(); i++) {
            // Child i and list entry i belong to the same attribute because setSkuAttrList adds
            // both in the same loop pass, after the same skip check.
            SkuAttrLayout skuAttr = (SkuAttrLayout) getChildAt(i);
            skuAttr.setItemViewSelectedState(mSelectedSkuAttrList.get(i));
        }
    }

    private void resetSkuAttrLayoutState() {
        for (int i = 0; i < getChildCount(); i++) {
            SkuAttrLayout skuAttr = (SkuAttrLayout) getChildAt(i);
            skuAttr.clearSelection();
        }
    }

    private String getSortedSelectedAttrId() {
        ArrayList<String> selSku = new ArrayList<>();
        for (HashMap<String, String> item : mSelectedSkuAttrList) {
            String attrValue = item.get("attrName");
            if (!TextUtils.isEmpty(attrValue)) {
                selSku.add(attrValue);
            }
        }
        return SkuSearchUtils.joinSorted(selSku);
    }

    private void skuAttrLayoutState(HashMap<String, String> map) {
        String key = getSortedSelectedAttrId();

        // When the current picks match no SKU, every other row's pick that differs from the value
        // just chosen is cleared. With map null, as from setSkuAttrList, theAttrName stays empty
        // and nothing is cleared.
        if (mCachedSkuList.get(key) == null) {
            String theAttrName = "";
            if (map != null) {
                theAttrName = map.get("attrName");
            }
            for (HashMap<String, String> item : mSelectedSkuAttrList) {
                String attrName = item.get("attrName");
                if (!TextUtils.isEmpty(attrName) && !TextUtils.isEmpty(theAttrName) && !attrName.equals(theAttrName)) {
                    item.clear();
                }
            }
        }
        // For each value in each row, checks whether picking it together with the other rows'
        // picks would match a SKU, and if so calls setState(0) on its view.
        for (int i = 0; i < getChildCount(); i++) {
            SkuAttrLayout skuAttr = (SkuAttrLayout) getChildAt(i);
            SkuAttrView[] list = skuAttr.getAttrViewList();
            if (list == null) {
                continue;
            }
            for (SkuAttrView view : list) {
                if (view.getAttrName().equals("")) {
                    continue;
                }
                // 组合其他的属性
                ArrayList<String> selSku = new ArrayList<>();
                for (int j = 0; j < mSelectedSkuAttrList.size(); j++) {
                    if (i != j) {
                        String attrValue = mSelectedSkuAttrList.get(j).get("attrName");
                        if (!TextUtils.isEmpty(attrValue)) {
                            selSku.add(attrValue);
                        }
                    }
                }
                // Prevents a duplicate name when another row already holds the same value name.
                if (!selSku.contains(view.getAttrName())) {
                    selSku.add(view.getAttrName());
                }
                String sotredKey = SkuSearchUtils.joinSorted(selSku);
                String sku = mCachedSkuList.get(sotredKey);
                boolean hasSku = sku != null;
                if (hasSku) {
                    view.setState(0);
                }
            }
        }
    }

    @Override
    public void onSkuAttrItemSelect(int containerId, int state, HashMap<String, String> selectedData) {
        // Any state other than 1 empties that row's slot, which removes it from every key built
        // afterwards.
        if (state == 1) {
            mSelectedSkuAttrList.set(containerId, selectedData);
        } else {
            mSelectedSkuAttrList.set(containerId, new HashMap<String, String>());
        }

        // Order matters: rows are cleared, views are marked against the updated list, then the
        // stored picks are reapplied, so picks cleared by skuAttrLayoutState no longer show.
        resetSkuAttrLayoutState();

        skuAttrLayoutState(selectedData);

        setSkuAttrLayoutState();

        ArrayList<String> selSku = new ArrayList<>();
        for (HashMap<String, String> item : mSelectedSkuAttrList) {
            String attrValue = item.get("attrName");
            if (!TextUtils.isEmpty(attrValue)) {
                selSku.add(attrValue);
            }
        }
        String queryKey = SkuSearchUtils.joinSorted(selSku);
        // With no matching SKU this is null, and mSkuList.get(null) is then null unless the copied
        // map held a null key; the listener still gets every chosen name.
        String sku = mCachedSkuList.get(queryKey);
        if (listener != null) {
            listener.onSkuSearchAttrSelected(state == 1, selSku, mSkuList.get(sku));
        }
    }

    public void setSkuAttrList(HashMap<String, SkuItem> skuMap, List<SkuAttribute> skuAttrList) {
        // The selection list and SKU map are replaced rather than cleared, so a second call
        // rebuilds everything.
        removeAllViews();
        mAttrItemMap.clear();
        mCachedSkuList.clear();
        mSelectedSkuAttrList = new ArrayList<>();
        mSkuList = new HashMap<>();
        mSkuList.putAll(skuMap);

        for (int i = 0; i < skuAttrList.size(); i++) {
            SkuAttribute item = skuAttrList.get(i);
            // Skipped attributes get neither a row nor a selection slot, which keeps child indexes
            // and list indexes equal.
            if (item == null || item.getList() == null) {
                continue;
            }
            SkuAttrLayout skuAttrLayout = new SkuAttrLayout(getContext());
            skuAttrLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
            // The container id is the list size before this row's slot is added, which is its
            // child index.
            skuAttrLayout.bindAttribute(mSelectedSkuAttrList.size(), item);
            skuAttrLayout.setOnSkuAttrItemSelectListener(this);

            HashMap<String, String> selectAttr = new HashMap<>();
            // A non-empty attribute name preselects the row; attrId ends as the value of the last
            // entry visited, since each put replaces the previous one.
            if (!TextUtils.isEmpty(item.getAttrName())) {
                selectAttr.put("attrName", item.getAttrName());
                selectAttr.put("title", item.getName());
                for(HashMap<String, String> hashmap : item.getList()) {
                    for (Map.Entry<String, String> entry : hashmap.entrySet()) {
                        selectAttr.put("attrId", entry.getValue());
                    }
                }
            }
            mSelectedSkuAttrList.add(selectAttr);

            for(HashMap<String, String> hashmap : item.getList()) {
                for (Map.Entry<String, String> entry : hashmap.entrySet()) {
                    mAttrItemMap.put(entry.getValue(), entry.getKey());
                }
            }
            addView(skuAttrLayout);
        }

        List<String> keyList = new ArrayList<>(mSkuList.keySet());
        for (String sku : keyList) {
            // Example: key "11;21" with mAttrItemMap {11→Red, 21→L} gives names sorted to [L,
            // Red], which addCombinations records against "11;21".
            String[] skuItem = sku.split(";");
            List<String> skuItemList = new ArrayList<>();
            for (String  skuId : skuItem) {
                String attrName = getAttrNameByAttrId(skuId);
                if (!TextUtils.isEmpty(attrName)) {
                    skuItemList.add(attrName);
                }
            }
            String[] arr = skuItemList.toArray(new String[0]);
            Arrays.sort(arr);
            SkuSearchUtils.addCombinations("", 0, arr.length, arr, sku, mCachedSkuList);
        }
        resetSkuAttrLayoutState();
        skuAttrLayoutState(null);
        setSkuAttrLayoutState();
    }
}
