// Stand-in for the Weibo open SDK's MultiImageObject (com.sina.weibo.sdk). The SDK is served
// (io.github.sinaweibosdk:core), but it signs in and shares through the Weibo client and Weibo's
// servers, which can't be had here.
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public class MultiImageObject {
    public ArrayList<Uri> imageList;
}
