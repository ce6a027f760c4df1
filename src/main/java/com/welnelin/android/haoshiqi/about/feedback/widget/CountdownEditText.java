/*
 * Shows a text input with a live "current/max" character counter below it, inflated from a layout
 * into this LinearLayout. The constructor reads the limit and hint from XML attributes, caps
 * typing with a length filter, and adds a watcher. After each edit the watcher refreshes the
 * counter and then calls the optional listener. getText returns the trimmed text, but the counter
 * shows the untrimmed length.
 */
package com.welnelin.android.haoshiqi.about.feedback.widget;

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

public class CountdownEditText extends LinearLayout {

    private EditText etInput;
    private TextView tvCount;
    /**
     * Limit used when the attribute is missing or set to 0.
     */
    private static final int MAX_DEFAULT = 100;
    private int maxCount;
    private OnTextChanged onTextChanged;

    public CountdownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_countdown_edit, this, true);
        etInput = findViewById(R.id.et_input);
        tvCount = findViewById(R.id.tv_count);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountdownEditText);
        // The attribute at index 1 is the limit; 0 or absent falls back to MAX_DEFAULT, so a
        // layout cannot ask for an unbounded field.
        maxCount = typedArray.getInt(1, 0);
        if(maxCount == 0) {
            maxCount = MAX_DEFAULT;
        }
        // 读取hint
        int hintId = typedArray.getResourceId(0, -1);
        // -1 means no hint resource was given, and the layout's own hint stays.
        if(hintId != -1) {
            String hintValue = ResourceUtils.getResString(hintId);
            etInput.setHint(hintValue);
        }

        // Shows the empty state before any typing, e.g. "0/100" with the default limit.
        tvCount.setText(formatCountText(0));
        // 设置长度
        etInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxCount) });
        // The length filter above keeps the text at most maxCount long, so the counter tops out at
        // e.g. "100/100".
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character, spaces included: "  ab" shows "4/100" while getText
                // returns "ab".
                int length = etInput.getText().toString().length();
                tvCount.setText(formatCountText(length));
                // The listener is optional and runs only after the counter has been updated.
                if(onTextChanged != null) {
                    onTextChanged.onTextChanged();
                }
            }
        });
    }

    private String formatCountText(int currentCount) {
        return currentCount <= 0 ? "0/" + maxCount : currentCount + "/" + maxCount;
    }

    public String getText() {
        // Leading and trailing spaces are stripped, so text of only spaces comes back empty.
        return etInput.getText().toString().trim();
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnTextChanged(OnTextChanged onTextChanged) {
        this.onTextChanged = onTextChanged;
    }

    public interface OnTextChanged {
        public void onTextChanged();
    }
}
