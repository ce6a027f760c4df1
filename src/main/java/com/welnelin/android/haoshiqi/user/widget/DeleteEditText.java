/*
 * A single-line edit text that shows a delete icon on its right while it holds text. Releasing a
 * touch over that right edge clears the text. Every edit is reported as the full text to an
 * optional OnTextChanged listener.
 */
package com.welnelin.android.haoshiqi.user.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.welnelin.android.haoshiqi.R;

/**
 * 带删除按钮的editText
 */
public class DeleteEditText extends AppCompatEditText {

    /**
     * Loaded once in init. Its minimum width also sets the width of the touch area that clears the
     * text.
     */
    public Drawable deleteDrawable;
    public int leftPadding;
    public int topPadding;
    public OnTextChanged onTextChanged;

    public DeleteEditText(Context context) {
        super(context);
        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        deleteDrawable = getResources().getDrawable(R.drawable.ic_delete);
        setSingleLine(true);
        // The same padding goes on all four sides, from activity_vertical_margin.
        leftPadding = getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
        topPadding = leftPadding;
        initPadding();
        // Starts with no icon.
        setDrawable(false);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Clearing through setText("") also comes through here, so the icon hides and the
                // listener receives "".
                setDrawable(text.length() > 0);
                if (onTextChanged != null) {
                    onTextChanged.onTextChanged(text);
                }
            }
        });
    }

    /**
     * 给控件设置 padding
     */
    private void initPadding() {
        setPadding(leftPadding, topPadding, leftPadding, topPadding);
    }

    /**
     * @param has 是否包含删除按钮
     */
    private void setDrawable(boolean has) {
        if (has) {
            setCompoundDrawablesWithIntrinsicBounds(null, null,
                    deleteDrawable, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // The gap between the text and the icon equals the padding.
        setCompoundDrawablePadding(topPadding);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit test runs only when a touch is released. It compares screen coordinates with the
        // global visible rect, narrowed to its right strip.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();

            Rect rect = new Rect();
            getGlobalVisibleRect(rect);

            // The strip is the drawable's minimum width plus 10 px, e.g. right edge 1000 and width
            // 48 give x from 942 to 1000.
            rect.left = rect.right - deleteDrawable.getMinimumWidth() - 10;
            if (rect.contains(rawX, rawY)) {
                setText("");
            }
        }
        // The event still reaches the base class, so focus and cursor handling go on as usual.
        return super.onTouchEvent(event);
    }

    public void setOnTextChanged(OnTextChanged onTextChanged) {
        this.onTextChanged = onTextChanged;
    }

    /**
     * Receives the whole current text after each change.
     */
    public interface OnTextChanged {
        void onTextChanged(String text);
    }
}
