/*
 * Callback through which a ChildShopCartFragment reports its selected group count for titles and
 * its item count for visibility changes.
 */
package com.welnelin.android.haoshiqi.model;

import com.welnelin.android.haoshiqi.shopcart.ChildShopCartFragment;

public interface OnActionChangeListener {

    public void onTitleChange(ChildShopCartFragment childShopCartFragment, int selectedGroupCount);

    public void onVisibleChange(ChildShopCartFragment childShopCartFragment, int itemCount);

}
