/*
 * Square "add photos" tile sized from the screen width. It shows a prompt when nothing is chosen,
 * or the count out of 6, with the number and the "/6" in different colours.
 */
package com.welnelin.android.haoshiqi.comment;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;

public class SelectPhotoView extends ConstraintLayout {
    public TextView selectNum;
    public ConstraintLayout root;

    public SelectPhotoView(Context context) {
        super(context);
        initView(context);
    }

    public SelectPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_select_photo, this);
        selectNum = findViewById(R.id.select_num);
        root = findViewById(R.id.root);
        // Screen width minus 22 dp is cut into sevenths, and the tile is two sevenths square.
        // Example: on a 1080 px screen where 22 dp is 66 px, width is 1014, maxWidth is 144 by
        // integer division, and the tile is 288 by 288.
        int width = PhoneUtils.getPhoneWidth(getContext()) - DensityUtil.dip2px(getContext(), 22);
        int maxWidth = width / 7;
        int rootWidth = maxWidth * 2;
        // LayoutParams here is ConstraintLayout's nested class, inherited because this view
        // extends ConstraintLayout.
        MarginLayoutParams marginLayoutParams = new LayoutParams(rootWidth, rootWidth);
        marginLayoutParams.rightMargin = DensityUtil.dip2px(getContext(), 3);
        marginLayoutParams.topMargin = DensityUtil.dip2px(getContext(), 3);
        root.setLayoutParams(marginLayoutParams);
    }

    /**
     * Zero shows the prompt text. Any other number shows "num/6", with the first character black
     * and the rest grey; for example, 3 gives a black "3" and a grey "/6".
     */
    public void setTextNum(int num) {
        if (num == 0) {
            selectNum.setText("添加图片");
        } else {
            String text = num + "/6";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_999999)), 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            selectNum.setText(spannableStringBuilder);
        }
    }
}
