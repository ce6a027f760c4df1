/*
 * Pages through a list of drawable resource ids, inflating one image view per page and adding it
 * to the pager container. The inflated view itself is the page key, so isViewFromObject compares
 * by identity and destroyItem removes that same view. Tapping the image on the last page calls
 * onImageClick on the context, but only when the context implements GuideAdapterListener.
 */
package com.welnelin.android.haoshiqi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class GuideAdapter extends PagerAdapter {

    public Context context;
    public ArrayList<Integer> list;

    public GuideAdapterListener listener;

    public GuideAdapter(Context context, ArrayList<Integer> list) {
        this.context = context;
        this.list = list;
        // Any other kind of context leaves listener null, so a tap on the last page does nothing.
        if (context instanceof GuideAdapterListener) {
            listener = (GuideAdapterListener) context;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_guide, null);
        ImageView imageView = view.findViewById(R.id.image);
        imageView.setImageResource(list.get(position));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the final page reacts: with three images, position 2 fires the callback,
                // while taps on pages 0 and 1 are ignored.
                if (position == list.size() - 1 && null != listener) {
                    listener.onImageClick();
                }
            }
        });
        container.addView(view);
        return view;
    }

    public interface GuideAdapterListener {
        void onImageClick();
    }
}
