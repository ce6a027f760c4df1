package com.welnelin.android.haoshiqi.umeng;

/**
 * description：统计事件（已停用，方法均为空实现）
 */
@Deprecated
public class UMengEventUtils {

    ///////////////////////////////////////////////////////////////////////////////////////////////
                   /*************************************************************************
                                                   登录 | 注册页面
                    *************************************************************************/
    /**
     * 快速登录（tap_one_click_log->登录按钮）
     */
    public static void loginQucik(String page){
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
                    /*************************************************************************
                                                   分类列表页
                     *************************************************************************/
    /**
     * 凑单－点击分类（category_home_bottombar_categories->类别名称）
     */
    public static void categoryClick(String page, String category){
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
                   /*************************************************************************
                                                 搜索相关页
                    *************************************************************************/
    /**
     * 搜索按钮（category_home_bottombar_search->搜索栏）
     */
    public static void searchBtnClick(String page){
    }

    /**
     * 搜索结果－大图单品点击（category_result_pic_product->商品名称）
     */
    public static void searchResultBigimgClick(String page){
    }

    /**
     * 搜索结果－加购（category_result_pic_category_buy->商品名称）
     */
    public static void searchResultAddToCart(String page){
    }

    /**
     * 搜索结果－选价格区间（category_result_pic_category_price->价格选择项）
     */
    public static void searchFilterPrice(String page, String priceRange){
    }

    /**
     * 搜索结果－选地区区间（category_result_pic_category_area->地区选择项）
     */
    public static void searchFilterArea(String page, String areaRange){
    }

    /**
     * 搜索结果－选排序区间（category_result_pic_category_seqencetype->排序方式）
     */
    public static void searchResultSortType(String page, String sortType){
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
                    /*************************************************************************
                                                     订单确认页
                     *************************************************************************/
    /**
     * 确认订单－提交确认订单（order_confirm_order_category->提交订单按钮）
     */
    public static void orderCommit(String page){
    }

    /**
     * 确认订单－弹框放弃提交（order_confirm_order_category_pop_comfirmcancel->）弹框按钮
     */
    public static void orderConfirmCancel(String page){
    }

    /**
     * 确认订单－弹框直接提交（order_confirm_order_category_pop_automaticsubmit->）弹框按钮
     */
    public static void orderConfirmRemoveUnable(String page){
    }

    /**
     * 确认订单－弹框直接提交（order_confirm_order_category_pop_automaticsubmit->）弹框按钮
     */
    public static void orderConfirmRemoveUnDelivery(String page){
    }

    /**
     * 确认订单－弹框回购物车（order_confirm_order_category_pop_automaticsubmit->）弹框按钮
     */
    public static void orderConfirmBackToCart(String page){
    }

    /**
     * 确认订单－更换自提门店（order_confirm_order_category_pop_change_address->更换按钮）
     */
    public static void orderConfirmPopChangeAddress(String page){
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
                    /*************************************************************************
                                                     我的— 详情页点击
                     *************************************************************************/
    /**
     * 我的− 反馈联系卖家
     */
    public static void orderFeedbackContactSeller(String page){
    }

    /**
     * 我的− 反馈联系客服
     */
    public static void orderFeedbackContactService(String page){
    }

    /**
     * 我的- 订单取消（mine_category_order_category_cancleleft /orderCancel/ mine_category_order_category_cancleright）
     */
    public static void orderCancel(String page, String curOrderId, String orderType){
    }

    /**
     * 我的－－－点击去结算（mine_category_order_category_toCheckout）
     */
    public static void orderToCheckout(String page, String order_id){
    }

    /**
     * 我的－－－查看物流（mine_category_order_category_viewdelieveryl/mine_category_order_category_viewdelieveryr）
     */
    public static void orderViewDelivery(String page, String order_id){
    }

    /**
     * 我的－－－点击商品评价（mine_category_order_category_comment）
     */
    public static void orderToComment(String page){
    }

    /**
     * 我的－－－点击确认收货（mine_category_order_category_confirmTakeover）
     */
    public static void orderReceiveConfirm(String page, String order_id){
    }

    /**
     * 我的－－－商品合并支付福卡（mine_category_order_category_checkfuka）
     */
    public static void orderMergeToPay(String page){
    }

    /**
     * 商品详情－点击可领券（detail_category_coupons->点击领取，点击领取，点击已领取）
     */
    public static void detailGetCoupon(String page){
    }

    /**
     * 商品详情－促销活动（detail_category_promotion->某一个促销活动项）
     */
    public static void detailPromotionClick(String page){
    }

    /**
     * 商品详情－选择促销活动项（detail_category_list_promotion->某一个促销活动）
     */
    public static void detailPromotionItemClick(String page){
    }

    /**
     * 商品详情－客服（detail_category_sidebar_service->客服）
     */
    public static void detailClickKeFu(String page, String subSPM){
    }

    /**
     * 商品详情－SKU－日期选择（detail_category_sku_date->某一日期选项）
     */
    public static void detailAttrDateClick(String page){
    }

    /**
     * 商品详情－SKU加购（detail_category_sku_confirmadd->加购确定）
     */
    public static void detailSkuAddToCart(String page){
    }

    /**
     * 商品详情－邀请页－分享（invite_category_share->某一个分享）
     */
    public static void h5ZhuantiListShare(String page, String shareItem, String subSPM){
    }

    /**
     * 点击收藏
     */
    public static void groupbuyFavorite(String page){
    }

    /**
     * 点击取消收藏
     */
    public static void groupbuyFavoriteCancle(String page){
    }

    /**
     * 订单填写－更换地址（order_confirm_category_changeaddr->更换）
     */
    public static void clickToChangeAddress(String page){
    }

    /**
     * 查看专场首页推荐品牌
     */
    public static void bulletinClick(String mdPromotionCode){
    }

    /**
     * 首页－点击顶部滚动标签（标签名）
     */
    public static void homeScrollTabClick(String page, String tab){
    }

    /**
     * 首页，点击加购
     */
    public static void homeAddToCart(String page){
    }

    /**
     * 购物车 结算
     */
    public static void shopCartSubmit(String page){
    }

    /**
     * 购物车－二跳结算（shopcart_second_page_category_checkout）
     */
    public static void checkoutCancel(String page){
    }

    /**
     * 购物车－二跳结算（shopcart_second_page_category_checkout）
     */
    public static void checkoutKeep(String page){
    }

    /**
     * 头像上传失败日志
     * @param page 页面名称
     * @param reason 失败原因
     */
    public static void avatarUploadFailed(String page, String reason){
    }

    /**
     * 邀请有奖，会员中心/待收货页面，邀请请领券
     * @param pageName home-会员中心， order_receive-待收货页面
     * @param totalSpace 本次邀请活动领取的福卡总额度，比如：1.00
     */
    public static void inviteGetCoupon(String pageName, String totalSpace){
    }

    /**
     * 优惠券－邀请好友
     */
    public static void couponInvite(String page, String coupon){
    }

    /**
     * 商品详情－加入购物车
     */
    public static void detailAddToCart(String page){
    }

    /**
     * 商品详情－选择规格
     */
    public static void detailAttrClick(String attr){
    }

    /**
     * 商品详情－进店
     */
    public static void detailCLickJinDian(String page, String merchant){
    }

    /**
     * 店铺－关注店铺
     */
    public static void detailClickCollectDianPu(String page, String merchant){
    }

    /**
     * 商品详情－点击店铺
     */
    public static void detailClickDianPu(String page){
    }

    /**
     * 商品详情－收藏
     */
    public static void detailCollect(String page){
    }

    /**
     * 商品详情－分享（渠道）
     */
    public static void detailShare(String page, String channel, String product){
    }

    /**
     * 首页－点击banner
     */
    public static void homeBannerClick(String banner){
    }

    /**
     * 首页－新品豆腐块点击
     */
    public static void homeNewBeanClick(String page, String product){
    }

    /**
     * 店铺－领取优惠券
     */
    public static void merchantCouponGet(String page){
    }

    /**
     * 首页－消息列表
     */
    public static void messageListPageClick(String page, String message){
    }

    /**
     * 首页－今日上新
     */
    public static void newProductTodayClick(String page){
    }

    /**
     * 购物车－移入收藏
     */
    public static void shopCartCollect(String page){
    }
}
