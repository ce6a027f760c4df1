/*
 * Shows a countdown as four rounded boxes for hours, minutes, seconds and tenths, separated by
 * three colon views. setColor sets the text and box colors, and the colons take the box color so
 * they match the boxes. setData fills the boxes from the five-entry array that
 * SeckillComponentLayout.format returns.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welnelin.android.browser.util.ColorUtils;
import com.welnelin.android.haoshiqi.R;

public class SeckillCountDownLayout extends LinearLayout {

    public RoundCornerTextView hour, minute, second, millisecon;
    public TextView colonHour, colonMinute, colonSecond;

    public SeckillCountDownLayout(Context context) {
        super(context);
        initView(context);
    }

    public SeckillCountDownLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SeckillCountDownLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_seckill_countdown, this);
        hour = findViewById(R.id.tv_hour);
        minute = findViewById(R.id.tv_minute);
        second = findViewById(R.id.tv_second);
        millisecon = findViewById(R.id.tv_millisecon);
        colonHour = findViewById(R.id.colon_hour);
        colonMinute = findViewById(R.id.colon_minute);
        colonSecond = findViewById(R.id.colon_second);
    }

    /**
     * Each call passes white as the second formatColor argument for text and #333333 for boxes and
     * colons; the resulting string must still be one Color.parseColor accepts.
     */
    public void setColor(String bgColor,String textColor){
        hour.setTextColor(Color.parseColor(ColorUtils.formatColor(textColor,"#FFFFFF")));
        minute.setTextColor(Color.parseColor(ColorUtils.formatColor(textColor,"#FFFFFF")));
        second.setTextColor(Color.parseColor(ColorUtils.formatColor(textColor,"#FFFFFF")));
        millisecon.setTextColor(Color.parseColor(ColorUtils.formatColor(textColor,"#FFFFFF")));
        hour.setSolidColor(Color.parseColor(ColorUtils.formatColor(bgColor,"#333333")));
        minute.setSolidColor(Color.parseColor(ColorUtils.formatColor(bgColor,"#333333")));
        second.setSolidColor(Color.parseColor(ColorUtils.formatColor(bgColor,"#333333")));
        millisecon.setSolidColor(Color.parseColor(ColorUtils.formatColor(bgColor,"#333333")));
        colonHour.setTextColor(Color.parseColor(ColorUtils.formatColor(bgColor,"#333333")));
        colonSecond.setTextColor(Color.parseColor(ColorUtils.formatColor(bgColor,"#333333")));
        colonMinute.setTextColor(Color.parseColor(ColorUtils.formatColor(bgColor,"#333333")));
    }
    /**
     * A null array resets the boxes to zeros and leaves their text size as it was. Otherwise the
     * array must hold at least five entries: index 0 (days) is ignored, indices 1 to 4 fill the
     * boxes, and each box's size is set to 10 in setTextSize's default sp unit.
     */
    public void setData(String[] date) {
        if (date == null) {
            hour.setText("00");
            minute.setText("00");
            second.setText("00");
            millisecon.setText("0");
        } else {
            hour.setText(date[1]);
            hour.setTextSize(10f);
            minute.setText(date[2]);
            minute.setTextSize(10f);
            second.setText(date[3]);
            second.setTextSize(10f);
            millisecon.setText(date[4]);
            millisecon.setTextSize(10f);
        }
    }
}
