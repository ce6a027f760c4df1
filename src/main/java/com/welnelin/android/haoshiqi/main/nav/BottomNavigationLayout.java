/*
 * Builds a horizontal bottom tab bar in which each item maps to a fragment shown in one shared
 * container. The host calls with() to create a NavigationLayoutHelper, then addFragment once per
 * tab to register that fragment with the helper, then build() to create one child view per item. A
 * tap, build(selected) and both switchFragment methods all end in onSelected. It asks the listener
 * to approve the change, marks one item selected, has the helper show that item's fragment, moves
 * the Flutter plugin to the foreground or background, and updates each tab's icon and text state.
 * Items sit in list in the same order as the child views, and each item's position equals its
 * index there.
 */
package com.welnelin.android.haoshiqi.main.nav;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.idlefish.flutterboost.FlutterBoost;

import java.util.ArrayList;

public class BottomNavigationLayout extends LinearLayout {

    public AppCompatActivity mActivityRef;
    public int containerViewId;
    public NavigationLayoutHelper mLayoutHelper;
    /**
     * Index of the selected tab, set by onSelected when a selection goes through.
     */
    public int selectedPosition = 0;

    public int textSize = 10;

    /**
     * Optional. When set, it can veto a selection by returning false, which leaves every item and
     * view as it was.
     */
    public OnItemSelectedListener listener;

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        boolean onItemSelected(int position, int viewId, ItemBean item);
    }

    public Handler mHandler = new Handler(Looper.getMainLooper());

    public BottomNavigationLayout(Context context) {
        super(context);
        init(context);
    }

    public BottomNavigationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomNavigationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setClipChildren(false);
    }

    public static class ItemBean {
        public int position;
        public String id; // 可指定全局唯一id，用于关联使用
        public String name;
        public String title;
        public Fragment fragment;
        public Bundle bundle;
        public NavigationManager.NavigationItem item;
        public boolean selected;
        public int viewId;
        public String prename; //前一页面ID id
        public boolean hasFlutter; // 是否有flutter

        public String getPrename() {
            return prename;
        }

        public void setPrename(String prename) {
            this.prename = prename;
        }
    }

    public ArrayList<ItemBean> list = new ArrayList<>();

    /**
     * Returns null when position is past the end of list, e.g. position 4 with four items.
     */
    public ItemBean getItemBean(int position) {
        return list.size() > position ? list.get(position) : null;
    }

    /**
     * with() must have run first, because the fragment is also registered with the helper under
     * id. The new item's position is the current list size, so the first call gets 0, and the item
     * starts selected only if that equals selectedPosition. A repeated id adds a second item but
     * replaces the helper's fragment for that id.
     */
    public BottomNavigationLayout addFragment(String id, String name, String title, Fragment fragment, Bundle bundle, NavigationManager.NavigationItem item, boolean hadFilutter) {
        ItemBean itemBean = new ItemBean();
        itemBean.position = list.size();
        itemBean.id = id;
        itemBean.name = name;
        itemBean.title = title;
        itemBean.fragment = fragment;
        itemBean.bundle = bundle;
        itemBean.item = item;
        itemBean.selected = selectedPosition == itemBean.position;
        itemBean.hasFlutter = hadFilutter;
        list.add(itemBean);
        mLayoutHelper.addFragment(id, fragment, bundle);
        return this;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void build() {
        build(-1);
    }

    /**
     * Recreates every child view from list, so it should run after all addFragment calls. A
     * negative selected, as passed by build(), only lays out the tabs and selects none. Each
     * item's viewId is copied from its new view, which is how taps are mapped back to items.
     */
    public void build(int selected) {
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ItemBean itemBean = list.get(i);
            View itemView = getItemView(itemBean);
            itemBean.viewId = itemView.getId();
            addView(itemView);
        }
        if (selected >= 0) {
            onSelected(selected);
        }
    }

    public void with(AppCompatActivity activity, int containerViewId) {
        this.mActivityRef = activity;
        this.containerViewId = containerViewId;
        mLayoutHelper = new NavigationLayoutHelper(mActivityRef.getSupportFragmentManager(), containerViewId);
    }

    public Fragment getCurrentFragment() {
        return mLayoutHelper.getCurrentFragment();
    }

    public Fragment getCurrentFragment(String id) {
        return mLayoutHelper.getCurrentFragment(id);
    }

    public String getCurrentKey() {
        if (mLayoutHelper != null) {
            return mLayoutHelper.getCurrentKey();
        }
        return null;
    }

    private View getItemView(ItemBean item) {
        View view = NavigationManager.getInstance().getItemView(getContext(),item.position, item.item);
        // Each tab is a 50×50 dp cell with weight 1, so the tabs split the bar's leftover width
        // equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams

                (DipUtil.dpToPx(getContext(),50), DipUtil.dpToPx(getContext(),50));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.weight = 1;
        view.setLayoutParams(layoutParams);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelectedStateByViewId(v.getId());
            }
        });
        return view;
    }

    /**
     * Maps a tapped view back to its item. The loop does not stop at a match, so if two items
     * share a viewId, the last one wins. With no match, the current selectedPosition is selected
     * again.
     */
    private void updateSelectedStateByViewId(int viewId) {
        if (getChildCount() <= 0) {
            return;
        }
        int position = selectedPosition;
        for (ItemBean itemBean : list) {
            if (viewId == itemBean.viewId) {
                position = itemBean.position;
            }
        }
        onSelected(position);
    }

    private void onSelected(int position) {
        int childCount = getChildCount();
        // Ignores any position outside both the child views and list, e.g. position 5 with five
        // tabs. Selecting before build() therefore does nothing.
        if (childCount <= 0 || position >= childCount || position < 0 || position >= list.size()) {
            return;
        }
        boolean result = true;
        if (listener != null) {
            ItemBean itemBean = list.get(position);
            result = listener.onItemSelected(position, itemBean.viewId, itemBean);
        }
        if (!result) {
            return;
        }
        // current defaults to the first item. It decides the Flutter state below when no item ends
        // up selected.
        ItemBean current = list.get(0);
        for (ItemBean itemBean : list) {
            // An item at the chosen position that has no fragment takes the else branch: it is
            // marked unselected and no switch happens. Every other item is selected only if its
            // position matches, and a match switches the helper to that item's id.
            if (itemBean.fragment != null || itemBean.position != position) {
                itemBean.selected = position == itemBean.position;
                if (itemBean.selected) {
                    selectedPosition = itemBean.position;
                    mLayoutHelper.switchFragment(itemBean.id, null);
                    current = itemBean;
                }
            } else {
                itemBean.selected = false;
            }
        }
        // The Flutter plugin goes to the foreground only when the resulting current item has
        // Flutter content, and to the background otherwise.
        if (current.hasFlutter){
            FlutterBoost.instance().getPlugin().onForeground();
        }else {
            FlutterBoost.instance().getPlugin().onBackground();
        }
        // Child i is paired with list item i. Each child must contain the icon and text ids, whose
        // selected flags are set to match the item.
        for (int i = 0; i < childCount; i++) {
            ItemBean itemBean = list.get(i);
            View view = getChildAt(i);
            ((ImageView) view.findViewById(R.id.iv_item_icon)).setSelected(itemBean.selected);
            ((TextView) view.findViewById(R.id.tv_item_text)).setSelected(itemBean.selected);
        }
    }

    /**
     * A null id is ignored, but an id that matches no item selects position 0.
     */
    public void switchFragment(String id) {
        if (id == null){
            return;
        }
        int position = 0;
        for (ItemBean itemBean : list) {
            if (id.equals(itemBean.id)){
                position = itemBean.position;
                break;
            }
        }
        onSelected(position);
    }

    public void switchFragment(int position) {
        // The bound comes from the helper's fragment map, which counts distinct ids. If an id is
        // repeated, the last positions are rejected here.
        if (position < 0 || position >= mLayoutHelper.size()){
            return;
        }
        onSelected(position);
    }

    /**
     * Returns 0 both for a null name and for no match, so a result of 0 cannot tell the first tab
     * from a miss.
     */
    public int getPositionByName(String name) {
        if (name == null) {
            return 0;
        }
        for (ItemBean item : list) {
            if (item != null && name.equals(item.name)) {
                return item.position;
            }
        }
        return 0;
    }
}
