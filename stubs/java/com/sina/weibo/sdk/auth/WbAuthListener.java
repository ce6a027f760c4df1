// Stand-in for the Weibo open SDK's WbAuthListener (com.sina.weibo.sdk), because no registry serves it.
package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.common.UiError;

public interface WbAuthListener {
    void onComplete(Oauth2AccessToken token);

    void onError(UiError error);

    void onCancel();
}
