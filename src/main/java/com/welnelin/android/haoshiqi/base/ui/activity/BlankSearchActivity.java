/*
 * A search-input page. It reads action, title, hint and page source from the intent extras, keeps
 * search history per action through LocalSearchUtils, and shows that history as tags. A keyword
 * comes either from the keyboard's search key or from a tapped tag. doSearch rejects empty input,
 * saves the keyword to history, logs an event, and starts an activity by the intent action held in
 * mAction. The started activity receives all the original extras plus the keyword. History is
 * redrawn on every resume and after it is cleared.
 */
package com.welnelin.android.haoshiqi.base.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.cunoraz.tagview.OnTagClickListener;
import com.cunoraz.tagview.Tag;
import com.cunoraz.tagview.TagView;
import com.welnelin.android.common.utils.KeyboardUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.search.LocalSearchUtils;
import com.welnelin.android.haoshiqi.search.widget.DeleteSearchEditText;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;

import java.util.ArrayList;

/**
 * Search page showing the search history; the keyword is forwarded to the given action.
 */
public class BlankSearchActivity extends BaseTitleActivity {

    /**
     * These are the intent extra keys. ACTION both names the history bucket and becomes the
     * outgoing intent action, and KEYWORD is added to the forwarded extras.
     */
    public static final String TITLE = "title";
    public static final String SEARCH_HINT = "hint";
    public static final String ACTION = "action";
    public static final String SEARCH_PAGE_SOURCE = "page_source";
    public static final String KEYWORD = "keyword";

    /**
     * mAction is null when the ACTION extra is missing. It then serves as both the history key and
     * the target action.
     */
    public String mAction;
    public TextView tvHistoryAction;
    public ImageView imgDelete;
    public DeleteSearchEditText searchEditText;
    /**
     * The value "orderlist" makes this page close itself after forwarding the search.
     */
    public String pageSource;

    @Override
    public void onCreate() {
        // Through BaseTitleActivity this layout is added below the toolbar.
        setContentView(R.layout.activity_blank_search);

        mAction = getIntent().getStringExtra(ACTION);
        String title = getIntent().getStringExtra(TITLE);
        setTitle(title);
        pageSource = getIntent().getStringExtra(SEARCH_PAGE_SOURCE);
        String searchHint = getIntent().getStringExtra(SEARCH_HINT);
        searchEditText = findViewById(R.id.et_search);
        searchEditText.setHint(searchHint);

        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        // Focus is requested first so the delayed keyboard opens on the search field.
        KeyboardUtil.showKeyboardDelayed(this, searchEditText);

        // search button clicked
        searchEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Only the search key is handled, and other editor actions return false so
                        // their default handling continues. The text is trimmed, so " tea "
                        // searches for "tea" and input made only of spaces is rejected.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            String query = searchEditText.getText().toString().trim();
                            doSearch(query);
                            return true;
                        }
                        return false;
                    }
                });

        AppCompatButton btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgDelete = findViewById(R.id.img_delete);
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showDialog(BlankSearchActivity.this, ResourceUtils.getResString(R.string.tip),
                        ResourceUtils.getResString(R.string.search_history_clear_tips),
                        ResourceUtils.getResString(R.string.cancel), ResourceUtils.getResString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // History for this action is cleared before the redraw. The redraw
                                // then takes the empty branch, which hides the delete icon and
                                // shows the empty-history text.
                                LocalSearchUtils.clearHistory(mAction);
                                processHistory();
                            }
                        });
            }
        });


        tvHistoryAction = findViewById(R.id.tv_history_action);
    }

    @Override
    public void onPostCreate() {

    }

    @Override
    public void onPause() {
        super.onPause();

        // The keyboard is closed whenever the page leaves the foreground, including when the
        // search result page opens.
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // History is refreshed on every resume, so a keyword saved just before navigating shows up
        // when the user comes back.
        processHistory();
    }

    private void processHistory() {
        ArrayList<String> history = LocalSearchUtils.getSearchHistory(mAction);

        TagView recentTagView = findViewById(R.id.recent_tag);

        // For null or empty history, the tags are cleared, the label shows the empty text and is
        // made non-clickable, and the delete icon is hidden.
        if (history == null || history.size() == 0) {
            recentTagView.removeAll();

            tvHistoryAction.setClickable(false);
            tvHistoryAction.setText(R.string.search_history_empty);
            imgDelete.setVisibility(View.GONE);
            return;
        }

        tvHistoryAction.setText("");
        imgDelete.setVisibility(View.VISIBLE);
        // Old tags are removed before new ones are added, so repeated resumes do not duplicate
        // keywords.
        recentTagView.removeAll();
        generateHistoryTagView(history, recentTagView);

    }

    private void generateHistoryTagView(ArrayList<String> history, TagView tagView) {
        // One tag is made per keyword, in the order the history list returns them.
        for (String keyword : history) {
            final Tag tag = new Tag(keyword);
            tag.isDeletable = false;
            tag.layoutBorderColor = ResourceUtils.getColor(R.color.general_gray);
            tag.tagTextColor = ResourceUtils.getColor(R.color.important_black);
            tag.tagTextSize = 14.0F;
            tag.layoutColor = ResourceUtils.getColor(R.color.white);
            tag.layoutBorderSize = 0.5F;
            tag.radius = ResourceUtils.getDimen(R.dimen.corner_small);

            tagView.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onTagClick(Tag tag, int position) {
                    // The tapped tag's text is passed to doSearch, so it goes through the same
                    // empty check and is saved to history again.
                    doSearch(tag.text);
                }
            });
            tagView.addTag(tag);
        }
    }

    private void doSearch(String keyword) {
        // A null or empty keyword shows a toast and stops, so nothing is saved or opened.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.makeToast("关键字不能为空");
            return;
        }
        // save search history
        LocalSearchUtils.saveHistory(mAction, keyword);

        UMengEventUtils
                .searchBtnClick(BlankSearchActivity.class.getName());
        // goto search activity
        gotoActionActivity(keyword);
    }

    private void gotoActionActivity(String keyword) {
        // The incoming extras are reused so title, hint, action and page source are forwarded too.
        // A new Bundle is used when the intent has no extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(KEYWORD, keyword);
        Intent intent = new Intent();
        // The target is resolved only by this action string, with no explicit component.
        intent.setAction(mAction);
        intent.putExtras(bundle);
        startActivity(intent);
        // 从订单搜索进来时，finish 自己
        if ("orderlist".equals(pageSource)) {
            finish();
        }
    }
}
