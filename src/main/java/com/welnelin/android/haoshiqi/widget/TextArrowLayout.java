/*
 * Builds a titled row by inflating a fixed layout into this FrameLayout and reading XML attributes
 * for the title text, description text, title size and whether the divider line is hidden in
 * favour of a stubbed one. Every constructor goes through initView, so the child views exist
 * before any setter runs. The setters keep the public string fields and the text views in step.
 */
package com.welnelin.android.haoshiqi.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;

public class TextArrowLayout extends FrameLayout {
    public TextView mTitleView;
    public TextView mDescView;
    public String mTitleText;
    public String mDescText;

    public TextArrowLayout(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public TextArrowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public TextArrowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument super constructor exists only from API 21, hence the annotation; attribute
     * resolution below still uses only defStyleAttr.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextArrowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr){
        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_text_arrow, this);
        mTitleView = findViewById(R.id.view_title);
        mDescView = findViewById(R.id.view_desc);
        View line = findViewById(R.id.view_line);
        if(attrs != null){
            // attribute indices within R.styleable.TextArrowLayout
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextArrowLayout, defStyleAttr, 0);
            mTitleView.setText(array.getString(2));
            mDescView.setText(array.getString(0));
            // A missing size falls back to 14 raw pixels, not 14sp, because it is applied with
            // COMPLEX_UNIT_PX; a 16dp attribute on a 3x screen arrives here as 48.
            float titleSize = array.getDimensionPixelSize(3, 14);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            boolean lineGone = array.getBoolean(1, false);
            if(lineGone){
                line.setVisibility(GONE);
                ViewStub lineStruck = findViewById(R.id.vs_line);
                // findViewById returns null once a ViewStub has been inflated or when the layout
                // has none, so the check keeps inflate from running on nothing.
                if (null != lineStruck) {
                    lineStruck.inflate();
                }
            }
            // The TypedArray must be given back after the last read; nothing is read from it past
            // this point.
            array.recycle();
        }
        if(!TextUtils.isEmpty(mTitleText)){
            mTitleView.setText(mTitleText);
        }
        if(!TextUtils.isEmpty(mDescText)){
            mDescView.setText(mDescText);
        }
    }

    public void setDescText(String descText) {
        mDescText = descText;
        mDescView.setText(mDescText);
        invalidate();
    }

    public void setTitleText(String titleText) {
        mTitleText = titleText;
        mTitleView.setText(mTitleText);
        invalidate();
    }

    public void setTitleText(SpannableString titleText) {
        // The view keeps the spans, while the field holds only the plain characters, so later
        // reads of mTitleText lose the formatting.
        mTitleText = titleText.toString();
        mTitleView.setText(titleText);
        invalidate();
    }
}
