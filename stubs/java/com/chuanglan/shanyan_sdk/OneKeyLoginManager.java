// Stand-in for the Chuanglan one-click login SDK's OneKeyLoginManager (com.chuanglan.shanyan_sdk),
// because no registry serves it. No carrier can vouch for the phone number here, so every login
// request fails with a status other than 1000 (the SDK's success code) and a JSON message.
package com.chuanglan.shanyan_sdk;

import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

public class OneKeyLoginManager {
    public static final int CODE_UNAVAILABLE = 1023;
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void loginAuth(LoginAuthListener listener) {
        if (listener != null) {
            listener.getLoginTokenStatus(CODE_UNAVAILABLE, "{\"innerCode\":" + CODE_UNAVAILABLE + ",\"innerDesc\":\"one-click login not available\"}");
        }
    }
}
