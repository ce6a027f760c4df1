/*
 * Button that draws a drawable in front of its text, taken from two custom attributes, by laying
 * an ImageSpan over a placeholder character. If attrs is null or either resource is absent, it
 * keeps its normal text. In every case all-caps is turned off.
 */
package com.welnelin.android.haoshiqi.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;

public class DrawableButton extends AppCompatButton {

    public DrawableButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int drawableId = -1;
        int textId = -1;
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableButton);
            // Indexes 0 and 1 follow the attribute order of the DrawableButton styleable. The
            // value -1 marks a resource that was not set.
            drawableId = typedArray.getResourceId(0, -1);
            textId = typedArray.getResourceId(1, -1);
            typedArray.recycle();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.setAllCaps(false);//设置英文不大写
        }
        if (drawableId != -1 && textId != -1) {
            Drawable leftImg = context.getResources().getDrawable(drawableId);
            // ImageSpan draws the drawable within its bounds, so the bounds are set to its minimum
            // size first.
            leftImg.setBounds(0, 0, leftImg.getMinimumWidth(), leftImg.getMinimumHeight());
            String text = ResourceUtils.getResString(textId);
            SpannableStringBuilder span = new SpannableStringBuilder("");
            span.append("   ");//加入三个空格的占位符号
            span.append(text);
            // The span covers only index 0, so the image replaces the first of the three spaces
            // and the other two leave a gap before the text.
            span.setSpan(new ImageSpan(leftImg, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(span);
        }
    }

}
