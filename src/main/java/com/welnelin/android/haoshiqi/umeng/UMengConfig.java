/*
 * Groups string constants used as labels for analytics events. There are top-level labels plus
 * nested classes for share channels, avatar upload failure reasons and order page entries. The
 * nested classes only group the constants and hold no state.
 */
package com.welnelin.android.haoshiqi.umeng;

/**
 * description：U-Meng相关配置
 */

public class UMengConfig {
    public static final String YAOQING_HOME = "首页－推荐有奖";
    public static final String YAOQING_ORDER_RECEIVE = "待收货－邀请领券";
    /**
     * Unlike the other labels here, this one is an ASCII key rather than Chinese display text.
     */
    public static final String HOME_JINGXUANTUIJIAN = "home_jingxuantuijian";


    //分享途径
    public static class ShareChannel {
        public static final String CHANNEL_WECHAT = "微信好友";
        public static final String CHANNEL_WECHAT_ZONE = "微信朋友圈";
    }

    //头像上传失败原因
    public static class AvatarUploadFailReason {
        public static final String GET_IMG_FAILED_CROP_CANCEL = "图片裁剪取消，原因未知";
    }

    //订单页直接点击的事件
    public static class OrderPage{
        public static final String ORDER_ORDER_TO_RECEIVE = "待收货列表";//订单详情－待收货列表
        public static final String ORDER_TO_PAY_LIST = "待付款列表";//订单详情－待付款列表
        public static final String ORDER_ORDER_LIST = "全部订单列表";//订单详情－全部订单列表
        public static final String ORDER_ORDER_DETAIL = "订单详情";//订单详情－订单详情
    }

}
