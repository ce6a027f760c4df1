// Stand-in for the Weibo open SDK's WbShareCallback (com.sina.weibo.sdk), because no registry serves it.
package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

public interface WbShareCallback {
    void onComplete();

    void onError(UiError error);

    void onCancel();
}
