/*
 * Shows one picture of a review as a cell in a grid of three equal squares, and opens a
 * full-screen image browser when tapped. setData records the review and cell index, then picks the
 * thumbnail or original URL for that index. In thumbnail mode, it turns the third cell into a
 * total-count cover when the review has more than three pictures. The click handler reads the
 * fields setData stored, so a cell must be bound before it is tapped.
 */
package com.welnelin.android.haoshiqi.product.holder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.comment.ImageBrowerIndicatorActivity;
import com.welnelin.android.haoshiqi.model.Comment;

public class CommentPictureHolder extends RecyclerView.ViewHolder {
    public ImageView ivCommentPciture;
    public TextView tvCover;
    public int position;
    public Comment data;
    public CommentPictureHolder(@NonNull View itemView) {
        super(itemView);
        ivCommentPciture= itemView.findViewById(R.id.iv_comment_picture);
        tvCover= itemView.findViewById(R.id.tv_cover);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The browser always receives the original-picture list. posi is one-based, so
                // cell 0 opens at 1, except the count-cover cell (index 2 with more than three
                // pictures), which opens at the first picture.
                Intent intent=new Intent(BaseApplication.getInstance().getTopActivity(), ImageBrowerIndicatorActivity.class);
                intent.putExtra("list", data.originPic);
                if (data.pic.length>3&&position==2){
                    intent.putExtra("posi", 1);
                }else {
                    intent.putExtra("posi", position + 1);
                }
                itemView.getContext().startActivity(intent);
            }
        });
        // Three squares share the screen width minus 43dp. For example, a 1080px screen at density
        // 3 gives (1080 - 129) / 3 = 317px per side.
        int imageSize=(PhoneUtils.getPhoneWidth(itemView.getContext())- DensityUtil.dip2px(itemView.getContext(),43))/3;
        ViewGroup.MarginLayoutParams layoutParams=new ConstraintLayout.LayoutParams(imageSize,imageSize);
        // The cover gets the same size and 6dp right margin as the image, so both views have
        // identical dimensions.
        layoutParams.rightMargin= DensityUtil.dip2px(itemView.getContext(),6);
        ivCommentPciture.setLayoutParams(layoutParams);
        tvCover.setLayoutParams(layoutParams);
    }

    public void setData(Comment data,int posi,boolean isThumbnail){
        // A null review is ignored, leaving the previous binding's data and position in place.
        if (data!=null){
            this.position=posi;
            this.data=data;
            if (isThumbnail&&data.pic.length>3&&posi==2){
                tvCover.setText(String.format("共%s张",data.pic.length));
                tvCover.setVisibility(View.VISIBLE);
            }else {
                tvCover.setText("");
                tvCover.setVisibility(View.GONE);
            }
            // Either way the image is center-cropped with 5dp rounded corners, and shows the
            // default product drawable while loading, on error or for a null URL.
            if (isThumbnail){
                Glide.with(ivCommentPciture).load(data.pic[posi]).placeholder(R.drawable.ic_product_default).error(R.drawable.ic_product_default).fallback(R.drawable.ic_product_default).transform(new MultiTransformation<>(new CenterCrop(),new RoundedCorners(DipUtil.dp2px(ivCommentPciture.getContext(),5)))).into(ivCommentPciture);
            }else {
                Glide.with(ivCommentPciture).load(data.originPic[posi]).placeholder(R.drawable.ic_product_default).error(R.drawable.ic_product_default).fallback(R.drawable.ic_product_default).transform(new MultiTransformation<>(new CenterCrop(),new RoundedCorners(DipUtil.dp2px(ivCommentPciture.getContext(),5)))).into(ivCommentPciture);
            }
        }
    }
}
