package com.welnelin.android.haoshiqi.model;

/**
 * @description: 判断购物车数据过期
 * @className: ShopCartExpire
 */

public class ShopCartExpire {
    /**
     * expiredTime and needFreshCart decide whether cached cart data must be reloaded; res reports
     * whether the API accepted the request.
     */
    public long expiredTime; // 最后更新时间

    public boolean needFreshCart; // 购物车是否需要刷新

    public boolean res; // api是否接收请求
}
