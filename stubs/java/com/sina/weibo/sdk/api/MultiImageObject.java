// Stand-in for the Weibo open SDK's MultiImageObject (com.sina.weibo.sdk), because no registry serves it.
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public class MultiImageObject {
    public ArrayList<Uri> imageList;
}
