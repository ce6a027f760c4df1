/*
 * Shows a floating member prompt with a description, a go button and a close icon; every click
 * reports a window_click event. setData binds text from a MemberSupernatantData.Bottom and sets up
 * both click handlers. The close handler calls the listener from setOnfloateCloseListener, read at
 * tap time, so the owner can remove the view. The go button opens the bottom's link, or the
 * discount screen when there is none.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.model.MemberSupernatantData;
import com.welnelin.android.haoshiqi.user.discount.DiscountActivity;

import java.util.HashMap;

public class MemberFloatLayout extends ConstraintLayout {
    public ImageView mImageClose;
    public TextView mDescribe;
    /**
     * Optional; when it is null, the close tap only reports the event and the view stays as it is.
     */
    public onFloateCloseListener mCloseListener;
    public AppCompatTextView mBtnGo;

    public interface onFloateCloseListener {
        void floateClick();
    }

    public MemberFloatLayout(Context context) {
        super(context);
        init(context);
    }

    public MemberFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemberFloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(getContext(), R.layout.layout_member_float, this);
        mImageClose = this.findViewById(R.id.image_close);
        mDescribe = this.findViewById(R.id.describe);
        mBtnGo = this.findViewById(R.id.btn_go);

    }


    /**
     * bottom must be non-null; both handlers capture it, so later taps use the values from this
     * call until setData runs again.
     */
    public void setData(final MemberSupernatantData.Bottom bottom) {
        mDescribe.setText(bottom.getText());
        mImageClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before tracking, and the event is sent whether or not a
                // listener is set.
                if (mCloseListener != null) {
                    mCloseListener.floateClick();
                }
                HashMap<String, Object> maps = new HashMap<>();
                maps.put("page_name", "首页");
                maps.put("vip_status", "");
                // Close taps report a fixed option label while go taps report the button text;
                // window_type is the button text in both.
                maps.put("option_type","关闭");
                maps.put("window_type",bottom.getButtonText());
                TrackEvent.Builder event = TrackEvent.track();
                event.value(maps);
                Tracker.trackAction("window_click", event.build());
            }
        });

        mBtnGo.setText(bottom.getButtonText());
        mBtnGo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty link falls back to starting DiscountActivity directly from this view's
                // context.
                if (!TextUtils.isEmpty(bottom.getLink())) {
                    JumpService.jump(bottom.getLink());
                } else {
                    Intent intent = new Intent(getContext(), DiscountActivity.class);
                    getContext().startActivity(intent);
                }
                HashMap<String, Object> maps = new HashMap<>();
                maps.put("page_name", "首页");
                maps.put("vip_status", "");
                maps.put("option_type", bottom.getButtonText());
                maps.put("window_type",bottom.getButtonText());
                TrackEvent.Builder event = TrackEvent.track();
                event.value(maps);
                Tracker.trackAction("window_click", event.build());
            }
        });

    }

    public void setOnfloateCloseListener(onFloateCloseListener onfloateCloseListener) {
        this.mCloseListener = onfloateCloseListener;
    }
}
