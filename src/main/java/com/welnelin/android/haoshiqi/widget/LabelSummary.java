/*
 * Draws up to four labels in one horizontal row, each as a small icon with one line of text, and
 * reports taps through a listener. Every constructor runs init, which passes null to drawLabelView
 * so the view starts hidden. setData later rebuilds the whole row from the given list. Each click
 * handler reads the public listener field when the tap arrives, not when the row is built, so a
 * listener set after setData still receives clicks.
 */
package com.welnelin.android.haoshiqi.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.model.Label;

import java.util.ArrayList;

public class LabelSummary extends LinearLayout {

    public OnItemClickListener listener;

    public LabelSummary(Context context) {
        super(context);
        init();
    }

    public LabelSummary(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabelSummary(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LabelSummary(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * A null or empty list hides the view and returns before removeAllViews, so any earlier
     * children stay attached but hidden. Otherwise old children are cleared and one content row
     * with 15dp side margins is added. That row holds one container per label, each with an icon
     * and a text view.
     */
    private void drawLabelView(final ArrayList<Label> labelList) {
        if(labelList == null || labelList.size() == 0) {
            setVisibility(GONE);
            return;
        }
        removeAllViews();

        setVisibility(VISIBLE);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams contentParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParam.leftMargin = DipUtil.dpToPx(getContext(), 15);
        contentParam.rightMargin = DipUtil.dpToPx(getContext(), 15);
        addView(content, contentParam);

        // Zero width with weight 1 makes every spacer view take an equal share of the width left
        // over by the label containers.
        LayoutParams spaceParam = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        LayoutParams containerParam = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        int iconSize = DensityUtil.dip2px(getContext(), 12);
        DensityUtil.dip2px(getContext(), 5);
        LayoutParams iconParam = new LayoutParams(iconSize, iconSize);
        LayoutParams labelParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Only the first four entries are drawn. With a list of six, labels 0 to 3 appear, but a
        // click still passes all six to the listener together with the tapped label's link.
        for (int i = 0; i < Math.min(labelList.size(), 4); i++) {
            final Label label = labelList.get(i);
            final LinearLayout labelContainer = new LinearLayout(getContext());
            labelContainer.setOrientation(LinearLayout.HORIZONTAL);
            content.addView(labelContainer,containerParam);
            labelContainer.setGravity(Gravity.CENTER_VERTICAL);

            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageUtils.getInstance().displayImage(icon, label.icon);
            labelContainer.addView(icon, iconParam);

            final TextView text = new TextView(getContext());
            text.setText(label.text);
            text.setTextSize(10);
            text.setMaxLines(1);
            text.setPadding(3,0,0,0);
            labelContainer.addView(text, labelParam);
            // onTrulyClick is where the tap is handled. It forwards the container view, the whole
            // list and this label's link.
            labelContainer.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, labelList, label.link);
                    }
                }
            });

            // Spacers follow indices 0 to 2 only. With four labels there are three gaps and the
            // last label sits at the right edge. With two labels a spacer also follows the second
            // one, so it is not pushed to the edge.
            if (i <= 2) {
                content.addView(new View(getContext()),spaceParam);
            }

            // Only the fourth label gets the arrow drawable, placed 11dp after its text. With
            // fewer than four labels no arrow is shown.
            if (i == 3) {
                text.setCompoundDrawablePadding(DipUtil.dpToPx(getContext(), 11));
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.my_arrow, 0);
            }
        }
    }

    private void init() {
        setOrientation(HORIZONTAL);
        drawLabelView(null);
    }

    /**
     * Passing null or an empty list hides the view; any other list replaces what was shown before.
     */
    public void setData(ArrayList<Label> data) {
        drawLabelView(data);
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 标签监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ArrayList<Label> labels, String link);
    }
}
