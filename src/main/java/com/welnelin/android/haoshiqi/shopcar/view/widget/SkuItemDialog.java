/*
 * A constraint-layout panel offers three text actions for a cart item on long press: collect,
 * similar and delete. Each of the three constructors inflates the same layout and wires the taps,
 * and every tap goes to the one registered listener, or is dropped while none is set.
 */
package com.welnelin.android.haoshiqi.shopcar.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.haoshiqi.R;

/**
 * 选择商品长按弹框
 */
public class SkuItemDialog extends ConstraintLayout {
    public TextView dialogCollect;
    public TextView dialogSimilar;
    public TextView dialogDelect;
    /**
     * One receiver serves all three actions and stays null until setOnSkuItemLongClick is called.
     * Each click handler checks it at tap time, so a listener set later still gets taps.
     */
    public SkuItemLongClickListener skuItemLongClick;

    public interface SkuItemLongClickListener{
        void longCollectClick();
        void longSimilarClick();
        void longDeleteClick();
    }
    public SkuItemDialog(Context context) {
        super(context);
        init(context);
    }

    public SkuItemDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SkuItemDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as the root attaches the layout's children here, which the
        // findViewById lookups below depend on.
        View.inflate(context, R.layout.dialog_skuitem, this);
        dialogCollect = findViewById(R.id.dialog_collect);
        dialogSimilar = findViewById(R.id.dialog_similar);
        dialogDelect = findViewById(R.id.dialog_delect);
        dialogCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skuItemLongClick != null) {
                    skuItemLongClick.longCollectClick();
                }
            }
        });
        dialogSimilar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skuItemLongClick != null) {
                    skuItemLongClick.longSimilarClick();
                }
            }
        });
        dialogDelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skuItemLongClick != null) {
                    skuItemLongClick.longDeleteClick();
                }
            }
        });
    }
    /**
     * Takes a string resource id rather than text, since it goes to setText(int); it lets the
     * caller swap the collect action's label.
     */
    public void setCollectText(int redId){
        dialogCollect.setText(redId);
    }
    public void setOnSkuItemLongClick(SkuItemLongClickListener skuItemLongClick){
        this.skuItemLongClick=skuItemLongClick;
    }
}
