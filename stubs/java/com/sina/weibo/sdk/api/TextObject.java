// Stand-in for the Weibo open SDK's TextObject (com.sina.weibo.sdk), because no registry serves it.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
