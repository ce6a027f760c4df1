/*
 * A Toolbar with a centered single-line title TextView and a menu that is rebuilt wholesale from
 * MenuEntity lists. Every change, adding or removing an item, goes through refreshMenu, which
 * clears the platform Menu, menuEntityList and menuEntityMap and then refills all three. The list
 * keeps display order and the SparseArray gives lookup by item id through getMenuEntity. Icons
 * come, in order of preference, from a ready Drawable, a resource id or an icon URL; URL icons are
 * fetched asynchronously and set on the item when they arrive.
 */
package com.welnelin.android.browser.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.welnelin.android.browser.util.TaskEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BrowserToolbar extends Toolbar {
    /**
     * 状态栏菜单排序id->数据实体
     */
    public SparseArray<MenuEntity> menuEntityMap = new SparseArray<>();
    /**
     * 状态栏菜单排序
     */
    public ArrayList<MenuEntity> menuEntityList = new ArrayList<>();
    /**
     * 状态栏内部TextView
     */
    public TextView titleView;

    {
        // Instance initializers run after the Toolbar super constructor and before each
        // constructor body, so getContext() is already set and all three constructors get the
        // title view.
        initTitleView(getContext());
    }

    /**
     * 初始化内部TextView
     */
    public final void initTitleView(Context context) {
        // Zero content insets let the centered title span the whole bar instead of starting after
        // the default start inset.
        setContentInsetsRelative(0, 0);
        titleView = new TextView(context);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setLines(1);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        // LayoutParams here resolves to Toolbar.LayoutParams, and its CENTER gravity places the
        // custom view in the middle of the bar.
        ActionBar.LayoutParams layoutParams = new LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(titleView, layoutParams);
    }

    public BrowserToolbar(Context context) {
        super(context);
    }

    public BrowserToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowserToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 将菜单替换为单个菜单项
     *
     * @param id    菜单排序id
     * @param text  菜单文字
     * @param resId 图标资源id，为0时不设置
     */
    public void addMenuItem(int id, String text, int resId) {
        // The given id overrides the one MenuEntity drew from its counter, so the same id must
        // later be passed to removeMenuItem or getMenuEntity.
        ArrayList<MenuEntity> list = new ArrayList<>();
        MenuEntity entity = new MenuEntity();
        entity.title = text;
        if (resId != 0) {
            entity.iconRes = resId;
        }
        entity.id = id;
        list.add(entity);
        refreshMenu(list);
    }

    /**
     * 移除菜单
     *
     * @param id 菜单排序id
     */
    public void removeMenuItem(int id) {
        // Builds a filtered copy instead of editing in place, because refreshMenu clears
        // menuEntityList before adding from its argument; passing the live list would empty the
        // menu. Every entry with the id is dropped, and an unknown id rebuilds the same menu.
        ArrayList<MenuEntity> list = new ArrayList<>();
        for (MenuEntity menuEntity : menuEntityList) {
            if (menuEntity.id != id) {
                list.add(menuEntity);
            }
        }
        refreshMenu(list);
    }

    /**
     * 刷新状态栏菜单
     *
     * @param list 新菜单数据
     */
    public void refreshMenu(List<MenuEntity> list) {
        //获取状态栏菜单
        Menu menu = getMenu();
        // Returning here leaves the old menuEntityList and menuEntityMap unchanged.
        if (menu == null) {
            return;
        }
        // Clearing comes before the empty check, so a null or empty list removes every item.
        menu.clear();
        menuEntityMap.clear();
        menuEntityList.clear();
        if (list == null || list.isEmpty()) {
            return;
        }
        menuEntityList.addAll(list);
        for (MenuEntity menuEntity : list) {
            // With duplicate ids both items are added to the Menu, but the map keeps only the last
            // entity for that id.
            menuEntityMap.put(menuEntity.id, menuEntity);
            final MenuItem item = menu.add(Menu.NONE, menuEntity.id, Menu.NONE, menuEntity.title);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            // An icon already stored on the entity wins, so an entity whose URL icon loaded
            // earlier reuses it on later refreshes instead of downloading again.
            if (menuEntity.icon != null) {
                item.setIcon(menuEntity.icon);
            } else if (menuEntity.iconRes != 0) {
                item.setIcon(menuEntity.iconRes);
            } else if (!TextUtils.isEmpty(menuEntity.iconUrl)) {
                // An iconUrl not starting with "http" (which also covers "https") is never loaded;
                // a TextDrawable made from the title is shown instead.
                if (!menuEntity.iconUrl.startsWith("http")) {
                    menuEntity.icon = new TextDrawable(getContext(), menuEntity.title);
                    item.setIcon(menuEntity.icon);
                } else {
                    // The callback saves the drawable on the entity as well as setting it on the
                    // captured item, so a later refreshMenu with the same entity takes the first
                    // branch. A null bitmap falls back to a title TextDrawable.
                    TaskEngine.loadBitmap(menuEntity.iconUrl, 50, new TaskEngine.OnBitmapDownloadedListener() {
                        @Override
                        public void onBitmapDownloaded(int position, Bitmap bm) {
                            if (bm != null) {
                                menuEntity.icon = new BitmapDrawable(getResources(), bm);
                            } else {
                                menuEntity.icon = new TextDrawable(getContext(), menuEntity.title);
                            }
                            item.setIcon(menuEntity.icon);
                        }
                    });
                }
            }
        }
    }

    /**
     * 获取菜单数据实体
     *
     * @param id 菜单排序id
     */
    public MenuEntity getMenuEntity(int id) {
        // Returns null for an id that is not in the current menu.
        return menuEntityMap.get(id);
    }

    /**
     * 获取内部TextView
     */
    public TextView getInnerTitleView() {
        return titleView;
    }

    public void setInnerText(@StringRes int resId) {
        titleView.setText(resId);
    }

    public void setInnerTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setInnerTextSize(float size) {
        titleView.setTextSize(size);
    }

    /**
     * A null text is ignored and keeps the current title, whereas TextView.setText(null) would
     * clear it.
     */
    public void setInnerText(CharSequence text) {
        if (text != null) {
            titleView.setText(text);
        }
    }

    /**
     * Ids come from one counter shared across the process that counts down from 1000, so entities
     * created without an explicit id get 1000, 999, 998 and so on. tag and extras are carried for
     * callers and are not read here.
     */
    public static class MenuEntity {
        public String title;
        public String iconUrl;
        public String tag;
        public Drawable icon;
        public int iconRes;
        public static AtomicInteger idGenerator = new AtomicInteger(1000);
        public int id = idGenerator.getAndDecrement();
        public HashMap<String, Object> extras;
    }
}
