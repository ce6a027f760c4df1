/*
 * Carries an integer event type plus an optional payload, which is either a string map or a typed
 * object, for the code that publishes and receives app-wide notifications. Each constructor sets
 * the type and at most one payload, and leaves the other payload null. Receivers check
 * getEventType and then read getString or getObjectData to match that type. The generic
 * NOTIFY_DATA-style types rely on the map payload alone, so they need no new event class.
 */
package com.welnelin.android.haoshiqi.tob;

import java.util.HashMap;

/**
 * description：事件实体类
 */

public class NotifyEvent<T> {
    /**
     * The type values are not in order: 2 and 10 are unused, ACTION_DELETE_ORDER is 35 among
     * smaller values, and the cashier result is 20001. Check the whole list for a clash before
     * adding a new number.
     */
    public static final int LOGIN_EVENT = 0;
    public static final int LOGOUT_EVENT = 1;
    public static final int LOCATION_CHANGE_EVENT = 3;
    public static final int NOTIFY_PAY_SUCCESS = 4;// 通知支付成功
    public static final int NOTIFY_CONFIG_CHANGED = 5;//配置文件改变

    public static final int NOTIFY_LOGIN = 7;//登录成功后的通知 可以进行一些刷新动作等

    public static final int ACTION_OPEN_HOME = 6;//打开首页
    public static final int NOTIFY_SHOPCAR_PRICE = 8;//您的购物车中有合计商品
    public static final int ACTION_REFRESH_SHOPCAR = 9;//刷新购物车
    public static final int ACTION_REFRESH_ORDER_LIST_AND_DETAIL = 11;// 同时刷新列表和当前详情页面
    public static final int NOTIFY_SHOPCAR_COUNT = 12;// 更新TABBAR购物车数量
    public static final int ACTION_UPDATE_SHOPCAR_COUNT = 13; // 供刷新购物车使用

    public static final int ACTION_ORDERINIT = 14;
    public static final int  ACTION_SECKILL_UPDATA = 15;//秒杀状态更新
    public static final int  ACTION_DELETE_ORDER = 35;
    public static final int  ACTION_SLIDING_VERIFY = 16;//滑动验证成功
    public static final int ACTION_ORDERLIST_REFERSH = 17;//刷新订单列表
    public static final int NOTIFY_ACTIVITY_COUNTDOWN = 18;//活动倒计时结束
    public static final int ACTION_FIND_SIMILAR = 19;//查看猜你喜欢
    public static final int ACTION_SHOPCAR_LONGCLICK = 20;// 购物车长按删除 手势不进行lock
    public static final int ACTION_SWIPE_LONGCLICK = 21;//ios手势响应消息
    public static final int ACTION_SEARCH_CORRECYION_CLICK = 22;
    public static final int ACTION_CORRECYION_GONE = 23;//纠错投放消失
    //优惠列表弹框
    public static final int ACTION_PREFERENT_LIST = 24;
    public static final int ACTION_PREFERENT_MODULE = 25;
    public static final int ACTION_GOTOP = 26;
    //签到任务领取任务
    public static final int ACTION_PREFERENT_SIGNTASK = 27;
    //首頁優惠券，促銷彈框
    public static final int ACTION_HOME_MEMBER_DISCOUNT = 28;
    //商品列表页面
    public static final int ACTION_GOODS_RESULT_PAGE  = 29;
    /**通用的，NotifyEvent设置一个hashmap数据，事件类型为NOTIFY_DATA, 在onMessageEvent中无需写新的实现类*/
    public static final int  NOTIFY_DATA = 30;
    /**通用的，NotifyEvent设置一个hashmap数据，事件类型为ACTION_SALE_COUNTDOWN_NEXT_DATA， 在onMessageEvent中无需写新的实现类*/
    public static final int  ACTION_SALE_COUNTDOWN_NEXT_DATA = 31;
    //免运费订单 跳转会员中心通知
    public static final int ACTION_JUMP_TO_MEMBER_CENTER_FROM_PROFILE = 32;

    //我的 个页面点击发布商品评价之后刷新
    public static final int ACTION_EVALUATE_REFRESH = 33;

    public static final int ACTION_HOME_TAB_BAR_TAB = 34;//首页 tab切换

    // 支付收银台页面返回后，通知刷新订单列表或者详情页面。
    public static final int NOTIFY_CASHIER_PAYMENT_RESULT = 20001;

    /**
     * The type is mutable through setEventType, so an event can be relabelled after it is created
     * while keeping its payload.
     */
    public int mEventType;

    /**
     * data and objectData are separate fields. No constructor sets both, but both are public and
     * can be assigned directly.
     */
    public HashMap<String, String> data;
    public T objectData;

    public NotifyEvent(int mEventType) {
        this.mEventType = mEventType;
    }

    public NotifyEvent(int mEventType, HashMap<String, String> data) {
        this.mEventType = mEventType;
        this.data = data;
    }

    public NotifyEvent(int mEventType, T objectData) {
        this.mEventType = mEventType;
        this.objectData = objectData;
    }

    public int getEventType() {
        return mEventType;
    }

    /**
     * Returns null both when no map was supplied and when the key is absent, so callers cannot
     * tell these two cases apart.
     */
    public String getString(String key) {
        if(data != null) {
            return data.get(key);
        }
        return null;
    }

    /**
     * Changing the type here leaves both payload fields untouched.
     */
    public void setEventType(int mEventType) {
        this.mEventType = mEventType;
    }

    public T getObjectData() {
        return objectData;
    }

    @Override
    public String toString() {
        // Only five types have names here. For example, new NotifyEvent(ACTION_OPEN_HOME) prints
        // OPEN_HOME_PAGE, while NOTIFY_LOGIN (7) or NOTIFY_DATA (30) falls through to unknown.
        switch (mEventType) {
            case LOGIN_EVENT:
                return "LOGGED_IN";
            case LOGOUT_EVENT:
                return "LOGGED_OUT";
            case LOCATION_CHANGE_EVENT:
                return "LOCATION_CHANGED";
            case NOTIFY_PAY_SUCCESS:
                return "NOTIFY_PAY_SUCCESS";
            case ACTION_OPEN_HOME:
                return "OPEN_HOME_PAGE";
        }
        return "unknown";
    }
}
