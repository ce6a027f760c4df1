/*
 * A serializable bag of share fields that share code reads directly; bitmap is transient, so it is
 * left out of serialization and comes back null on the other side.
 */
package com.welnelin.android.vendor.share.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What to share: title, description, link (target) and picture (image url, a file, an app drawable,
 * or a bitmap loaded for the share). shareType is "image", "mini" (a WeChat mini program) or a web
 * page otherwise.
 */
public class ShareInfo implements Serializable {
    public String title;
    public String desc;
    public String target;
    public String image;
    public int resId;
    public String diskPath;
    public ArrayList<String> diskImageList;
    public String shareType;
    /** Mini program: its original id, page path and type (0 release, 1 test, 2 preview). */
    public String userName;
    public String path;
    public int programType;
    /** Loaded for the share; not carried between screens. */
    public transient Bitmap bitmap;
}
