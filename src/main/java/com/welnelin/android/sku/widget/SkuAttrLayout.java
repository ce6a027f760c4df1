/*
 * Shows one SKU attribute as a bold title, a hint beside it and a flow of tappable chips, one per
 * name–id entry in the attribute's list. Tapping a chip toggles its state and reports the
 * attribute position, the new state and a map of id, name and title to the registered listener.
 * Callers can also restore a selection by name, grey out the chips, ask whether any chip is
 * selected, or take the chip array; each of these casts every flow child to SkuAttrView.
 */
package com.welnelin.android.sku.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.welnelin.android.sku.model.SkuAttribute;
import com.welnelin.android.sku.util.Screen;
import com.welnelin.android.sku.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SkuAttrLayout extends ConstraintLayout {

    public TextView titleView;
    public TextView hintView;
    public FlowLayout flowLayout;
    /**
     * Null until set; selectItem then changes the chip state without reporting it.
     */
    public OnSkuAttrItemSelectListener itemSelectListener;

    public SkuAttrLayout(Context context) {
        super(context);
        init(context);
    }

    public SkuAttrLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SkuAttrLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Puts every chip into STATE_SASH, the grey look; no listener call is made.
     */
    public void clearSelection() {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            SkuAttrView child = (SkuAttrView) flowLayout.getChildAt(i);
            child.setState(SkuAttrView.STATE_SASH);
        }
    }

    /**
     * Overrides the view's own selected flag: true as soon as any chip is in STATE_SELECTED, false
     * for an empty flow.
     */
    @Override
    public boolean isSelected() {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            SkuAttrView child = (SkuAttrView) flowLayout.getChildAt(i);
            if(child.getState() == SkuAttrView.STATE_SELECTED) return true;
        }
        return false;
    }

    /**
     * Selects each chip whose name equals the map's "attrName" but leaves other chips as they are;
     * a null map or empty name selects nothing and shows the prompt in the hint, otherwise the
     * hint is cleared.
     */
    public void setItemViewSelectedState(HashMap<String, String> map) {
        String attrName = null;
        if(map != null) {
            attrName = map.get("attrName");
        }
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            SkuAttrView child = (SkuAttrView) flowLayout.getChildAt(i);
            if(TextUtils.isEmpty(attrName) || !attrName.equals(child.getAttrName()))
                continue;
            child.setState(SkuAttrView.STATE_SELECTED);
        }

        if(TextUtils.isEmpty(attrName)) {
            hintView.setText("请选择");
        }
        else {
            hintView.setText("");
        }
    }

    public SkuAttrView[] getAttrViewList() {
        final int count = flowLayout.getChildCount();
        // Returns null rather than an empty array when there are no chips, so callers must check.
        if(count <= 0) return null;
        SkuAttrView[] views = new SkuAttrView[count];
        for (int i = 0; i < count; i++) {
            views[i] = (SkuAttrView)flowLayout.getChildAt(i);
        }
        return views;
    }

    /**
     * Builds the three children with generated ids so the constraints can refer to them: the hint
     * sits right of the title, the flow sits below the title, and both text views share a 20dp
     * height and 20dp top margin.
     */
    public final void init(Context context) {
        setPadding(0, Screen.dpToPx(context, 15), 0, 0);

        int h = Screen.dpToPx(context, 20);
        titleView = new TextView(context);
        titleView.setId(ViewUtils.generateViewId());
        titleView.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setIncludeFontPadding(false);
        titleView.setGravity(Gravity.BOTTOM);
        MarginLayoutParams top = new LayoutParams(MarginLayoutParams.WRAP_CONTENT, h);
        top.leftMargin =  Screen.dpToPx(context, 15);
        top.topMargin =  Screen.dpToPx(context, 20);
        titleView.setLayoutParams(top);

        hintView = new TextView(context);
        hintView.setId(ViewUtils.generateViewId());
        hintView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        hintView.setIncludeFontPadding(false);
        hintView.setGravity(Gravity.BOTTOM);
        LayoutParams topEnd = new LayoutParams(MarginLayoutParams.WRAP_CONTENT, h);
        topEnd.leftMargin =  Screen.dpToPx(context, 15);
        topEnd.leftToRight = titleView.getId();
        topEnd.topMargin = Screen.dpToPx(context,  20);
        hintView.setLayoutParams(topEnd);

        flowLayout = new FlowLayout(context);
        flowLayout.setId(ViewUtils.generateViewId());
        flowLayout.setMinimumHeight(Screen.dpToPx(context, 30));
        flowLayout.setChildSpacing(Screen.dpToPx(context,10));
        flowLayout.setRowSpacing(Screen.dpToPx(context,10));
        LayoutParams below = new LayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
        below.topMargin = Screen.dpToPx(context, 15);
        below.topToBottom = titleView.getId();
        flowLayout.setLayoutParams(below);

        addView(titleView);
        addView(hintView);
        addView(flowLayout);
    }

    /**
     * Each entry of each map becomes one chip, named by the key and identified by the value, and
     * every chip from one map keeps a reference to that whole map. attrId is not stored on a chip;
     * it goes to each click listener and is reported as the position.
     */
    public void bindAttribute(int attrId, final SkuAttribute item) {
        String name = item.getName();
        ArrayList<HashMap<String, String>> data = item.getList();
        titleView.setText(String.format("%s:", name));
        hintView.setText("");
        // Drops chips from an earlier bind so repeated binds do not stack.
        flowLayout.removeAllViewsInLayout();
        for (int i = 0; i < data.size(); i++) {
            final HashMap<String, String> map = data.get(i);
            Iterator<Map.Entry<String, String>> entrys = map.entrySet().iterator();
            while (entrys.hasNext()) {
                Map.Entry<String, String> entry = entrys.next();
                SkuAttrView child = new SkuAttrView(getContext());
                child.setId(ViewUtils.generateViewId());
                child.setAttrId(entry.getValue());
                child.setAttrName(entry.getKey());
                child.setData(map);

                // Any chip whose name equals item.getAttrName() starts selected; the rest stay in
                // the normal state set by the chip's constructor.
                if(entry.getKey().equals( item.getAttrName())) {
                    child.setState(SkuAttrView.STATE_SELECTED);
                }
                child.setOnClickListener(new ItemClickListener(attrId, child));
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Screen.dpToPx(getContext(), 25));
                child.setLayoutParams(lp);
                flowLayout.addView(child);
            }

        }
    }

    public void setOnSkuAttrItemSelectListener(OnSkuAttrItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Toggles the chip: a selected chip becomes normal, a normal or greyed chip becomes selected.
     * The listener then gets the new state, so it can tell a pick from an unpick.
     */
    public final void selectItem(int attrPosition, SkuAttrView child) {
        if(child.getState() == SkuAttrView.STATE_SELECTED) {
            child.setState(SkuAttrView.STATE_NORMAL);
        }
        else {
            child.setState(SkuAttrView.STATE_SELECTED);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("attrId", child.getAttrId());
        map.put("attrName", child.getAttrName());
        // The title is shown as "name:"; the trailing colon is stripped for the map, e.g. "Color:"
        // becomes "Color", while a lone ":" is kept because the length must exceed 1.
        String text = this.titleView.getText() != null ? this.titleView.getText().toString() : "";
        if(text.length() > 1 && text.endsWith(":")) {
            text = text.substring(0, text.length() - 1);
        }
        map.put("title", text);

        if(itemSelectListener != null) {
            itemSelectListener.onSkuAttrItemSelect(attrPosition, child.getState(), map);
        }
    }

    /**
     * Binds one chip to the attribute position it was created with, so a click needs no lookup.
     */
    public class ItemClickListener implements OnClickListener {
        public int position;
        public SkuAttrView attrView;
        public ItemClickListener(int position, SkuAttrView attrView) {
            this.position = position;
            this.attrView = attrView;
        }

        @Override
        public void onClick(View v) {
            dispatchItemClick(SkuAttrLayout.this, position, attrView);
        }
    }

    /**
     * Routes a click to the given layout's selectItem.
     */
    public static void dispatchItemClick(SkuAttrLayout layout, int position, SkuAttrView attrView) {
        layout.selectItem(position, attrView);
    }

    /**
     * state is the chip state after the toggle, STATE_SELECTED or STATE_NORMAL, and data holds the
     * keys attrId, attrName and title.
     */
    public interface OnSkuAttrItemSelectListener {
        void onSkuAttrItemSelect(int position, int state, HashMap<String, String> data);
    }
}
