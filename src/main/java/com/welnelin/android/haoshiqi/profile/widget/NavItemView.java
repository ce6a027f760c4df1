/*
 * A compound profile navigation item that inflates a layout holding an icon, a name label and a
 * count badge, with setters for each. When it is built from XML, it reads icon and name resource
 * ids from the Badge styleable and applies only the ones that are present. The badge keeps the
 * layout's initial state until one of the setMsg variants is called.
 */
package com.welnelin.android.haoshiqi.profile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.ImageLoader;

public class NavItemView extends RelativeLayout {
    public ImageView imgIcon;
    public TextView tvName;
    public TextView tvMsg;

    /**
     * A value of -1 means the XML attribute was absent. Both fields stay 0 when the one-argument
     * constructor is used.
     */
    public int iconId;
    public int nameId;

    public NavItemView(Context context) {
        super(context);
        initWidget(context);
    }

    public NavItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidget(context);

        // initWidget must run before this point, because the resource ids read here are applied to
        // the views it looks up.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Badge);

        // indices into R.styleable.Badge: icon and name
        iconId = ta.getResourceId(3, -1);
        nameId = ta.getResourceId(4, -1);

        if (iconId != -1) {
            imgIcon.setImageResource(iconId);
        }
        if (nameId != -1) {
            tvName.setText(nameId);
        }

        ta.recycle();
    }

    private void initWidget(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_profile_nav_badge, this, true);
        imgIcon = findViewById(R.id.img);
        tvName = findViewById(R.id.tv_name);
        tvMsg = findViewById(R.id.tv_msg);
    }

    public void setImg(int resId) {
        imgIcon.setImageResource(resId);
    }

    /**
     * Replaces the icon's layout params with new ones carrying only width and height, so
     * positioning rules set in the layout are not kept.
     */
    public void setImgsize(int width,int height) {
        RelativeLayout.LayoutParams html =new RelativeLayout.LayoutParams(width,height);
        imgIcon.setLayoutParams(html);
    }

    public void setImg(String url) {
        ImageLoader.display(url, imgIcon);
    }

    public void setText(int resId) {
        tvName.setText(resId);
    }

    //	<0 或=0 不现实  小于等于99显示数字  喧嚷99显示99+
    public void setMsg(int num) {
        // For example, 0 or -3 hides the badge, 42 shows "42" and 150 shows "99+".
        if (num <= 0) {
            tvMsg.setVisibility(View.GONE);
        } else if (num <= 99) {
            tvMsg.setText(String.valueOf(num));
            tvMsg.setVisibility(View.VISIBLE);
        } else {
            tvMsg.setText("99+");
            tvMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Produces the same result as setMsg(int): hidden for 0 or less, the number itself up to 99,
     * and "99+" above that.
     */
    public void setMsgString(int num) {
        if (num <= 0) {
            tvMsg.setVisibility(View.GONE);
        } else {
            if (num > 99) {
                tvMsg.setText("99+");
            } else {
                tvMsg.setText(String.valueOf(num));
            }
            tvMsg.setVisibility(View.VISIBLE);
        }
    }

    public void setMsg(String num) {
        // Null, "", whitespace-only and exactly "0" hide the badge. Other strings such as "00", "
        // 0" or "99+" are shown as given.
        if ((TextUtils.isEmpty(num)) || (TextUtils.isEmpty(num.trim())) || "0".equals(num)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(num);
            tvMsg.setVisibility(View.VISIBLE);
        }
    }

    public void setText(String name) {
        tvName.setText(name);
    }

    public void setTextColor(int color) {
        tvName.setTextColor(color);
    }

    public void setTextSize(float size) {
        tvName.setTextSize(size);
    }

}
