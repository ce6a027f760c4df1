/*
 * Draws its own text as a marquee. init reads the current text, colours the paint, and measures
 * both the text and the view width. While isStarting is set, onDraw moves the text one pixel left
 * per frame and calls invalidate to request the next frame. Text no wider than the view is drawn
 * fixed at the left. startScroll and stopScroll flip the flag and redraw. Only step and isStarting
 * survive a saved-state round trip through SavedState; the measured values come only from init, so
 * init must run before anything is drawn.
 */
package com.welnelin.android.haoshiqi.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.welnelin.android.haoshiqi.base.tools.DensityUtil;

public class AutoScrollTextView extends AppCompatTextView implements View.OnClickListener {
    public static final String TAG = AutoScrollTextView.class.getSimpleName();
    public Context context;
    public float textLength = 0f;// 文本长度
    public float viewWidth = 0f;// 控件宽度
    public float step = 0f;// 文本的横坐标
    public float y = 0f;// 文本的纵坐标
    public float temp_view_plus_text_length = 0.0f;// 用于计算的临时变量
    public float temp_view_plus_two_text_length = 0.0f;// 用于计算的临时变量
    public boolean isStarting = false;// 是否开始滚动
    public Paint paint = null;// 绘图样式
    public String text = ""; // 滚动内容

    public AutoScrollTextView(Context context) {
        super(context);
        initView(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // Registering itself as click listener makes the view clickable; onClick itself does
        // nothing.
        setOnClickListener(this);
    }

    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    public void stopScroll() {
        isStarting = false;
        invalidate();
    }

    public void init(WindowManager windowManager) {
        init(windowManager, Color.parseColor("#F56D36"));
    }

    /**
     * Same as the WindowManager version but takes a Display directly; a null display leaves
     * viewWidth 0 when the view has no width yet.
     */
    public void init(Display display, @ColorInt int color) {
        paint = getPaint();
        paint.setColor(color);
        text = getText().toString();
        textLength = paint.measureText(text);
        viewWidth = getWidth();
        if (viewWidth == 0f) {
            if (null != display) {
                viewWidth = display.getWidth()
                        - DensityUtil.dip2px(context, 45f);
            }
        }
        step = textLength;
        temp_view_plus_text_length = viewWidth + textLength;
        temp_view_plus_two_text_length = viewWidth + textLength * 2;
        y = getTextSize() + getPaddingTop();
    }

    public void init(WindowManager windowManager, @ColorInt int color) {
        paint = getPaint();
        paint.setColor(color);
        text = getText().toString();
        textLength = paint.measureText(text);
        viewWidth = getWidth();
        // Before layout getWidth() is 0, so the width is estimated as display width minus 45dp.
        // With a null windowManager it stays 0, and any non-empty text then counts as wider than
        // the view.
        if (viewWidth == 0f) {
            if (null != windowManager) {
                WindowManager wm = windowManager;
                viewWidth = wm.getDefaultDisplay().getWidth()
                        - DensityUtil.dip2px(context, 45f);
            }
        }
        // step starts at textLength, so the first x, viewWidth + textLength - step, equals
        // viewWidth: the text enters from the right edge.
        step = textLength;
        temp_view_plus_text_length = viewWidth + textLength;
        temp_view_plus_two_text_length = viewWidth + textLength * 2;
        y = getTextSize() + getPaddingTop();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is never called, so nothing shows until init has measured a non-empty text.
        if (textLength <= 0) {
            return;
        }
        // Example: viewWidth 300 and textLength 500 give x = 800 - step. step 500 draws at x 300,
        // step 1300 draws at x -500 with the text fully off the left, and step 1301 resets to 500.
        if (textLength > viewWidth) {
            canvas.drawText(text, temp_view_plus_text_length - step, y, paint);
        } else {
            canvas.drawText(text, 0, y, paint);
        }
        if (!isStarting) {
            return;
        }
        // step keeps advancing even for short text, though only the scrolling branch uses it.
        step += 1;// 文本滚动速度
        if (step > temp_view_plus_two_text_length) {
            step = textLength;
        }
        // Requesting a redraw from inside onDraw keeps the animation running until stopScroll
        // clears the flag.
        invalidate();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        step = ss.step;
        isStarting = ss.isStarting;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.step = step;
        ss.isStarting = isStarting;
        return ss;
    }

    public static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public boolean isStarting = false;
        public float step = 0.0F;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Fields are written int then float and must be read back in that same order by the Parcel
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.isStarting ? 1 : 0);
            dest.writeFloat(this.step);
        }

        private SavedState(Parcel in) {
            super(in);
            this.isStarting = in.readInt() == 1;
            this.step = in.readFloat();
        }
    }

}
