/*
 * Base node for the cart tree, shared by merchant, activity and SKU items. It stores the payload,
 * parent link, list position, span width and the ItemManager that owns the flat list. Binding
 * records the latest ViewHolder. The remaining hooks (click, click interception, item offsets,
 * selectability) have default behavior that subclasses can override.
 */
package com.welnelin.android.haoshiqi.shopcar.model.bean;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.shopcar.view.base.ViewHolder;
import com.welnelin.android.haoshiqi.shopcar.view.tool.ItemManager;

public abstract class TreeRoot<D> {

    /**
     * Assigned only through setData, which subclasses override to build their children from it.
     */
    public D data;

    /***
     * 在RecyclerView中所占的跨列数，为0时使用默认值
     */
    public int spanSize;

    /***
     * 当前Item具体位置
     */
    public int position;

    /***
     * 当前Item的父item
     */
    public TreeRoot parentItem;

    /***
     * 当前Item的ViewHolder(仅限最新刷新的item才得存在)
     */
    public ViewHolder mViewHolder;

    /**
     * Stays null until setmItemManger is called. Subclass expand and collapse code checks for null
     * and does nothing in that case.
     */
    public ItemManager mItemManger;

    public D getData() {
        return data;
    }

    public TreeRoot getParentItem() {
        return parentItem;
    }

    public int getPosition() {
        return position;
    }

    public int getSpanSize(int defaultSpanSize) {
        // For example, spanSize 0 with default 6 returns 6, while spanSize 2 returns 2.
        if (spanSize == 0) {
            return defaultSpanSize;
        }
        return spanSize;
    }

    public int getSpanSize() {
        // Ignores the spanSize field and the default, and always returns 3.
        return 3;
    }

    public ViewHolder getViewHolder() {
        return mViewHolder;
    }

    public ItemManager getmItemManger() {
        return mItemManger;
    }

    public void onBindViewHolder(@NonNull ViewHolder holder) {
        // Subclasses that override this must call super, or getViewHolder keeps returning an older
        // holder or null.
        this.mViewHolder = holder;
    }

    public void onUpdateData() {
    }

    public void setData(D data) {
        this.data = data;
    }

    public void setParentItem(TreeRoot parentItem) {
        this.parentItem = parentItem;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public void setmItemManger(ItemManager itemManger) {
        this.mItemManger = itemManger;
    }

    /***
     * 返回true代表可选中的；
     * 返回false代表不可选中；
     *
     * @return
     */
    public boolean canSelected() {
        return true;
    }

    public abstract int getLayoutId();

    public void getItemOffsets(@NonNull Rect outRect, RecyclerView.LayoutParams layoutParams, int itemPosition) {
    }

    public void onClick(ViewHolder holder) {
    }

    /***
     * 该方法默认为不拦截所有Item的点击
     *
     * @param item
     *
     * @return
     */
    public boolean onInterceptClick(TreeRoot item) {
        return false;
    }
}
