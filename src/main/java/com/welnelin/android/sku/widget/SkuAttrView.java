/*
 * A single-line, centered text chip for one attribute value, holding its id, name and source map
 * and drawing one of three looks, normal, selected or greyed, from its state field. Setting the
 * name also sets the shown text.
 */
package com.welnelin.android.sku.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.welnelin.android.sku.R;
import com.welnelin.android.sku.util.Screen;

import java.util.HashMap;

public class SkuAttrView extends AppCompatTextView {
    /**
     * The three states setState styles; STATE_SASH is the greyed look.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_SASH = 2;

    public String attrId;
    public String attrName;
    public HashMap<String, String> data;
    public int state;

    public SkuAttrView(Context context) {
        super(context);
        init(context);
    }

    public SkuAttrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SkuAttrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Starts every chip in STATE_NORMAL so its background and text color are set before first
     * draw; the 45dp minimum width keeps short names from shrinking the chip further.
     */
    private void init(Context context) {
       setState(STATE_NORMAL);
       setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
       setSingleLine();
       setGravity(Gravity.CENTER);
       setPadding(Screen.dpToPx(context, 10), 0, Screen.dpToPx(context, 10), 0);
       setMinWidth(Screen.dpToPx(context, 45));
    }

    /**
     * Stores the value first, then picks a background and text color; any value other than 1 or 2
     * gets the normal look but is kept as given, so getState returns it unchanged.
     */
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_SELECTED: {
                setBackgroundResource(R.drawable.bg_sku_search_tag_selected);
                setTextColor(Color.parseColor("#F21833"));
                break;
            }
            case STATE_SASH: {
                setBackgroundResource(R.drawable.bg_sku_search_tag_sash);
                setTextColor(Color.parseColor("#999999"));
                break;
            }
            default:
                setBackgroundResource(R.drawable.bg_sku_search_tag_normal);
                setTextColor(Color.parseColor("#333333"));
                break;
        }
    }

    public int getState() {
        return state;
    }

    public String getAttrId() {
        return attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public String getAttrName() {
        return attrName;
    }

    /**
     * Also sets the displayed text, so the chip's label is its name.
     */
    public void setAttrName(String attrName) {
        this.attrName = attrName;
        setText(attrName);
    }

    public HashMap<String, String> getData() {
        return data;
    }

    /**
     * Keeps the caller's map itself; in SkuAttrLayout every chip built from one map shares it.
     */
    public void setData(HashMap<String, String> data) {
        this.data = data;
    }

    /**
     * Reports selection from the state field, so setSelected does not change what this returns.
     */
    @Override
    public boolean isSelected() {
        return state == STATE_SELECTED;
    }

}
