/*
 * Holds the URL of one uploaded image.
 */
package com.welnelin.android.haoshiqi.model;

public class UploadImg {
    public String imgUrl;
}
