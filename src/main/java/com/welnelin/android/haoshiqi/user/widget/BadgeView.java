/*
 * A row view inflated from item_badge, with an icon, a name, a count badge and a small dot. The
 * Badge XML attributes set the icon and name at construction, and the setters change them later.
 * Each count setter hides the badge for values that mean none.
 */
package com.welnelin.android.haoshiqi.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;

/**
 * 带左侧图标、中间文字、后边可以加上消息红点的item
 */
public class BadgeView extends RelativeLayout {

    public TextView tvMsg, tvName;
    public ImageView imgIcon;
    /**
     * Resource ids read from XML; -1 means the attribute was not given.
     */
    public int iconId, nameId;
    public View mDotView;

    /**
     * Built from code, so no attributes are read and the icon and name stay as the layout defines
     * them.
     */
    public BadgeView(Context context) {
        super(context);
        initWidget(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidget(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Badge);
        // Attributes are read by position 3 and 4 within the Badge styleable. With -1 as the
        // default, an absent attribute leaves the layout default in place.
        iconId = typedArray.getResourceId(3, -1);
        nameId = typedArray.getResourceId(4, -1);
        if (iconId != -1) {
            // The icon is set as a background, so it is stretched to the view's bounds.
            imgIcon.setBackgroundResource(iconId);
        }
        if (nameId != -1) {
            tvName.setText(nameId);
        }
        typedArray.recycle();
    }

    private void initWidget(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_badge, this, true);
        imgIcon = findViewById(R.id.img);
        tvName = findViewById(R.id.tv_name);
        tvMsg = findViewById(R.id.tv_msg);
        mDotView = findViewById(R.id.tv_msg_dot);
    }

    public void setImg(int resId) {
        imgIcon.setBackgroundResource(resId);
    }

    /**
     * A width above 0 resizes the icon to a square of DipUtil.dpToPx(width) on each side. 0 or less
     * keeps the current size.
     */
    public void setImg(int resId, int width) {
        if (width > 0) {
            RelativeLayout.LayoutParams params = (LayoutParams) imgIcon.getLayoutParams();
            // The width is taken as dp, e.g. 24 becomes 24dp in pixels, and the height is set to
            // the same value.
            params.width = DipUtil.dpToPx(getContext(), width);
            params.height = params.width;
            imgIcon.setLayoutParams(params);
        }
        imgIcon.setBackgroundResource(resId);
    }

    /**
     * No cap is applied, e.g. 150 shows "150"; setMsgString caps the text instead.
     */
    public void setMsg(int msg) {
        if (msg <= 0) {
            tvMsg.setVisibility(GONE);
            return;
        }
        tvMsg.setText(String.valueOf(msg));
        tvMsg.setVisibility(VISIBLE);
    }

    public void setMsgString(int msg) {

        if (msg <= 0) {
            tvMsg.setVisibility(GONE);
            return;
        }
        // Counts above 99 are capped, e.g. 100 shows "99+" while 99 shows "99".
        if (msg > 99) {
            tvMsg.setText("99+");
        } else {
            tvMsg.setText(String.valueOf(msg));
        }
        tvMsg.setVisibility(VISIBLE);
    }

    public void setMsg(String msg) {
        // Hides the badge for null, empty, whitespace-only and exactly "0". A value such as "00"
        // is still shown.
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg.trim()) || "0".equals(msg)) {
            tvMsg.setVisibility(GONE);
            return;
        }
        tvMsg.setText(msg);
        tvMsg.setVisibility(VISIBLE);
    }

    public void setText(String text) {
        tvName.setText(text);
    }

    public void setTextColor(int color) {
        tvName.setTextColor(color);
    }

    public void setTextSize(float size) {
        tvName.setTextSize(size);
    }

    public void setText(int id) {
        tvName.setText(id);
    }

    /**
     * 显示消息点的小圆点
     */
    public void showDotView(){
        mDotView.setVisibility(VISIBLE);
    }
    /**
     * 隐藏消息点的小圆点
     */
    public void hideDotView(){
        mDotView.setVisibility(GONE);
    }
}
