/*
 * Builds one label row by inflating item_label into this RelativeLayout. Each showWithData variant
 * clears the previous row, inflates a fresh one and fills it: an icon with a plain name, a text
 * title with a name, or an icon with a list of name/value pairs coloured grey and red. tvName
 * points at the current row's name view, so it is null until the first showWithData call and is
 * replaced by each later one.
 */
package com.welnelin.android.haoshiqi.product;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.shopcar.model.TextDetial;

import java.util.ArrayList;

public class LabelView extends RelativeLayout {
    public Context mContext;
    /**
     * Reassigned by every showWithData call, so a colour or size set through setMiddleTextColor or
     * setTextSize is lost when a later call inflates a new row.
     */
    public TextView tvName;
    public ImageView rightView;
    public LabelView(Context context) {
        super(context);
        mContext=context;
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }
    /**
     * Needs a prior showWithData call, since tvName is null before one.
     */
    public void setMiddleTextColor(int color){
        tvName.setTextColor(color);
    }
    public void setTextSize(int size){
        tvName.setTextSize(size);
    }

    public void showWithData(String iconUrl,String name,String title) {
        // attachToRoot is true, so the row of an earlier call is removed first.
        removeAllViews();
        View mLabelView= LayoutInflater.from(mContext).inflate(R.layout.item_label, this, true);
        ImageView imgicon = mLabelView.findViewById(R.id.img_icon);
        tvName = mLabelView.findViewById(R.id.tv_name);

        ImageUtils.getInstance().displayImage(imgicon,iconUrl);
        tvName.setText(name);
    }

    public void showWithData(String iconUrl,String name) {
        removeAllViews();
        View mLabelView = LayoutInflater.from(mContext).inflate(R.layout.item_label, this, true);
        ImageView imgicon = mLabelView.findViewById(R.id.img_icon);
        imgicon.setVisibility(GONE);
        // The first argument is written into title_name as text over the rounded background, and
        // the icon is hidden.
        TextView tvTitle = mLabelView.findViewById(R.id.title_name);
        tvTitle.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_radius5_colorfef3f5));
        tvTitle.setText(iconUrl);
        tvName = mLabelView.findViewById(R.id.tv_name);
        tvName.setText(name);
    }

    public void showWithData(String iconUrl, ArrayList<TextDetial> list, String title) {
        removeAllViews();
        View mLabelView= LayoutInflater.from(mContext).inflate(R.layout.item_label, this, true);
        ImageView imgicon = mLabelView.findViewById(R.id.img_icon);
        tvName = mLabelView.findViewById(R.id.tv_name);
        ImageUtils.getInstance().displayImage(imgicon, iconUrl);
        TextView tvTitle = mLabelView.findViewById(R.id.title_name);
        tvTitle.setVisibility(GONE);
        // Joins each pair as first then second, followed by the two-character separator. For pairs
        // ("A","1") and ("BB","22") the result after trimming is "A1， BB22".
        StringBuilder sb = new StringBuilder();
        for (TextDetial textDetial : list) {
            sb.append(textDetial.first);
            sb.append(textDetial.second);
            sb.append("， ");
        }
        // Drops the trailing separator. An empty list leaves the length at 0 and skips this step.
        if (sb.length() > 1) {
            sb.setLength(sb.length() - 2);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
        int start = 0;
        for (TextDetial textDetial : list) {
            String name = textDetial.first;
            String value = textDetial.second;
            // The spans follow the same layout as the joined text. In the example, the first pair
            // colours [0,1) grey and [1,2) red, then start becomes 0+1+1+2 = 4, giving [4,6) and
            // [6,8).
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)), start, start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.important_red)), start + name.length(), start + name.length() + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // skip the two-character separator between entries
            start = start + name.length() + value.length() + 2;
        }
        tvName.setText(spannableStringBuilder);
    }
}
