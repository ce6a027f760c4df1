// Stand-in for the Weibo open SDK's WeiboMultiMessage (com.sina.weibo.sdk). The SDK is served
// (io.github.sinaweibosdk:core), but it signs in and shares through the Weibo client and Weibo's
// servers, which can't be had here.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public MultiImageObject multiImageObject;
    public WebpageObject mediaObject;
}
