/*
 * Loads images into views through Glide and manages the image caches, with a user switch that can
 * hold back loading on mobile data. The displayImage overloads all end in the six-argument
 * version: it rejects empty input, shows a default image, may defer the load behind a tap when the
 * device is off WiFi, and then starts a bitmap request. loadImage fetches a bitmap without a view
 * and reports it through LoadCallBack. The shared singleton keeps the switch in isNoneWifiEnable,
 * which is read from preferences at construction and kept in step by setNoneWifiAuto.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.common.ImageLoader;
import com.welnelin.android.webview.cache.ResCache;

import java.io.File;

public class ImageUtils {
    /**
     * Preference key for the switch that allows images to load off WiFi; a missing value reads as
     * true.
     */
    public static final String TAG_ENABLE = "isWifiEnableTag";
    public static ImageUtils imageUtils;
    /**
     * True lets images load on any network. When false, gated loads wait for WiFi or for a tap.
     */
    public boolean isNoneWifiEnable = true;

    public ImageUtils() {
        isNoneWifiEnable = getNoneWifiAuto();
        PhoneUtils.getNetworkType();
    }

    /**
     * Adds the byte lengths of the direct entries of Glide's photo cache directory to the size
     * that ResCache reports. A nested directory counts only its own length, not its contents.
     */
    private long getDiskCacheSize(){
        long cacheSize = 0;
        File cacheDir = Glide.getPhotoCacheDir(DWDApplication.getInstance());
        if (cacheDir != null && cacheDir.isDirectory()) {
            for (File file : cacheDir.listFiles()) {
                cacheSize += file.length();
            }
        }
        cacheSize += ResCache.getInstance(DWDApplication.getInstance()).getCacheSize();
        return cacheSize;
    }

    /**
     * 获取ImageUtils单例.
     */
    public static synchronized ImageUtils getInstance() {
        // The lazy creation runs under the class lock, so concurrent first calls share one
        // instance and read the preference once.
        if (imageUtils == null)
            imageUtils = new ImageUtils();
        return imageUtils;
    }

    public void clearCache(){
        // Both caches are cleared on the background executor because Glide's clearDiskCache must
        // not run on the main thread. The method returns before clearing finishes, so a size read
        // straight after may still show the old total.
        TaskExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(DWDApplication.getInstance()).clearDiskCache();
                ResCache.getInstance(DWDApplication.getInstance()).clearCache();
            }
        });
    }

    public interface CallBack {
        void onFail();

        void onSuccess();
    }

    public void displayImage(ImageView imageView, String url) {
        // The short overloads fill in no display type, no callback, WiFi gating on, and no default
        // image (0).
        displayImage(imageView, url, null, null, true);
    }

    public void displayImage(ImageView imageView, String url, boolean isWifiEnable){
        displayImage(imageView, url, null, null, isWifiEnable);
    }

    public void displayRoundImage(String url, ImageView imageView){
        displayRoundImage(url,imageView, ResourceUtils.getDimen(R.dimen.dialog_radius));
    }

    public void displayImage(ImageView imageView, String url, int default_img) {
        displayImage(imageView, url, null, null, true, default_img);
    }

    public void displayImage(ImageView imageView, String url, DisplayType displayType) {
        displayImage(imageView, url, displayType, null, true);
    }
    public void displayImage(ImageView imageView, String url, DisplayType displayType, CallBack callBack, boolean isWifiEnable){
        displayImage(imageView,url,displayType,callBack,isWifiEnable,0);
    }

    public void displayImage(ImageView imageView, String url, DisplayType displayType,int default_img){
        displayImage(imageView,url,displayType,null,true,default_img);
    }

    public void displayImage(final ImageView imageView, final String url, DisplayType displayType, CallBack callBack, boolean isWifiEnable, int default_img){

        // An empty url or a null view ends here. The callback gets onFail, and a present view
        // shows default_img, or nothing when default_img is 0.
        if(TextUtils.isEmpty(url) || imageView == null){
            if(callBack != null){
                callBack.onFail();
            }

            if(imageView != null) {
                if (default_img == 0) {
                    imageView.setImageDrawable(null);
                } else {
                    imageView.setImageResource(default_img);
                }
            }
            return;
        }

        // The view is reset first so a recycled ImageView does not keep showing an earlier picture
        // while the new one loads or waits for a tap.
        if (default_img == 0) {
            imageView.setImageDrawable(null);
        } else {
            imageView.setImageResource(default_img);
        }

        // The load is deferred only when three things hold: the caller asked for gating, the user
        // turned auto-load off, and the device is not on WiFi.
        if(isWifiEnable) {
            if (!isNoneWifiEnable && !PhoneUtils.isWifi()) {
                // 非WiFi且未开启自动加载时，点击后再加载
                imageView.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        Glide.with(imageView)
                                .load(url)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.ic_product_default)
                                .error(R.drawable.ic_product_default)
                                .fallback(R.drawable.ic_product_default)
                                .into(imageView);
                    }
                });
                return;
            }
        }
        if(displayType == null) {
            // If starting the request throws, the exception is swallowed and the default image set
            // above stays in place.
            try {
                Glide.with(imageView)
                        .asBitmap()
                        .load(url)
                        .placeholder(R.drawable.ic_product_default)
                        .error(R.drawable.ic_product_default)
                        .fallback(R.drawable.ic_product_default)
                        .into(imageView);
            }catch (Exception e){
                return;
            }
        }else
            switch (displayType){
                case ROUND:{

                }case CIRCLE:{

                }default:{
                    try {
                        Glide.with(imageView)
                                .asBitmap()
                                .load(url)
                                .placeholder(R.drawable.ic_product_default)
                                .error(R.drawable.ic_product_default)
                                .fallback(R.drawable.ic_product_default)
                                .into(imageView);
                    }catch (Exception e){
                        return;
                    }
                }
            }
    }

    public void displayRoundImage(String url, ImageView imageView,int radius){
        // ImageLoader does the rounding, and the radius is passed through unchanged.
        ImageLoader.display(url, imageView,radius);
    }

    public boolean getNoneWifiAuto() {
        // The default is true, so a fresh install loads images on any network.
        return PreferenceUtils.getPrefBoolean(TAG_ENABLE, true);
    }

    public void setNoneWifiAuto(boolean isNoneWifi) {
        // The field and the stored preference are updated together, so later calls and a new
        // instance agree.
        isNoneWifiEnable = isNoneWifi;
        PreferenceUtils.setPrefBoolean(TAG_ENABLE, isNoneWifi);
    }

    public String getFormatDiskCacheSize(){
        return FileUtils.getFormatFileSize(getDiskCacheSize());
    }

    public enum DisplayType{
        ROUND,CIRCLE
    }

    public interface LoadCallBack{
        void onFail();

        void onSuccess(Bitmap bitmap);
    }

    /**
     * Uses the application context, so the request is not tied to an activity's lifecycle.
     */
    public void loadImage(String url, final LoadCallBack callBack){
        if(TextUtils.isEmpty(url)) {
            if(callBack != null){
                callBack.onFail();
            }
            return;
        }

        // On mobile data with auto-load off, the method returns without calling either callback
        // method.
        if (!isNoneWifiEnable && !PhoneUtils.isWifi()) {
            return;
        }

        RequestBuilder<Bitmap> requestBuilder = Glide.with(DWDApplication.getInstance()).asBitmap().load(url);

        // Both handlers return true, which marks the event as handled so the target is not
        // notified. The result reaches the caller only through LoadCallBack.
        requestBuilder.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                if(callBack != null){
                    callBack.onFail();
                }
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                if(callBack != null){
                    callBack.onSuccess(bitmap);
                }
                return true;
            }
        });
        requestBuilder.submit();
    }
}
