/*
 * Adapter for a ListView of comments that reads straight from the list passed in. It does not copy
 * the list, so the screen changes that same list and then calls notifyDataSetChanged. Each row
 * view is inflated once and reused with a Holder kept in its tag. Every bind sets every field
 * again, so a recycled row never shows values from the comment it last displayed. Each bind also
 * builds a fresh three-column picture grid for the comment.
 */
package com.welnelin.android.haoshiqi.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.model.Comment;
import com.welnelin.android.haoshiqi.product.adapter.CommentPictureAdapter;
import com.welnelin.android.haoshiqi.product.ratting.RattingUtils;

import java.util.ArrayList;

/**
 * 评论列表 rows: avatar, name, date, stars, the whole text and the pictures of each comment. It
 * shows the list it was given, which the screen fills and notifies.
 */
public class CommentAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<Comment> mComments;

    public CommentAdapter(Context context, ArrayList<Comment> comments) {
        mContext = context;
        mComments = comments;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never calls getItem on it.
        return mComments == null ? 0 : mComments.size();
    }

    @Override
    public Comment getItem(int position) {
        return mComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the comment's own id rather than its position.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated without a parent; the ListView supplies the layout params when it adds the
            // row.
            convertView = View.inflate(mContext, R.layout.item_comment, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            // The tag is set on the branch above, so a recycled view from this adapter always
            // carries a Holder.
            holder = (Holder) convertView.getTag();
        }
        Comment comment = getItem(position);
        // An empty avatar URL falls back to the local placeholder head.
        if (TextUtils.isEmpty(comment.avatar)) {
            holder.avatar.setImageResource(R.drawable.user_head);
        } else {
            ImageUtils.getInstance().displayImage(holder.avatar, comment.avatar);
        }
        holder.name.setText(comment.getName(true));
        holder.date.setText(comment.getFormatDate());
        RattingUtils.generateRatingView(holder.stars, comment.score);
        holder.content.setText(comment.content);
        // Visibility is set both ways because a recycled row may have shown the badge for a VIP
        // comment.
        holder.vip.setVisibility(comment.isVip() ? View.VISIBLE : View.GONE);
        // A new layout manager and adapter on every bind, so the grid always shows this comment's
        // pictures in three columns.
        holder.pictures.setLayoutManager(new GridLayoutManager(mContext, 3));
        holder.pictures.setAdapter(new CommentPictureAdapter(mContext, comment, false));
        return convertView;
    }

    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups.
     */
    static class Holder {
        final ImageView avatar;
        final TextView name;
        final TextView date;
        final LinearLayout stars;
        final TextView content;
        final ImageView vip;
        final RecyclerView pictures;

        Holder(View view) {
            avatar = view.findViewById(R.id.iv_avatar);
            name = view.findViewById(R.id.tv_name);
            date = view.findViewById(R.id.tv_date);
            stars = view.findViewById(R.id.layout_stars);
            content = view.findViewById(R.id.tv_content);
            vip = view.findViewById(R.id.iv_vip);
            pictures = view.findViewById(R.id.rv_comment_picture);
        }
    }
}
