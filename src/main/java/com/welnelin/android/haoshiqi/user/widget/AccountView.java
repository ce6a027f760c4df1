/*
 * Compound list-row view that inflates item_account into itself and reads the Account styleable
 * attributes to set the label, the value text or icon, the arrow tag and the divider. Afterwards,
 * public methods update the texts, the value color and a circle-cropped Glide image. Clicks go to
 * the inner body layout rather than to this view.
 */
package com.welnelin.android.haoshiqi.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.welnelin.android.haoshiqi.R;

/**
 * 账户列表Item View
 */
public class AccountView extends LinearLayout {

    public View line;

    public TextView tvTag;
    public TextView tvValues;
    public ImageView imageIcon;
    public RelativeLayout bodyLayout;
    public ImageView imgTag;

    public AccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context, attrs);
    }


    private void doInit(Context context, AttributeSet attrs){
        //1、 初始化布局
        View view = LayoutInflater.from(context).inflate(R.layout.item_account, this,true);
        tvTag = view.findViewById(R.id.tv_tag);
        imageIcon = view.findViewById(R.id.img_icon);
        tvValues = view.findViewById(R.id.tv_values);
        bodyLayout = view.findViewById(R.id.layout_body);
        line = view.findViewById(R.id.line);
        imgTag=view.findViewById(R.id.img_tag);
        //2、 获取属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Account);
        // -1 marks an attribute that is absent. Each resource id is checked against it before use.
        int tagId = ta.getResourceId(R.styleable.Account_tag, -1);
        int imgId = ta.getResourceId(R.styleable.Account_img_src, -1);
        int valuesId = ta.getResourceId(R.styleable.Account_values, -1);
        // The attribute defaults to true. Only an explicit false disables clicks on bodyLayout.
        boolean clickable=ta.getBoolean(R.styleable.Account_android_clickable,true);
        if (!clickable){
            //不可点击
            bodyLayout.setClickable(false);
        }

        // The arrow tag is shown unless the attribute is set to false.
        boolean isTag=ta.getBoolean(R.styleable.Account_img_tag_visable,true);
        if (!isTag){
            imgTag.setVisibility(GONE);
        }

        // Despite the attribute name, true makes the divider VISIBLE. The default of false hides
        // it.
        boolean lineVisable=ta.getBoolean(R.styleable.Account_line_invisable,false);

        // An icon replaces the value text by hiding tvValues. Any values resource is still set on
        // the hidden text view.
        if (imgId!=-1){
            imageIcon.setVisibility(VISIBLE);
            tvValues.setVisibility(GONE);
            imageIcon.setImageResource(imgId);
        }
        if (valuesId != -1){
            tvValues.setText(valuesId);
        }

        if (tagId != -1) tvTag.setText(tagId);

        line.setVisibility(lineVisable?VISIBLE:GONE);
        // The TypedArray must be recycled after all reads and not used afterwards.
        ta.recycle();
    }
    public void setValues(String values) {
        tvValues.setText(values);
    }

    public String getValues(){

        // This returns an empty string instead of null when no text is set.
        return tvValues.getText()==null ? "" : tvValues.getText().toString();
    }

    public void setValuesColor(int colorRes) {
        // colorRes is a color resource id, not a packed color int.
        tvValues.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * This overloads View.setTag(Object), so passing a String changes the label text instead of
     * storing a view tag.
     */
    public void setTag(String tag) {
        tvTag.setText(tag);
    }

    public void loadImg(String iconUrl){

        Glide.with(imageIcon).asBitmap()
                .load(iconUrl)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageIcon);

    }

    /**
     * The listener is attached to bodyLayout, so it receives bodyLayout as the clicked view.
     * Setting the clickable attribute to false does not block clicks once a listener is set,
     * because setOnClickListener makes the view clickable again.
     */
    public void setOnClickListener(OnClickListener listener) {
        bodyLayout.setOnClickListener(listener);
    }

    public void showImageArrow(boolean isShow){
        if (imgTag!=null){
            // Hiding uses INVISIBLE, which keeps the arrow's space. The attribute path uses GONE
            // instead.
            imgTag.setVisibility(isShow ? VISIBLE : INVISIBLE);
        }

    }
}
