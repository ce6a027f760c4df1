/*
 * Shows a review summary: a header with the count and favourable rate, a more button, up to three
 * tag chips and a row for each comment. setData stores the data and rebuilds everything through
 * drawCommentView, which hides the view when there is nothing to show. init calls it with no data,
 * so the view starts hidden. productDetail, set only by setCommentLabels, picks the header and
 * button style for the next drawCommentView. The more button calls the item listener with
 * TYPE_MORE and sends a tracking event built from properties; a label click passes that label's
 * tag type.
 */
package com.welnelin.android.haoshiqi.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.model.Comment;
import com.welnelin.android.haoshiqi.model.CommentFormat;
import com.welnelin.android.haoshiqi.product.adapter.CommentPictureAdapter;
import com.welnelin.android.haoshiqi.product.model.CommentLabels;
import com.welnelin.android.haoshiqi.product.ratting.RattingUtils;
import com.welnelin.android.sku.widget.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评价汇总列表
 */
public class CommentSummary extends LinearLayout {
    /**
     * Type passed to OnItemClickListener when the more button is tapped.
     */
    public static final int TYPE_MORE = 0;
    public static final int MAX_SHOW_COUNT = 2;
    /**
     * Chooses the product-detail header style in drawCommentView; it is set only through
     * setCommentLabels, so that call must come before setData for the style to show.
     */
    public boolean productDetail = false;
    public OnLabelClickListener labelListener;
    public TextView mTitleView;
    public LinearLayout mCommentLayout;
    public TextView mBtnMore;
    public FlowLayout flCommentLabels;
    public ImageView ivMore;
    public View viewLeft;
    public int mBizId;
    public int mBizType;
    public CommentFormat data;
    public OnItemClickListener listener;
    /**
     * Extra tracking values added to each more-button event; setProperties replaces this map with
     * the caller's own instance.
     */
    public HashMap<String, Object> properties = new HashMap<>();

    public CommentSummary(Context context) {
        super(context);
        init(context);
    }

    public CommentSummary(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentSummary(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public CommentSummary(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setData(CommentFormat commentFormat, int bizId, int bizType) {
        this.data = commentFormat;
        this.mBizId = bizId;
        this.mBizType = bizType;
        drawCommentView();
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        LayoutInflater inflater = LayoutInflater.from(context);
        /**
         * 添加评论头部
         */
        inflater.inflate(R.layout.layout_comment_summary, this, true);
        // The layout is inflated straight into this LinearLayout, so these ids are found among its
        // own children.
        mTitleView = findViewById(R.id.comment_title);
        mCommentLayout = findViewById(R.id.comment_summary);
        mBtnMore = findViewById(R.id.btn_more);
        flCommentLabels = findViewById(R.id.fl_comment_label);
        viewLeft = findViewById(R.id.view_left);
        ivMore = findViewById(R.id.iv_more);
        // The listener is called if one is set, and the tap is tracked whether or not a listener
        // exists.
        mBtnMore.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(view, TYPE_MORE);
            }
            // Copies properties so that adding option_type does not change the shared map.
            HashMap<String, Object> value = new HashMap<>(properties);
            value.put("option_type", "查看评价");
            TrackEvent.Builder builder = TrackEvent.track();
            builder.value(value);
            Tracker.trackAction("commoditydetail_option", builder.build());
        });
        // data is still null here, so this hides the view until setData supplies comments.
        drawCommentView();
    }

    public void setOnLabelClickListener(OnLabelClickListener labelListener) {
        this.labelListener = labelListener;
    }

    private void drawCommentView() {
        // Hidden when there is no data, a zero count or no comments, even if count is above zero.
        if (data == null || data.count == 0 || data.commentList == null ||
                data.commentList.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (productDetail) {
                mBtnMore.setText("查看全部");
                ivMore.setBackground(ContextCompat.getDrawable(
                        getContext(), R.drawable.ic_arrow_right_red));
                mBtnMore.setTextColor(ContextCompat.getColor(
                        getContext(), R.color.color_F21833));
                // In product-detail style the header joins count and rate, e.g. count 120 and rate
                // 98% give 评价 120 | 98%; without a rate only the count shows.
                if (!TextUtils.isEmpty(data.favorableRate)) {
                    mTitleView.setText(String.format("评价 %s | %s",
                            data.count, data.favorableRate));
                } else {
                    mTitleView.setText(String.format("评价 %s", data.count));
                }
            } else {
                // Otherwise the header reads 评价(120), and the rate, when present, replaces the
                // button text.
                mTitleView.setText(String.format("评价(%s)", data.count));
                if (!TextUtils.isEmpty(data.favorableRate)) {
                    mBtnMore.setText(data.favorableRate);
                } else {
                    mBtnMore.setText("查看更多");
                }
            }
            addCommentList(data.commentList);
        }
    }

    private void addCommentList(ArrayList<Comment> list) {
        // Cleared first so each setData rebuilds the rows instead of appending them to earlier
        // ones.
        mCommentLayout.removeAllViews();
        int size = list.size();
        for (int index = 0; index < size; index++) {
            Comment comment = list.get(index);
            View view = View.inflate(getContext(), R.layout.item_comment, null);
            ImageView imageView = view.findViewById(R.id.iv_avatar);
            TextView tvName = view.findViewById(R.id.tv_name);
            TextView tvDate = view.findViewById(R.id.tv_date);
            LinearLayout layout = view.findViewById(R.id.layout_stars);
            TextView tvContent = view.findViewById(R.id.tv_content);
            ImageView ivVip = view.findViewById(R.id.iv_vip);
            RecyclerView rvPicture = view.findViewById(R.id.rv_comment_picture);
            // A missing avatar shows the default head; otherwise the background is cleared and the
            // image is loaded from the avatar value.
            if (TextUtils.isEmpty(comment.avatar)) {
                imageView.setImageResource(R.drawable.user_head);
            } else {
                imageView.setBackgroundDrawable(null);
                ImageUtils.getInstance().displayImage(imageView, comment.avatar);
            }
            tvName.setText(comment.getName(true));
            tvDate.setText(comment.getFormatDate());
            RattingUtils.generateRatingView(layout, comment.score);
            tvContent.setText(comment.content);
            // Comment text is limited to two lines with a trailing ellipsis.
            tvContent.setMaxLines(2);
            tvContent.setEllipsize(TextUtils.TruncateAt.END);
            CommentPictureAdapter adapter = new CommentPictureAdapter(getContext(), list.get(index), true);
            // Pictures are laid out three per row.
            rvPicture.setLayoutManager(new GridLayoutManager(getContext(), 3));
            rvPicture.setAdapter(adapter);
            ivVip.setVisibility(comment.isVip() ? VISIBLE : GONE);
            mCommentLayout.addView(view);
            // Dividers go only between rows, so n comments get n - 1 dividers, each 1dp tall with
            // 15dp side margins.
            if (index < size - 1) {
                View viewDivider = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DipUtil.dip2px(getContext(), 1));
                params.leftMargin = DipUtil.dip2px(getContext(), 15);
                params.rightMargin = params.leftMargin;
                viewDivider.setLayoutParams(params);
                viewDivider.setBackgroundColor(getResources().getColor(R.color.color_F5F5F5));
                mCommentLayout.addView(viewDivider);
            }
        }
    }

    public void setProperties(HashMap<String, Object> properties) {
        // A null map is ignored and the previous one is kept.
        if (properties != null) {
            this.properties = properties;
        }
    }

    public void setCommentLabels(ArrayList<CommentLabels.CommentLabel> labels, boolean productDetail) {
        this.productDetail = productDetail;
        // The left view is shown and old chips are cleared even when the new list is empty.
        viewLeft.setVisibility(VISIBLE);
        flCommentLabels.removeAllViews();
        if (labels == null || labels.size() <= 0) {
            return;
        }
        int childCount = 0;
        for (int i = 0, size = labels.size(); i < size; i++) {
            CommentLabels.CommentLabel commentLabel = labels.get(i);
            // Skips labels without a title and labels whose condition has tag type 0; skipped
            // labels do not count toward the limit.
            if (TextUtils.isEmpty(commentLabel.getTitle())
                    || (commentLabel.getWhere() != null && commentLabel.getWhere().getTagType() == 0)) {
                continue;
            }
            // At most three chips are added: the fourth eligible label ends the method.
            if (childCount >= 3) {
                return;
            }
            childCount++;
            TextView textView = new TextView(getContext());
            textView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_conner14_colorfef3f5));
            textView.setPadding(DipUtil.dip2px(getContext(), 15),
                    DipUtil.dip2px(getContext(), 5),
                    DipUtil.dip2px(getContext(), 15),
                    DipUtil.dip2px(getContext(), 5));
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setText(commentLabel.getTitle());
            textView.setTextColor(getResources().getColor(R.color.color_333333));
            textView.setTextSize(13);
            // The loop index is captured so the click reads the same label later; a label with no
            // condition does nothing when clicked.
            int finalI = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (labelListener != null && labels.get(finalI).getWhere() != null) {
                        labelListener.onLabelClickListener(labels.get(finalI).getWhere().getTagType());
                    }
                }
            });
            flCommentLabels.addView(textView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int type);
    }

    public interface OnLabelClickListener {
        void onLabelClickListener(int tagType);
    }
}
