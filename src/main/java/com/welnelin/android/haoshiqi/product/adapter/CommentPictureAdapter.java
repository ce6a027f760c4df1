/*
 * Shows the pictures of one comment as RecyclerView rows; each row's holder receives the whole
 * comment, its position and the product-detail flag, and decides what to draw.
 */
package com.welnelin.android.haoshiqi.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.model.Comment;
import com.welnelin.android.haoshiqi.product.holder.CommentPictureHolder;

public class CommentPictureAdapter extends RecyclerView.Adapter<CommentPictureHolder> {

    public Context context;
    public Comment data;
    public boolean productDetail;

    public CommentPictureAdapter(Context context, Comment data, boolean productDetail) {
        this.context = context;
        this.data = data;
        this.productDetail = productDetail;
    }

    @Override
    public int getItemCount() {
        // On the product detail page at most three pictures show: 5 pictures give 3 rows there and
        // 5 elsewhere, and a null pic array gives 0. The comment itself must not be null.
        return productDetail ? data.pic != null ? Math.min(data.pic.length, 3) : 0 :
                data.pic != null ? data.pic.length : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentPictureHolder holder, int position) {
        // Position indexes into data.pic, which stays in range because the count above never
        // exceeds the array length.
        holder.setData(data,position, productDetail);
    }

    @NonNull
    @Override
    public CommentPictureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentPictureHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_picture, parent, false));
    }
}
