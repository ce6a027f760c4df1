/*
 * Shows the list footer in one of three states, chosen by the string passed to onBindData: a text
 * group, an animated loading image, or a no-data text and image. The constructor looks up the
 * child views once and gives the image view a Fresco controller that autoplays a drawable
 * resource. onBindData then only toggles visibility. Any other string, including null, hides all
 * four views.
 */
package com.welnelin.android.haoshiqi.base.ui.list;

import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.welnelin.android.haoshiqi.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 页脚(尾部)ViewHolder
 */
public class FooterHolder extends MultiTypeHolder<String> {
    public TextView noDataTextView;

    public SimpleDraweeView gifView;
    public Group groupText;
    public ImageView noDataImageView;

    public FooterHolder(View itemView, String data) {
        super(itemView, data);
        noDataImageView = itemView.findViewById(R.id.no_data_imageview);
        noDataTextView = itemView.findViewById(R.id.no_data_textview);
        groupText = itemView.findViewById(R.id.group_text);
        gifView = itemView.findViewById(R.id.gif_img);

        //gif 加载
        Resources res = itemView.getResources();
        String url = "android.resource://"
                + res.getResourcePackageName(R.drawable.page_loading) + "/"
                + res.getResourceTypeName(R.drawable.page_loading) + "/"
                + res.getResourceEntryName(R.drawable.page_loading);
        Uri IMG_URI = Uri.parse(url);
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(IMG_URI)
                .setAutoPlayAnimations(true)
                .build();
        gifView.setController(draweeController);
    }

    @Override
    public void onBindData(String data) {
        // Keeps itemData in the base class current. The data is a footer constant as decimal text;
        // for example, FOOTER_TYPE_PROGRESS arrives as "-9003". Each branch below sets all four
        // views, so a recycled holder keeps nothing from its previous state.
        super.onBindData(data);
        //显示加载中文字
        if(String.valueOf(MultiType.FOOTER_TYPE_MESSAGE).equals(data)){
            groupText.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);

            noDataTextView.setVisibility(View.GONE);
            noDataImageView.setVisibility(View.GONE);
        }
        //显示 loading gif 动画
        else if(String.valueOf(MultiType.FOOTER_TYPE_PROGRESS).equals(data)){
            groupText.setVisibility(View.GONE);
            gifView.setVisibility(View.VISIBLE);

            noDataTextView.setVisibility(View.GONE);
            noDataImageView.setVisibility(View.GONE);
        }else if(String.valueOf(MultiType.FOOTER_TYPE_NODATA).equals(data)){
            groupText.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);

            noDataTextView.setVisibility(View.VISIBLE);
            noDataImageView.setVisibility(View.VISIBLE);
        }else {
            groupText.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);

            noDataTextView.setVisibility(View.GONE);
            noDataImageView.setVisibility(View.GONE);
        }
    }
}
