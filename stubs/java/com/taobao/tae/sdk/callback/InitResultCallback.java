// Stand-in for the Alibaba Baichuan (TAE) SDK's InitResultCallback (com.taobao.tae), because no
// registry serves it.
package com.taobao.tae.sdk.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
