/*
 * Password field with a right-hand icon that switches between masked and plain text when tapped.
 * isShowPwd holds the current mode, and setDrawable applies it by swapping the end drawable and
 * the transformation method together. onTouchEvent flips the flag when a touch is released inside
 * the icon area. The padding captured in init is applied again shortly after each focus change.
 */
package com.welnelin.android.haoshiqi.user.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.welnelin.android.haoshiqi.R;

public class PwdEditText extends AppCompatEditText {
    public Drawable drawableLeft;
    public Drawable pwdShowDrawable;//右边密码显示的图标
    public Drawable pwdHideDrawable;
    /**
     * false means the text starts masked.
     */
    public boolean isShowPwd = false;

    /**
     * Left and top padding as read at construction. initPadding reuses them for right and bottom,
     * which makes the padding symmetric.
     */
    public int leftPadding;
    public int topPadding;

    public PwdEditText(Context context) {
        super(context);
        init();
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        pwdHideDrawable = getResources().getDrawable(R.drawable.new_register_pas_hide);
        pwdShowDrawable = getResources().getDrawable(R.drawable.new_register_pas_hide);
        // setDrawable, called at the end of init, then sets the transformation method that
        // actually masks or reveals the text.
        this.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The padding reset is posted to run 100 ms after the focus change, not inside the
                // callback itself.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initPadding();
                    }
                }, 100);

            }
        });
        leftPadding = getPaddingLeft();
        topPadding = getPaddingTop();
        setDrawable();
    }

    private void initPadding() {
        setPadding(leftPadding, topPadding, leftPadding, topPadding);
    }


    private void setDrawable() {
        if (isShowPwd) {
            this.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, pwdShowDrawable, null);
            // HideReturnsTransformationMethod shows the text as typed.
            // PasswordTransformationMethod, in the branch below, masks it.
            this.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, pwdHideDrawable, null);
            this.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            Rect rect = new Rect();
            this.getGlobalVisibleRect(rect);
            // The hit area is the right end of the visible rectangle, as wide as the hide icon.
            // For example, a field spanning 100 to 700 with a 48 px icon reacts to releases at x
            // 652 to 700.
            rect.left = rect.right - pwdHideDrawable.getMinimumWidth();
            if (rect.contains(x, y)) {
                isShowPwd = !isShowPwd;
                setDrawable();
            }
        }
        // The event is always passed on, so the normal editing touch handling still runs after a
        // toggle.
        return super.onTouchEvent(event);
    }
}
