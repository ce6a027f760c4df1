// Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth), because no registry serves it.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int code) {
    }
}
