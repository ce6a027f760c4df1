/*
 * Order search screen that reads a keyword and opens the order search results page with it. A
 * search starts from either the search button or the keyboard's search action. Both paths go
 * through `doSearch`, which trims the input, rejects empty text with a toast, hides the keyboard,
 * passes the keyword as the `keyword` extra and finishes this screen. The clear icon is shown only
 * while the field has text.
 */
package com.welnelin.android.haoshiqi.newversion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.ViewUtils;
import com.welnelin.android.haoshiqi.order.OrderSearchResultActivity;
import com.welnelin.android.haoshiqi.order.adapter.TextWatcherAdapter;

public class OrderSearchActivity extends DWDActivity {
    public View baseTopView;
    public TextView leftTextView, centerTextView;
    public EditText inputEditText;
    public TextView searchTextView;
    public ImageView clearImageView;

    @Override
    public View initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_search);
        baseTopView = ViewHelper.getView(this, R.id.view_base_top);
        leftTextView = ViewHelper.getView(this, R.id.tv_base_top_left);
        centerTextView = ViewHelper.getView(this, R.id.tv_base_top_center);
        inputEditText = ViewHelper.getView(this, R.id.et_search);
        searchTextView = ViewHelper.getView(this, R.id.tv_search);
        clearImageView = ViewHelper.getView(this, R.id.img_clear);

        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance receives a new intent, the field is emptied, which also hides
        // the clear icon through the text watcher.
        inputEditText.setText("");
    }

    @Override
    public void initListeners(Bundle savedInstanceState) {
        centerTextView.setText(R.string.all_order);
        leftTextView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                OrderSearchActivity.this.finish();
            }
        });
        searchTextView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                doSearch();
            }
        });
        clearImageView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Clearing the text triggers `afterTextChanged`, which hides this icon.
                inputEditText.setText("");
            }
        });
        inputEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Visibility follows the current length. For example, typing one character shows
                // the icon and deleting it hides the icon again.
                if (s.length() > 0) {
                    clearImageView.setVisibility(View.VISIBLE);
                } else {
                    clearImageView.setVisibility(View.GONE);
                }
            }
        });
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false leaves other editor actions
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        // The keyboard request runs on the UI thread 100 ms later, after `onCreate` has finished,
        // and asks for the keyboard to be forced open for `inputEditText`.
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    private void doSearch() {
        // The input is trimmed, so whitespace-only text such as "  " becomes empty and only shows
        // the "no keyword" toast.
        String keyword = inputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.makeToast(R.string.general_no_key);
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0); //强制隐藏键盘
            Intent intent = new Intent(OrderSearchActivity.this, OrderSearchResultActivity.class);
            intent.putExtra("keyword", keyword);
            startActivity(intent);
            // Finishing after launching the results means this search page isn't left in the back
            // stack.
            finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, as the other screens here also do.
        ViewUtils.forceSetBackgroundColor(baseTopView, R.color.new_white_bar);
    }
}
