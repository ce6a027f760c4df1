/*
 * Handles the page namespace. start, params and the pull-to-refresh actions are passed to the
 * callback's operator under page.* names. back finishes activities through BridgeActivityManager.
 * postMessage and onMessage pass a JSON object between pages through MessageHelper, keyed by page
 * name. Most actions return quietly when the operator or params are missing.
 */
package com.welnelin.android.haoshiqi.bridge.impl;

import com.welnelin.android.bridge.core.BridgeMapping;
import com.welnelin.android.bridge.core.Callback;
import com.welnelin.android.bridge.core.Message;
import com.welnelin.android.haoshiqi.bridge.helper.BridgeActivityManager;
import com.welnelin.android.haoshiqi.bridge.helper.MessageHelper;
import com.welnelin.android.haoshiqi.bridge.utils.JSONUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description : 对应的bridge处理类
 */
@BridgeMapping(name = "page")
public class PageBridgeImpl {

    /**
     * 非关闭页
     */
    private static final int KEEP_PAGE = 1;
    /**
     * 打开页并关闭当前页
     */
    private static final int CLOSE_PAGE = 2;


    /**
     * Description:启动页面
     */
    @BridgeMapping(name = "start")
    public void start(Message message, Callback callback) {
        JSONObject params = message.params;
        if (null == params) {
            return;
        }
        if (null == callback.operator) {
            return;
        }
        // page.start always runs first. Only type 2 (CLOSE_PAGE) adds page.finish, so the new page
        // opens before the current one closes. A missing type reads as 0, and 0 or 1 both keep the
        // current page.
        callback.operator.handle("page.start", message);
        // type:start页面的方式
        int type = params.optInt("type", 0);
        if (CLOSE_PAGE == type) {
            callback.operator.handle("page.finish", message);
        }
    }

    @BridgeMapping(name = "back")
    public void back(Message message, Callback callback) {
        JSONObject params = message.params;
        if (null == params) {
            return;
        }
        // back does not use the operator, but it still needs a params object even when revert is
        // absent; revert then defaults to 0.
        int resultCode = params.optInt("revert", 0);
        BridgeActivityManager.getInstance().finishActivity(resultCode);
    }

    /**
     * Description:获取启动参数
     */
    @BridgeMapping(name = "params")
    public void params(Message message, Callback callback) {
        if (null == callback.operator) {
            return;
        }
        // The operator returns the launch parameters, and only their data entry is sent back. When
        // the map is null no reply is sent; when data is absent, null is passed as the response
        // data.
        HashMap<String, String> paramsMap = callback.operator.handle(message.getKey(), message);
        if (null != paramsMap) {
            String data = paramsMap.get("data");
            callback.respond(JSONUtil.parseJSONResponse(0, data));
        }
    }

    /**
     * Description:下拉刷新
     */
    @BridgeMapping(name = "pullRefresh")
    public void showRefresh(Message message, Callback callback) {
        if (null == callback.operator) {
            return;
        }
        callback.operator.handle("page.showRefresh", message);
    }

    /**
     * Description:关闭下拉刷新
     */
    @BridgeMapping(name = "endPullRefresh")
    public void hideRefresh(Message message, Callback callback) {
        if (null == callback.operator) {
            return;
        }
        callback.operator.handle("page.hideRefresh", message);
    }

    /**
     * @param message pagename:string
     * Description:发消息
     */
    @BridgeMapping(name = "postMessage")
    public void postMessage(Message message, Callback callback) {
        if (null == callback.operator) {
            return;
        }
        JSONObject params = message.params;
        if (null == params) {
            return;
        }
        // The whole params object is stored, pagename field included. For example,
        // {"pagename":"detail","x":1} waits until a page named detail calls onMessage. A missing
        // pagename becomes an empty name, and MessageHelper drops that message.
        MessageHelper.saveMessage(params.optString("pagename", ""), params);
    }

    /**
     * Description:接收消息
     */
    @BridgeMapping(name = "onMessage")
    public void onMessage(Message message, Callback callback) {
        if (null == callback.operator) {
            return;
        }
        // The operator is asked for the current page's info with a null message, so the lookup
        // cannot depend on this call's params.
        HashMap<String, String> pageInfoMap = callback.operator.handle("page.getPageInfo", null);
        String pageName = "";
        if (null != pageInfoMap) {
            pageName = pageInfoMap.get("pageName");
        }

        // getMessage removes the entry, so each message is delivered once and a second onMessage
        // gets no reply. The reply is the stored object's raw JSON text, not wrapped by
        // parseJSONResponse like the other replies.
        JSONObject messageObject = MessageHelper.getMessage(pageName);
        if (null != messageObject) {
            callback.respond(messageObject.toString());
        }
    }
}
