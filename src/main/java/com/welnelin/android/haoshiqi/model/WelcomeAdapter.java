/*
 * ViewPager adapter for the welcome screen, in which each page shows one LaunchModel image with a
 * skip button. Clicks on the image or the skip button go to an OnAdClickListener, taken from the
 * context when it implements one, with a type code telling the two apart.
 */
package com.welnelin.android.haoshiqi.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;

import java.util.ArrayList;

public class WelcomeAdapter extends PagerAdapter {

    public Context context;
    public ArrayList<LaunchModel> list;

    public WelcomeAdapter(Context context, ArrayList<LaunchModel> list) {
        this.context = context;
        this.list = list;
        // Otherwise the listener stays null unless the public field is set, and clicks do nothing.
        if (context instanceof OnAdClickListener) {
            listener = (OnAdClickListener) context;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return (list == null) ? 0 : list.size();
    }

    public OnAdClickListener listener;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final LaunchModel launchModel = list.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.item_welcome, null);
        ImageView imageView = view.findViewById(R.id.img_photo);

        ImageUtils.getInstance().displayImage(imageView, launchModel.getImg());

        // Image clicks report AD_CLICK with the item's link; skip clicks report SKIP_CLICK with an
        // empty link.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AD_CLICK, launchModel.getLink());
                }
            }
        });

        LinearLayout skip = view.findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(SKIP_CLICK, "");
                }
            }
        });

        // The page is added by hand because inflate was given no parent.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Comparing by identity works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    /**
     * 跳过
     */
    public static final int SKIP_CLICK = 1;

    /**
     * 广告点击
     */
    public static final int AD_CLICK = 0;

    public interface OnAdClickListener {
        void onClick(int type, String link);
    }

}
