/*
 * Shows one photo in a grid cell, with a numbered select badge and a white mask for cells that
 * cannot be picked. The adapter calls setPhoto, setSelected, setAlphaSelected and then setData on
 * each bind. setData reads the isDisable flag that setAlphaSelected sets. Its click handler
 * reports the localMedia and mPosition last stored by setPhoto to the listener given at
 * construction.
 */
package com.welnelin.android.haoshiqi.comment.holder;

import android.content.ContentResolver;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.comment.model.LocalMedia;

public class PictureSelectorHolder extends RecyclerView.ViewHolder {
    public TextView ivSelect;
    public ImageView imageMark;
    public ImageView imagePhoto;
    public LocalMedia localMedia;
    public int mPosition;
    public PictureSelectListener pictureSelectListener;

    public PictureSelectorHolder(@NonNull View itemView, PictureSelectListener pictureSelectListener) {
        super(itemView);
        this.ivSelect = itemView.findViewById(R.id.iv_select);
        this.imagePhoto = itemView.findViewById(R.id.image_photo);
        this.imageMark = itemView.findViewById(R.id.image_mark);
        this.pictureSelectListener = pictureSelectListener;
    }

    /**
     * Set only by setAlphaSelected. When true, setData hides the select badge.
     */
    public boolean isDisable = false;

    /**
     * When disabled, the mask is shown at full view alpha over a half-transparent white background
     * colour (alpha 0x80). Otherwise the mask is removed from layout with GONE.
     */
    public void setAlphaSelected(boolean disable) {
        isDisable = disable;
        if (disable) {
            imageMark.setBackgroundColor(0x80FFFFFF);
            imageMark.setVisibility(View.VISIBLE);
            imageMark.setAlpha(1);
        } else {
            imageMark.setVisibility(View.GONE);
            imageMark.setAlpha(0.2f);
        }
    }

    public void setData() {
        ivSelect.setVisibility(isDisable ? View.GONE : View.VISIBLE);
        // A new click listener replaces the old one on every bind. It reads localMedia and
        // mPosition at click time, so a tap reports whatever photo the holder currently shows.
        // With a null listener, nothing happens.
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pictureSelectListener != null) pictureSelectListener.pictureClick(localMedia, mPosition);

            }
        });
    }


    public void setPhoto(LocalMedia photo, int position) {
        this.localMedia = photo;
        // Builds a file scheme URI from the stored path, so Glide loads the image from local
        // storage.
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_FILE).path(photo.getPath()).build();
        Glide.with(imagePhoto).load(uri).into(imagePhoto);
        this.mPosition = position;
    }

    /**
     * Turns the zero-based index into a visible number. For example, index 2 shows "3" on a red
     * gradient pill with 20dp corners, while any negative index restores the plain selection icon
     * with no text.
     */
    public void setSelected(int index) {
        if (index >= 0) {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{0xFFFF2A56, 0xFFFB0438});
            gradientDrawable.setCornerRadius(DipUtil.dip2px(itemView.getContext(), 20));
            ivSelect.setBackground(gradientDrawable);
            ivSelect.setText(String.valueOf(index + 1));
        } else {
            ivSelect.setBackgroundResource(R.drawable.picture_select_icon);
            ivSelect.setText("");
        }
    }


    public interface PictureSelectListener {
        void pictureClick(LocalMedia localMedia, int position);
    }
}
