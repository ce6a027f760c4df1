// Stand-in for the Alibaba Baichuan SDK's TradeProcessCallback (com.alibaba.sdk.android), because
// no registry serves it.
package com.alibaba.sdk.android.opentrade.callback;

public interface TradeProcessCallback {
    void onFailure(int code, String msg);
}
