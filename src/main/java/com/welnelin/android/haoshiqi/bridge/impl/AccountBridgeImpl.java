/*
 * Handles the account bridge namespace. get reports the logged-in user, or code -1 when nobody is
 * logged in. set records a cart addition taken from the page's shopCart object. loginOut logs the
 * user out and replies with code 0.
 */
package com.welnelin.android.haoshiqi.bridge.impl;

import com.welnelin.android.bridge.core.BridgeMapping;
import com.welnelin.android.bridge.core.Callback;
import com.welnelin.android.bridge.core.Message;
import com.welnelin.android.haoshiqi.bridge.utils.JSONUtil;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;

import org.json.JSONObject;

/**
 * Description : 对应的bridge处理类
 */
@BridgeMapping(name = "account")
public class AccountBridgeImpl {

    /**
     * Description:获取账号数据
     */
    @BridgeMapping(name = "get")
    public void get(Message message, Callback callback) {
        // 获取用户信息
        User user = User.getLoginUser();
        // With no logged-in user the reply is code -1 with an empty object; there is no isLogin
        // false form.
        if (null == user) {
            // 未登录
            callback.respond(JSONUtil.parseJSONResponse(-1 , "{}"));
            return;
        }
        // The reply body is assembled as text, for example
        // {"isLogin":true,"uName":...,"displayName":...,"token":...,"mobile":...}. Both uName and
        // mobile carry user.mobile.
        StringBuilder builder = new StringBuilder();
        builder.append("{")
                .append("\"isLogin\":");
        builder.append("true");
        builder.append(",\"uName\":\"")
                .append(user.mobile)
                .append("\",\"displayName\":\"")
                .append(user.userName)
                .append("\",\"token\":\"")
                .append(user.token)
                .append("\",\"mobile\":\"")
                .append(user.mobile)
                .append("\"")
                .append("}");
        callback.respond(JSONUtil.parseJSONResponse(0 , builder.toString()));
    }

    /**
     * Description:设置账号
     */
    @BridgeMapping(name = "set")
    public void set(Message message, Callback callback) {
        // set never calls callback.respond, whether it succeeds or finds its input missing.
        JSONObject params = message.params;
        if (null == params) {
            return;
        }
        // A missing shopCart object ends the call. A missing or non-numeric skuId reads as 0 via
        // optInt, and that 0 is still saved after the count is updated.
        JSONObject shopCart = params.optJSONObject("shopCart");
        if(null == shopCart) {
            return;
        }
        // 商品id
        int skuId = shopCart.optInt("skuId");
        // 加入购物车
        ShopCartUtils.updateShopCartCount(1);
        // 保存单个属性中间态
        ShopCartUtils.saveSingleId(skuId);
    }

    /**
     * Description:退出登录
     */
    @BridgeMapping(name = "loginOut")
    public void logout(Message message, Callback callback) {
        // 退出账号
        User.logOut();
        // 成功响应
        callback.respond(JSONUtil.parseJSONResponse(0 , "{}"));
    }
}
