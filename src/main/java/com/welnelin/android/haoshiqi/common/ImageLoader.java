/*
 * Wraps Glide to load an image path into an ImageView, either plain, circle-cropped or with
 * rounded corners. Every method swallows any Throwable, so errors raised while starting a load
 * never reach the caller.
 */
package com.welnelin.android.haoshiqi.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welnelin.android.haoshiqi.R;

public class ImageLoader {

    public static void init() {
    }

    public static void displayCircleCrop(String path, ImageView view) {
        try {
            // Loaded as a Bitmap and circle-cropped; the user_head drawable shows while loading
            // and when the load fails.
            RequestBuilder<Bitmap> request = Glide.with(view).asBitmap();
            request.load(path);
            request.apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.drawable.user_head)
                    .error(R.drawable.user_head).into(view);
        }catch(Throwable e){
        }
    }

    public static void display(String path, ImageView view) {
        try {
            Glide.with(view).load(path).into(view);
        }catch(Throwable e){
        }
    }

    public static void display(String path, ImageView view, int radius) {
        try {
            // radius goes to Glide's RoundedCorners, which takes it in pixels.
            Glide.with(view).load(path).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(view);
        }catch(Throwable e){
        }
    }
}
