/*
 * Quantity stepper made of minus and plus buttons around an editable number, kept within
 * minNumber..maxNumber. number holds the current value and is changed by the buttons, by typing
 * through MaxLengthWatcher and by setNumber. The buttons and the Done key go through
 * NumberChangeListener, while typing only clamps the value and updates which buttons are enabled.
 * setNumber and the watcher's own writes detach the watcher first, so their text is not parsed
 * again.
 */
package com.welnelin.android.haoshiqi.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnelin.android.haoshiqi.R;

public class EditQuantity extends LinearLayout implements View.OnClickListener {
    /**
     * Stays 0 until setNumber or the text sets it; -1 marks empty text.
     */
    public int    number;
    public int    minNumber = 1;
    public int    maxNumber = 999;
    public String minMessage="至少购买1件";
    public String maxMessage="超出库存数量";
    public NumberChangeListener numberChangeListener;
    public MaxLengthWatcher     mTextWatcher = new MaxLengthWatcher();
    public EditText numText;
    public View     mReduceView;
    public View     mAddView;

    /**
     * Only the two-argument constructor inflates the layout and wires the views and listeners.
     */
    public EditQuantity(Context context) {
        super(context);
    }

    public EditQuantity(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        View group = inflater.inflate(R.layout.layout_edit_quantity, this, true);

        mReduceView = group.findViewById(R.id.qty_reduce);
        numText = group.findViewById(R.id.qty);
        mAddView = group.findViewById(R.id.qty_add);

        // Every edit, including the setText calls made by the buttons, passes through the watcher,
        // which normalises the text and sets number.
        numText.addTextChangedListener(mTextWatcher);
        // On Done, a count of 0 or less or below minNumber, including -1 from empty text, resets to
        // minNumber with minMessage. Otherwise the keyboard closes and the listener gets change 0
        // with the typed count.
        numText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (number <= 0 || number < minNumber) {
                    setNumber(minNumber);
                    Toast.makeText(getContext(), minMessage, Toast.LENGTH_LONG).show();
                }else{
                    InputMethodManager imm = (InputMethodManager) v.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    numText.setCursorVisible(false);
                    numText.clearFocus();
                    numberChange(0, number);
                }
            }
            return true;
        });
        numText.setOnClickListener(v -> numText.setCursorVisible(true));
        mAddView.setOnClickListener(this);
        mReduceView.setOnClickListener(this);
    }

    public void setMinNumber(int minNumber) {
        // Keeps the current message while changing the minimum.
        setMinMessage(minNumber,minMessage);
    }
    public void setMinMessage(int minNumber,String minMessage) {
        this.minNumber = minNumber;
        // An empty message keeps the previous one; the bound is set either way.
        if(!TextUtils.isEmpty(minMessage)){
            this.minMessage = minMessage;
        }
    }

    public void setMaxNumber(int maxNumber) {
        setMaxNumber(maxNumber,maxMessage);
    }
    public void setMaxNumber(int maxNumber, String maxMessage) {
        this.maxNumber = maxNumber;
        if(!TextUtils.isEmpty(maxMessage)){
            this.maxMessage = maxMessage;
        }
    }

    public void setNumberChangeListener(NumberChangeListener numberChangeListener) {
        this.numberChangeListener = numberChangeListener;
    }
    private boolean numberChange(int change, int number) {
        // With no listener every change is accepted.
        return numberChangeListener != null ? numberChangeListener.numberChange(change, number) : true;
    }

    public int getNumber() {
        return number;
    }
    public void setNumber(int number) {
        this.number = number;
        // The watcher is detached so the value is written as given, with no clamping and no button
        // state change, and the cursor moves to the end.
        numText.removeTextChangedListener(mTextWatcher);
        numText.setText(String.valueOf(number));
        numText.setSelection(numText.getText().length());
        numText.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qty_add: {
                // Goes up only below maxNumber and only if the listener accepts the new value: at
                // 998 with max 999 the listener gets (1, 999); at 999 the max message shows
                // instead.
                if (number < maxNumber) {
                    if (numberChange(1, number + 1)) {
                        number++;
                        // This setText runs the watcher, which parses the same value again and
                        // updates the button enabled states.
                        numText.setText(String.valueOf(number));
                    }
                } else if (!TextUtils.isEmpty(maxMessage)) {
                    Toast.makeText(getContext(), maxMessage, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.qty_reduce:
                // Mirrors add: at minNumber the min message shows instead of a decrement.
                if (number > minNumber) {
                    if (numberChange(-1, number - 1)) {
                        number--;
                        numText.setText(String.valueOf(number));
                    }
                } else if (!TextUtils.isEmpty(minMessage)) {
                    Toast.makeText(getContext(),minMessage, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public interface NumberChangeListener {
        boolean numberChange(int change, int number);
    }

    /**
     * 监听文本框输入
     */
    public class MaxLengthWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String s = editable.toString();
            if (s.length() > 0) {
                char[] chars = s.toCharArray();
                int length = chars.length;
                int index = 0;
                // Counts leading zeros: 007 gives index 2 and becomes 7, while 000 matches the
                // whole length and becomes 1.
                for (int j = 0; j < length; j++) {
                    char c = chars[j];
                    if (c != '0') {
                        break;
                    }
                    index++;
                }
                if (index == s.length()) {
                    s = "1";
                } else {
                    s = s.substring(index);
                }
                // Detached during its own setText so rewriting the text does not call this method
                // again.
                numText.removeTextChangedListener(this);
                number = Integer.parseInt(s);
                // Minus is disabled at or below the minimum.
                if (number <= minNumber) {
                    mReduceView.setEnabled(false);
                }else{
                    mReduceView.setEnabled(true);
                }

                // A value above the maximum is cut to it, e.g. 1200 with max 999 shows 999,
                // disables plus and shows the max message.
                if (number > maxNumber) {
                    number = maxNumber;
                    mAddView.setEnabled(false);
                    if (!TextUtils.isEmpty(maxMessage)) {
                        Toast.makeText(getContext(), maxMessage, Toast.LENGTH_LONG).show();
                    }
                } else {
                    mAddView.setEnabled(true);
                }

                String valueOf = String.valueOf(number);
                numText.setText(valueOf);
                numText.setSelection(valueOf.length());

                numText.addTextChangedListener(this);
            } else {
                // Empty text is kept as -1, which the Done handler treats as below the minimum.
                number = -1;
            }
        }
    }
}
