// Stand-in for the Alibaba Baichuan SDK's OpenAccountService (com.alibaba.sdk.android), because no
// registry serves it: no account server is reached, so a token login fails.
package com.alibaba.sdk.android.openaccount;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;

public class OpenAccountService {
    public void tokenLogin(Activity activity, String token, LoginCallback callback) {
        if (callback != null) {
            callback.onFailure(AlibabaSDK.CODE_UNAVAILABLE, "account login not available");
        }
    }
}
