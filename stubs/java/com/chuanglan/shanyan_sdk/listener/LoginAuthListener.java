// Stand-in for the Chuanglan one-click login SDK's LoginAuthListener (com.chuanglan.shanyan_sdk),
// because no registry serves it.
package com.chuanglan.shanyan_sdk.listener;

public interface LoginAuthListener {
    void getLoginTokenStatus(int code, String result);
}
