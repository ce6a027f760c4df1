/*
 * Holder for the single ad row in SecondCategoryAdapter. The row is a FrameLayout built in code.
 * On every bind it gets a fresh ImageView, the ad image is loaded into it, and tapping the image
 * opens the ad's link through JumpService.
 */
package com.welnelin.android.haoshiqi.search.category.view.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.common.utils.Screen;
import com.welnelin.android.haoshiqi.common.ImageLoader;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.home.model.ImageLink;

public class ImageLinkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageLink itemData;

    public ImageLinkHolder(View itemView) {
        super(itemView);

        // Guards the FrameLayout casts used in this class; any other view type fails when the
        // holder is created.
        if (!(itemView instanceof FrameLayout)) {
            throw new IllegalArgumentException("unsupported view type: " + String.valueOf(itemView.getClass()));
        }

        FrameLayout container = (FrameLayout) itemView;
        // RecyclerView.LayoutParams are set here so that the cast of getLayoutParams in onBindData
        // succeeds.
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemView.setOnClickListener(this);
    }

    public void onBindData(ImageLink data) {
        itemData = data;

        FrameLayout container = (FrameLayout) itemView;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) container.getLayoutParams();
        // Resets the row to full width and content height on every bind.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(params);

        // Removes the previous bind's image so a recycled row never holds two images.
        container.removeAllViews();

        ImageView imageView = new ImageView(itemView.getContext());
        // FIT_CENTER keeps the whole image visible and keeps its aspect ratio inside the fixed
        // width.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // image takes three quarters of the screen width
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                Math.round(Screen.getInstance().width * 0.75f), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example: a screen width of 1080 gives an image width of 810.
        imageView.setLayoutParams(imageParams);
        container.addView(imageView);

        ImageLoader.display(itemData.getImage().getUrl(), imageView);
        // The click handler is attached to the image, not the row, so a jump happens only when the
        // image itself is tapped.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads itemData at click time, so the jump goes to whatever link is bound at that
                // moment.
                JumpService.jump(itemData.getLink());
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

}
