// Stand-in for the Alibaba Baichuan SDK's LoginCallback (com.alibaba.sdk.android), because no
// registry serves it.
package com.alibaba.sdk.android.openaccount.callback;

import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;

public interface LoginCallback {
    void onSuccess(OpenAccountSession session);

    void onFailure(int code, String msg);
}
