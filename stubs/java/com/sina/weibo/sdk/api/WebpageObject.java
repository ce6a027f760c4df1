// Stand-in for the Weibo open SDK's WebpageObject (com.sina.weibo.sdk), because no registry serves it.
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
    public String defaultText;
}
