/*
 * Inflates a layout holding an EditText and a count label, and caps the input at maxCount
 * characters with a LengthFilter. After every edit it writes "length/max" into the label and then
 * notifies the optional OnTextChanged listener. maxCount and a hint resource come from XML
 * attributes.
 */
package com.welnelin.android.haoshiqi.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;

/**
 * 带倒计数的EditText
 */
public class CountdownEditText extends LinearLayout {

    public EditText etInput;
    public TextView tvCount;
    public static final int MAX_DEFAULT = 100;

    public int maxCount;

    public OnTextChanged onTextChanged;

    public CountdownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_countdown_edit, this, true);

        etInput = findViewById(R.id.et_input);
        tvCount = findViewById(R.id.tv_count);

        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountdownEditText);
            // A missing or 0 max_count attribute falls back to MAX_DEFAULT, which is 100.
            maxCount = typedArray.getInt(R.styleable.CountdownEditText_max_count, 0);
            if(maxCount == 0){
                maxCount = MAX_DEFAULT;
            }
            // -1 marks an absent hint attribute, which leaves the layout's own hint in place.
            int hInt = typedArray.getResourceId(R.styleable.CountdownEditText_hint, -1);
            if(hInt != -1){
                etInput.setHint(ResourceUtils.getResString(hInt));
            }

            // recycle hands the TypedArray back once the values are read; it must not be used
            // afterwards.
            typedArray.recycle();
        }
        // Example: 12 characters with maxCount 100 show "12/100". The count includes spaces that
        // getText later trims.
        tvCount.setText(formatCountText(0));
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener fires after the counter is updated, once per afterTextChanged.
                int length = etInput.getText().toString().length();
                tvCount.setText(formatCountText(length));
                if(onTextChanged != null){
                    onTextChanged.onTextChanged();
                }
            }
        });
    }

    private String formatCountText(int length){
        if(length <= 0){
            return "0/" + maxCount;
        }else{
            return length+ "/" + maxCount;
        }
    }

    public String getText(){
        return etInput.getText().toString().trim();
    }

    public void setOnTextChanged(OnTextChanged onTextChanged){
        this.onTextChanged = onTextChanged;
    }

    public interface OnTextChanged{
        void onTextChanged();
    }
}
