// Stand-in for the Alibaba Baichuan SDK's OpenAccountSession (com.alibaba.sdk.android), because no
// registry serves it.
package com.alibaba.sdk.android.openaccount.model;

public class OpenAccountSession {
}
