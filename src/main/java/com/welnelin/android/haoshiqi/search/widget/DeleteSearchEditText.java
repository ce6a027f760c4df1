/*
 * A single-line text field with a search icon on the left and a clear icon on the right that is
 * shown only after the text becomes non-empty. Every constructor runs init, which loads the icons,
 * sets padding and registers a TextWatcher. The watcher toggles the clear icon through setDrawable
 * and forwards the text to two optional listeners. onTouchEvent empties the field when a touch is
 * released over the clear icon.
 */
package com.welnelin.android.haoshiqi.search.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.welnelin.android.haoshiqi.R;

public class DeleteSearchEditText extends AppCompatEditText {

    public Drawable deleteDrawable;
    public Drawable searchDrawable;
    public int topPadding;
    public int leftPadding;
    /**
     * setDrawable keeps this in step with the right-hand icon; onTouchEvent reads it to decide
     * whether a tap may clear the text.
     */
    public boolean isDeleteDrawableVisible = false;
    public OnTextChanged onTextChanged;
    public OnTextChanging onTextChanging;
    public DeleteSearchEditText(Context context) {
        super(context);
        init();
    }

    public DeleteSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeleteSearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setGravity(Gravity.CENTER_VERTICAL);

        Resources resources =  getResources();
        deleteDrawable = resources.getDrawable(R.drawable.ic_delete);
        searchDrawable = resources.getDrawable(R.drawable.ic_main_search);

        setSingleLine(true);
        leftPadding = resources.getDimensionPixelOffset(R.dimen.activity_vertical_margin);
        topPadding = 0;

        initPadding();
        // Starts with only the search icon shown and the clear icon hidden.
        setDrawable(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit with the new full text, before afterTextChanged updates the
                // icon.
                if (onTextChanging != null){
                    onTextChanging.onTextChanging(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Example: typing the first character makes visible true and shows the clear icon;
                // deleting the last one hides it again.
                boolean visible = content.length() > 0;

                setDrawable(visible);
                if (onTextChanged != null){
                    onTextChanged.onTextChanged(content);
                }
            }
        });
    }

    private void initPadding(){
        setPadding(leftPadding, topPadding, leftPadding, topPadding);
    }

    public boolean getIsDeleteDrawableVisible(){
        return isDeleteDrawableVisible;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getRawX();
                int upY = (int) event.getRawY();
                Rect rect = new Rect();
                getGlobalVisibleRect(rect);
                // Narrows the view's visible rectangle to a strip at the right edge whose width is
                // the icon's minimum width plus 50 pixels. Example: a right edge of 1000 and an
                // icon width of 40 give a strip from 910 to 1000.
                rect.left = rect.right - deleteDrawable.getMinimumWidth() - 50;
                if (rect.contains(upX, upY) && isDeleteDrawableVisible){
                    // Clearing the text runs afterTextChanged, which hides the icon and reports an
                    // empty string to onTextChanged.
                    setText("");
                }
                break;
        }
        // The event is always passed to the superclass, so normal cursor and focus handling still
        // happens.
        return super.onTouchEvent(event);
    }

    /**
     * Swaps the right-hand compound drawable while keeping the search icon on the left. The gap
     * between icon and text is half the horizontal padding, e.g. 8 pixels for a 16-pixel margin.
     */
    public void setDrawable(boolean visible){
        isDeleteDrawableVisible = visible;
        if (visible){
            setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, deleteDrawable, null);
        }else{
            setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);
        }

        /*设置图标与文字的间距*/
        setCompoundDrawablePadding(leftPadding / 2);
    }

    public void setOnTextChanged(OnTextChanged listener){
        this.onTextChanged = listener;
    }
    public void setOnTextChanging(OnTextChanging listener){
        this.onTextChanging = listener;
    }


    public interface OnTextChanged{
        void onTextChanged(String s);
    }
    public interface OnTextChanging{
        void onTextChanging(String s);
    }
}
