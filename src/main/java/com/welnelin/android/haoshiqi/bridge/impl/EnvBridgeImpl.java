/*
 * Answers env.get with one JSON object. It combines the fixed app version and the channel name
 * with the current component's id, page name and package version. It gets the component id and
 * page by asking the callback's operator for page.getPageInfo with the incoming message.
 */
package com.welnelin.android.haoshiqi.bridge.impl;

import com.welnelin.android.bridge.core.BridgeMapping;
import com.welnelin.android.bridge.core.Callback;
import com.welnelin.android.bridge.core.Message;
import com.welnelin.android.component.ComponentManager;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.bridge.utils.JSONUtil;

import java.util.HashMap;

/**
 * Description : 对应的bridge处理类
 */
@BridgeMapping(name = "env")
public class EnvBridgeImpl {

    /**
     * Description:获取以下环境信息
     * appVersion:app版本
     * appChannel:app渠道
     * compVersion:组件版本
     * compId:组件Id
     * compPage:组件页面
     */
    @BridgeMapping(name = "get")
    public void get(Message message, Callback callback) {
        // These stay empty when the operator returns no page info, and the reply then carries
        // empty compId and compPage.
        String compId = "";
        String compPage = "";

        HashMap<String , String> pageInfoMap = callback.operator.handle("page.getPageInfo" , message);
        if(null != pageInfoMap) {
            // HashMap.get gives null for an absent key, and appending a null String writes the
            // text null into the reply.
            compId = pageInfoMap.get("packageId");
            compPage = pageInfoMap.get("pageName");
        }

        StringBuilder builder = new StringBuilder();
        builder.append("{")
                .append("\"appVersion\":\"")
                .append("4.4.9")
                .append("\",\"appChannel\":\"")
                .append(PhoneUtils.getChannelName(DWDApplication.getInstance()))
                .append("\",\"compVersion\":\"")
                .append(ComponentManager.getInstance().getPackageVersion(compId))
                .append("\",\"compId\":\"")
                .append(compId)
                .append("\",\"compPage\":\"")
                .append(compPage)
                .append("\"}");

        callback.respond(JSONUtil.parseJSONResponse(0 , builder.toString()));
    }
}
