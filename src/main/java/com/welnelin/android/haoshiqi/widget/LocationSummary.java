/*
 * Shows a title, a location and a description stacked vertically on a white background, inflated
 * from a layout into this view. Each constructor runs init, which inflates the layout and then
 * looks up the three text views, so the setters work right after construction. The String setters
 * turn null into an empty string before display, and getLocation reads back the text currently
 * shown.
 */
package com.welnelin.android.haoshiqi.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.welnelin.android.haoshiqi.R;

public class LocationSummary extends LinearLayout {

    public TextView mDescView;
    public TextView mLocationView;
    public TextView mTitleView;

    public LocationSummary(Context context) {
        super(context);
        init(context);
    }

    public LocationSummary(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LocationSummary(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LocationSummary(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.white);
        // With attachToRoot set to true, the inflated children are added directly under this
        // LinearLayout. That is why the findViewById calls that follow find them at once.
        LayoutInflater.from(context).inflate(R.layout.layout_location_summary, this, true);
        mTitleView = findViewById(R.id.tv_title);
        mLocationView = findViewById(R.id.tv_location);
        mDescView = findViewById(R.id.tv_desc);
    }

    /**
     * Returns the displayed text, so after setLocation(null) this returns an empty string.
     */
    public String getLocation() {
        return mLocationView.getText().toString();
    }

    /**
     * Resource overload: the id is passed straight to setText with no empty fallback, unlike the
     * String version below.
     */
    public void setDesc(@StringRes int resId) {
        mDescView.setText(resId);
        invalidate();
    }

    public void setDesc(String desc) {
        if (desc == null) {
            desc = "";
        }
        mDescView.setText(desc);
        invalidate();
    }

    public void setLocation(String location) {
        if (location == null) {
            location = "";
        }
        mLocationView.setText(location);
        invalidate();
    }

    public void setTitle(String title) {
        if (title == null) {
            title = "";
        }
        mTitleView.setText(title);
        invalidate();
    }
}
