// Stand-in for the Weibo open SDK's WeiboMultiMessage (com.sina.weibo.sdk), because no registry serves it.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public MultiImageObject multiImageObject;
    public WebpageObject mediaObject;
}
