/*
 * Holds the network settings: getApiRoot picks the server base URL, getUserAgent builds the client
 * identification string, and the constants name endpoint paths. getApiRoot tries the JVM system
 * property api.root first, then the environment chosen in DWDApplication, then falls back to the
 * production host. getUserAgent gathers app version, device model and OS version from PhoneUtils
 * and escapes anything outside printable ASCII. No state is kept, so each call recomputes its
 * value and a changed property or environment takes effect on the next call.
 */
package com.welnelin.android.haoshiqi.base.network;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;

/**
 * Api Config, base url and api config.
 */
public class ApiConfig {

    /**
     * Returns a base URL that always ends with a slash; the three sources are tried in a fixed
     * order and the first match wins.
     */
    public static String getApiRoot() {
        // A root given to this process (e.g. "http://127.0.0.1:PORT/", the stub server on this
        // machine) wins over the app's own choice.
        String root = System.getProperty("api.root");
        // A missing or empty property falls through to the app setting rather than yielding a
        // blank root.
        if (!TextUtils.isEmpty(root)) {
            return root.endsWith("/") ? root : root + "/";
        }
        // The api picked in settings (DWDApplication.changeapi): "dev" or "beta".
        String env = DWDApplication.getApiEnv();
        if ("dev".equals(env) || "beta".equals(env)) {
            return "https://m.api." + env + ".shop.example/";
        }
        return "https://m.api.shop.example/";
    }

    /**
     * Builds the string in the form HSQAndroid/version (model;os); for example version 3.1, model
     * Pixel 3 and OS 9 give HSQAndroid/3.1 (Pixel 3;9).
     */
    public static String getUserAgent() {
        String version = PhoneUtils.getVersionName(DWDApplication.getInstance());
        String osVersion = PhoneUtils.getOSVersion();
        String model = PhoneUtils.getDeviceModel();

        StringBuilder sb = new StringBuilder();
        // The version is appended unchecked, so a null from getVersionName shows up as the text
        // null.
        sb.append("HSQAndroid/").append(version);
        sb.append(" (");
        // An empty or null model drops both the model and its semicolon, giving HSQAndroid/3.1
        // (9); with model and OS both empty the parentheses stay as ().
        if (!TextUtils.isEmpty(model)) {
            sb.append(model).append(";");
        }
        if (!TextUtils.isEmpty(osVersion)) {
            sb.append(osVersion);
        }
        sb.append(")");

        String ret = sb.toString();
        StringBuffer newStr = new StringBuffer();
        int length = ret.length();
        for (int i = 0; i < length; ++i) {
            char c = ret.charAt(i);
            if (c > 31 && c < 127) {
                newStr.append(c);
            } else {
                // escape characters outside printable ASCII
                newStr.append(String.format("\\u%04x", (int) c));
            }
        }

        return newStr.toString();
    }

    /**
     * Paths from here on carry no host and begin with a slash; only the two monitor constants
     * further down hold full URLs.
     */
    public static final String APPLY = "/refund/apply";                     // 申请退款
    public static final String COMPLAINT = "/refund/complaint";             // 提交退款申诉
    public static final String REFOUND_DETAIL = "/refund/detail";           // 退款单详情

    // Market
    public static final String PIN_ACTIVITIES_SEARCH = "/market/pinactivitiessearch";
    public static final String SUBSCRIBE = "/market/subscribe";
    public static final String LOTTERY_ACTIVITY_LIST = "/market/lotteryactivitylist";
    public static final String LOTTERY_ACTIVITY_INFO = "/market/lotteryactivityinfo";
    public static final String NEW_SKU_LIST = "/market/newskulist";
    /**
     * A separate path from SUBSCRIBE above; the two names are not interchangeable.
     */
    public static final String SUB_SCRIBE_LOTTERY = "/market/subscribelottery";

    // Order
    public static final String CANCEL_ORDER = "/order/cancelorder";         // 取消订单
    public static final String DELIVERY_MESSAGE = "/order/deliverymessage"; // 物流列表
    public static final String ORDER_DETAIL = "/order/orderdetail";         // 订单详情
    public static final String ORDER_INIT = "/order/orderinit";             // 订单初始化
    public static final String ORDER_PAY = "/order/orderpay";               // 订单支付
    public static final String ORDER_PAY_CONFIRM = "/order/orderpayconfirm";// 订单支付确认
    public static final String SUBMIT_ORDER = "/order/submitorder";         // 订单提交
    public static final String USER_SERVICE_ORDERS = "/order/userserviceorders";// 我的售后列表
    public static final String GET_USER_ORDERS = "/order/getuserorders";            // 我的订单列表
    public static final String COUPLE_ORDER_INIT = "/order/coupleorderinit";    // 拼团下单初始化接口
    public static final String COUPLE_EVENT_JOIN = "/order/coupleeventjoin";    // 拼团参团接口
    public static final String CHECK_PROMOTION = "/order/checkpromotion";       // 检测优惠接口
    public static final String REFUND_INIT = "/refund/init";                    // 退款初始化接口
    /**
     * Not the same path as REFOUND_DETAIL, which points at /refund/detail; the two names lead to
     * different endpoints.
     */
    public static final String REFUND_DETAIL = "/order/refunddetail";            // 退款单详情接口
    public static final String COUPON_LIST = "/user/couponlist";            // 我的优惠券列表
    public static final String WAIT_COMMENT_LIST = "/order/waitcommentlist";// 待评论订单列表
    public static final String USER_ORDER_SEARCH = "/order/userordersearch";// 通过关键词搜索订单
    /**
     * Not the same path as APPLY, which sits under /refund.
     */
    public static final String USER_APPLY_REFUND = "/order/userapplyrefund";// 申请退款
    public static final String USER_ORDER_CONFIRM = "/order/userorderconfirm";// 确认收货
    public static final String CHECK_DELIVERY = "/product/checkdelivery";  // 商品详情页延迟加载
    public static final String ADDRESS_LIST = "/user/addresslist";         //地址列表
    public static final String ADD_ADDRESS = "/user/addaddress";           //添加收货地址
    public static final String DELETE_ADDRESS = "/user/deleteaddress";     //删除收货地址
    public static final String UPDATE_ADDRESS = "/user/updateaddress";     //修改地址信息
    public static final String SET_DEFAULT_ADDRESS = "/user/setdefaultaddress";  //设置默认地址
    public static final String PRODUCT_DETAIL = "/product/productdetail";  //获取商品详情
    public static final String PRODUCT_RECOMMEND_LIST =
            "/product/selfrecommendlist";                   //自定义推荐
    public static final String PRODUCT_LIST = "/merchant/productlist";//获取商家商品列表
    public static final String MERCHANT_INFO = "/merchant/merchantinfo";// 商家详情
    public static final String RECOMMEND_PRODUCTS = "/product/recommendproducts"; // 获取推荐商品列表

    public static final String LIKE_PRODUCT = "/user/likeproduct";
    public static final String UNLIKE_PRODUCT = "/user/unlikeproduct";
    public static final String LIKE_MERCHANT = "/user/likemerchant";
    public static final String UNLIKE_MERCHANT = "/user/unlikemerchant";
    public static final String INDEX = "/common/index";   //老首页
    public static final String INDEX_V1 = "/common/index_v1";      //新首页

    public static final String TOP_NAVIGATE_LIST = "/common/topnavigatelist";  // 获取一级二级分类信息
    public static final String HOT_SEARCH_SUG = "/common/hotsearchsug";  //获取热词和联想词
    public static final String INIT_CONFIG = "/common/initconfig";
    public static final String GET_USER_CART = "/user/getusercart";      //获取购物车内容
    public static final String CLEAR_CART = "/user/clearcart";           //清空购物车
    public static final String DELETE_CART_SKU = "/user/deletecartsku";  //删除购物车单条商品
    public static final String CANARY = "/common/canary";                // 金丝雀检测
    public static final String BROWSE_SKULIST = "/product/browseskulist";// 新增二级标签接口
    public static final String UPLOAD_IMG = "/common/uploadimg";  //上传图片
    public static final String GET_VERIFY_CODE = "/common/getverifycode";
    public static final String CHECK_VERIFY_CODE = "/common/checkverifycode";
    public static final String USER_SHUNT = "/user/usershunt";
    public static final String REGISTER = "/user/register";
    public static final String LOGIN = "/user/login";
    public static final String LOGOUT = "/user/logout";
    public static final String UPDATE_USER = "/user/updateuser";   //更新用户信息
    public static final String GPS_TOGEO = "/common/gpstogeo";
    public static final String PROVINCE_LIST = "/nation/provincelist";
    public static final String CITY_LIST = "/nation/citylist";
    public static final String DISTRICT_LIST = "/nation/districtlist";
    public static final String ADD_SKU_TO_CART = "/user/addskutocart";  //添加购物车
    public static final String ALISIGN = "/common/alipayapploginsign";
    public static final String COUPON_REDEEM = "/coupon/couponredeem";          //兑换优惠券
    public static final String COUPON_SKU_LIST = "/coupon/couponskulist";
    public static final String CODE_REDEEM = "/reward/coderedeem";
    /**
     * Full URLs on their own hosts, so neither the api.root property nor the dev or beta setting
     * changes where these go.
     */
    public static final String MONITOR_REPORT_PIWIKI = "https://stats.shop.example/piwik.php";
    public static final String MONITOR_REPORT_APP = "https://monitor.shop.example/analyse/app/report";

    public static final String UNIT_INFO = "/common/unitinfo"; // 单位信息
    public static final String SHARE_ACTIVITY_INFO = "/reward/shareactivityinfo";
    public static final String QINIU_TOKEN = "/common/qiniutoken"; // 七牛Token
    public static final String USER_CENTER = "/user/usercenter";    // 用户个人中心
    public static final String TRADE_ASSISTANCE_ORDER_INIT = "/tradecenter/assistanceorderinit";  //辅助订单初始化
    public static final String TRADE_ASSISTANCE_ORDER_SUBMIT = "/tradecenter/assistanceordersubmit";    //辅助订单提交
    public static final String GET_RONG_CLOUD_TOKEN = "/user/getrongcloudtoken"; //融云token
    public static final String USER_GETUDESK = "/user/getudesk";    //查询客户UDesk信息
    public static final String BIND_PUSH_CLIENT = "/user/bindpushclient";

    public static final String ITEMS_SEARCH = "/product/itemssearch";
    public static final String CATEGORY_LIST = "/category/categorylist";

    /**
     * Holds the same path as UNLIKE_PRODUCT, so both names reach one endpoint.
     */
    public static final String UNLIKE_PRODUCRT = "/user/unlikeproduct";
    public static final String SERVICECONFIG = "/common/serviceconfig";
    public static final String LIKE_PRODUCT_LIST = "/user/likeproductlist";
    public static final String CHANGE_MOBILE = "/user/changemobile";
    public static final String RESET_PWD = "/user/resetpwd";
    public static final String UGC = "/ugc/ugclist";//晒商品
    public static final String USER_COUPLE_LIST = "/user/usercouplelist/"; // 拼团详情列表信息
    public static final String COUPLE_SKU_LIST = "/product/coupleskulist";  // 拼团商品列表
    public static final String COUPLE_SKU_DETAIL = "/product/coupleskudetail"; // 拼团商品详情
    public static final String CLEAN_INVALID_CART_SKUS = "/user/clearinvalidcartskus";     // 清理购物车失效商品
    public static final String BIND_ALI = "/user/bindalipay";   // 绑定支付宝接口
    public static final String BIND_WECHAT = "/user/bindwechat";    // 绑定微信接口
    public static final String FEEDBACK = "/user/feedback"; // 意见反馈
    public static final String LIKE_PRODUCT_FROM_CART = "/user/likeproductfromcart";    // 收藏清单中商品收藏夹
    public static final String USER_BIND_PROTOCOL = "/user/bindprotocol";//绑定用户协议
    public static final String USER_COMMENT = "/ugc/usercomment";
    public static final String SEARCH_COUPON_SKU = "/product/searchcouponsku";
    public static final String GET_LIST_MSG_BOARD = "/msgboard/getlistmsgboard";

    public static final String PIN_INDEX = "/common/pinindex";
    public static final String ANDROID_HOTFIX = "/common/androidhotfix";
}
