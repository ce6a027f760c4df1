/*
 * Callback the category holders use to report taps, with a TYPE_ constant telling which level of
 * the list was tapped.
 */
package com.welnelin.android.haoshiqi.search.category.view;

import com.welnelin.android.haoshiqi.search.category.model.Category;

public interface OnItemClickListener {

    int TYPE_GROUP = 0;
    int TYPE_SECOND = 1;
    int TYPE_CHILD = 2;
    int TYPE_AD = 3;

    void onItemClick(int type, int position, Category item);

}
