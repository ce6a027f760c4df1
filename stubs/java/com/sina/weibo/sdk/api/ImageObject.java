// Stand-in for the Weibo open SDK's ImageObject (com.sina.weibo.sdk). The SDK is served
// (io.github.sinaweibosdk:core), but it signs in and shares through the Weibo client and Weibo's
// servers, which can't be had here. It is an image as PNG bytes.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    public byte[] imageData;

    public void setImageData(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }
}
