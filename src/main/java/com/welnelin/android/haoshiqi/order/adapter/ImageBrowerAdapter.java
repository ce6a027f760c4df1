/*
 * Gives the pager one full-size, fit-centered ImageView for each address in the photo array.
 * instantiateItem builds the view, adds it to the container and returns the view itself as the
 * page key; destroyItem removes that same view.
 */
package com.welnelin.android.haoshiqi.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.welnelin.android.haoshiqi.base.tools.ImageUtils;

/**
 * One full-screen picture a page. A tap on a picture is passed to the ImageListener, when set.
 */
public class ImageBrowerAdapter extends PagerAdapter {

    public interface ImageListener {
        void imageBrowClick();
    }

    private final Context mContext;
    private final String[] mPhotoList;
    private ImageListener mImageListener;

    public ImageBrowerAdapter(Context context, String[] photoList) {
        mContext = context;
        mPhotoList = photoList;
    }

    public void setImageListener(ImageListener imageListener) {
        mImageListener = imageListener;
    }

    @Override
    public int getCount() {
        // A null array gives an empty pager instead of a crash.
        return mPhotoList == null ? 0 : mPhotoList.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the ImageView itself, so comparing identities is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageUtils.getInstance().displayImage(imageView, mPhotoList[position]);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on each tap, so one that is set or cleared later also
                // applies to pages already built.
                if (mImageListener != null) {
                    mImageListener.imageBrowClick();
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the view added in instantiateItem, so this cast always holds.
        container.removeView((View) object);
    }
}
