/*
 * Callback for tab count changes and a received URL string.
 */
package com.welnelin.android.haoshiqi.user.discount;

public interface OnRefreshTabTitle {
    public void onDataChanged(int couponType,int total,int total1);
    public void onGetUrl(String url);
}
