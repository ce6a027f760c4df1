/*
 * Shows group-buy search results by hosting a TypeListFragment and driving it from a search box, a
 * sort/period filter bar and EventBus events. Intent extras fill the keyword, page names and
 * category, which go to the fragment as its arguments and first sort bundle. Typing fetches
 * suggestions through ApiManager into a RecyclerView, and submitting sends the keyword to the
 * fragment with setSearchTag. mPromise holds the latest suggestion request so that searching,
 * losing focus or going back can cancel it. Every keyword that is applied also goes through
 * saveHistory into the local group search history.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.KeyboardUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.groupbuy.search.widget.SearchFilterLayout;
import com.welnelin.android.haoshiqi.home.newhome.TypeListFragment;
import com.welnelin.android.haoshiqi.search.LocalSearchUtils;
import com.welnelin.android.haoshiqi.search.SearchSuggestFragment;
import com.welnelin.android.haoshiqi.search.model.SearchSuggestModel;
import com.welnelin.android.haoshiqi.search.tool.SortItem;
import com.welnelin.android.haoshiqi.search.widget.DeleteSearchEditText;
import com.welnelin.android.haoshiqi.stickyevent.RefreshGoodsDataEvent;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.promise.Promise;
import com.welnelin.haoshiqi.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to the filter bar and to clicks on the back icon, the search button and the search box;
 * the fields are shared between the UI callbacks and the EventBus subscribers.
 */
public class GroupSearchResultActivity extends BaseActivity implements SearchFilterLayout.OnFilterChangeListener, View.OnClickListener {
    public static final String ACTION = "com.welnelin.android.haoshiqi.groupsearchresult";
    public static final String TAG_SEARCH = "keyword";
    public static final String TAG_PAGENAME = "pageName";
    public static final String TAG_CLICK_PAGENAME = "clickPageName";
    public static final String TAG_SEARCH_TYPE = "keywordType";
    public static final String TAG_CATEGORY_ID = "tagCategoryId";
    public static final String TAG_CATEGORY = "tagCatogory";
    public TextView mTitleView;
    public ImageView imgBack;
    public DeleteSearchEditText etSearch;
    public SearchFilterLayout mSearchFilterLayout;
    public ConstraintLayout clLayout;
    /**
     * Only the most recent suggestion request is kept; each getSearchSuggest call overwrites it,
     * so cancel() reaches only the newest one.
     */
    public Promise mPromise;
    public TextView tvSearch;
    public String searchTag;
    /**
     * The text currently in the search box; suggestion responses are shown only when their keyword
     * equals this value.
     */
    public String newSearchWord;
    public RecyclerView searchSuggest;
    public SearchSuggestFragment.SearchSuggestAdapter adapter;
    public TypeListFragment resultListFragment;
    public String categoryTag;
    public SortItem sortItem;
    public TextView tvTitle;
    public String pageName;
    public String clickPageName;
    public String keywordType;
    /**
     * Stays true after the first focus gain so the focus listener tracks a search click once;
     * clicking the search button resets it.
     */
    public boolean focusFlag = false;

    public List<String> historyList;
    public SearchSuggestModel suggestlist;

    public TextWatcher etSearchWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search_result);
        sortItem = SortItem.getDafault();
        // Registers before initView, so a sticky RefreshGoodsDataEvent can be delivered while
        // views are still null; refreshData null-checks them for this reason.
        EventBus.getDefault().register(this);
        initView();
        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null) {
            pageName = intentBundle.getString(TAG_PAGENAME, "");
            clickPageName = intentBundle.getString(TAG_CLICK_PAGENAME, "");
            searchTag = intentBundle.getString(TAG_SEARCH, "");
            newSearchWord = searchTag;
            keywordType = intentBundle.getString(TAG_SEARCH_TYPE, "");
        }
        // setTitle runs after the extras are read because it writes searchTag into the search box
        // or title.
        setTitle();
        // The keyword takes priority for the title; the category extra is read only when no
        // keyword was passed.
        if (!TextUtils.isEmpty(searchTag)) {
            mTitleView.setText(searchTag);
        } else {
            if (intentBundle != null)
                categoryTag = intentBundle.getString(TAG_CATEGORY);
            if (!TextUtils.isEmpty(categoryTag)) {
                mTitleView.setText(categoryTag);
            }
        }
        Bundle bundle = getSearchData();
        resultListFragment = new TypeListFragment();
        // The extras bundle is reused as the fragment's arguments, with the extra keys added
        // below.
        if (intentBundle == null) intentBundle = new Bundle();
        // Fills in the fragment's keys from the activity fields only when the extras carry no
        // "searchTag" of their own.
        if (TextUtils.isEmpty(intentBundle.getString("searchTag"))) {
            intentBundle.putString("categoryName", categoryTag);
            intentBundle.putString("searchTag", searchTag);
            intentBundle.putString(TAG_SEARCH_TYPE, keywordType);
        }
        intentBundle.putString("key.banner.trackId", "c_banner");
        intentBundle.putString("pageName", pageName);
        resultListFragment.setArguments(intentBundle);
        // Passes the initial sort (SortItem.getDafault) and search context before the fragment is
        // committed.
        resultListFragment.onSortChanged(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.group_result_container, resultListFragment).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFilterChanged(int sortBy, SortItem.SortType period, String periodName) {
        Bundle bundle = new Bundle();
        switch (sortBy) {
            case 0:
                bundle.putString("key.sortBy", "");
                bundle.putString("key.sortType", "");
                break;
            case 1:
                bundle.putString("key.sortBy", "price");
                bundle.putString("key.sortType", "0");
                break;
            case 2:
                bundle.putString("key.sortBy", "price");
                bundle.putString("key.sortType", "1");
                break;
            case 3:
                bundle.putString("key.sortBy", "discount");
                bundle.putString("key.sortType", "0");
                break;
            case 4:
                bundle.putString("key.sortBy", "discount");
                bundle.putString("key.sortType", "1");
                break;
        }
        switch (period) {
            // PERIOD_1 sends an empty period; PERIOD_2 to PERIOD_5 send "1" to "4".
            case PERIOD_1:
                bundle.putString("key.period", "");
                break;
            case PERIOD_2:
                bundle.putString("key.period", "1");
                break;
            case PERIOD_3:
                bundle.putString("key.period", "2");
                break;
            case PERIOD_4:
                bundle.putString("key.period", "3");
                break;
            case PERIOD_5:
                bundle.putString("key.period", "4");
                break;
        }
        bundle.putString("period_name", periodName);
        bundle.putString("pageName", pageName);
        bundle.putString("clickPageName", clickPageName);
        bundle.putString("keywordType", keywordType);
        // The fragment is created in onCreate, so a filter change that comes in earlier is
        // dropped.
        if (resultListFragment != null) {
            resultListFragment.onSortChanged(bundle);
        }
    }

    /**
     * Builds the first sort bundle from the current fields; the key names match those built in
     * onFilterChanged.
     */
    private Bundle getSearchData() {
        Bundle bundle = new Bundle();
        bundle.putString("searchTag", searchTag);
        bundle.putString("categoryName", categoryTag);
        bundle.putSerializable("key.sort.item", sortItem);
        bundle.putString("pageName", pageName);
        bundle.putString("clickPageName", clickPageName);
        bundle.putString("keywordType", keywordType);
        return bundle;
    }

    private void initView() {
        searchSuggest = findViewById(R.id.search_suggest);
        mTitleView = findViewById(R.id.tv_title);
        imgBack = findViewById(R.id.img_back);
        etSearch = findViewById(R.id.et_search);
        tvSearch = findViewById(R.id.tv_search);
        mSearchFilterLayout = findViewById(R.id.layout_filter);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(searchTag);
        imgBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        etSearch.setOnClickListener(this);
        clLayout = findViewById(R.id.layout_search);
        // Moves focus to the layout so the search box does not start focused and fire the focus
        // listener.
        clLayout.requestFocus();
        etSearch.clearFocus();
        mSearchFilterLayout.setOnFilterChangeListener(this);
        setEtSearchForcesEvent();
        adapter = new SearchSuggestFragment.SearchSuggestAdapter(this);
        adapter.setSearchText(searchTag);
        searchSuggest.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        searchSuggest.setAdapter(adapter);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The keyboard's search action submits in the same way as the search button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        // Only attached to the search box in setTitle and refreshData, so that setting text in
        // code never triggers this watcher.
        etSearchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Records the typed text before the request goes out, so older responses can be
                // told apart in getSearchSuggest.
                newSearchWord = editable.toString();
                adapter.clearData();
                // Blank text clears the list without asking for suggestions, but the list and
                // search button still become visible.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    getSearchSuggest(newSearchWord, clickPageName);
                }
                searchSuggest.setVisibility(View.VISIBLE);
                tvSearch.setVisibility(View.VISIBLE);
            }
        };

    }

    /**
     * Submits the box text, or the hint when the box is exactly empty; each path hands the keyword
     * to the fragment, saves it to history, cancels any suggestion request and hides the
     * suggestions and keyboard.
     */
    private void doSearch() {
        adapter.clearData();
        String searchWord = etSearch.getText().toString();
        // Text with non-space characters is searched as typed, including its surrounding spaces.
        if (!TextUtils.isEmpty(searchWord.trim())) {
            resultListFragment.setSearchTag(searchWord);
            searchTag = searchWord;
            saveHistory(searchWord);
            tvSearch.setVisibility(View.GONE);
            if (mPromise != null) {
                mPromise.cancel();
            }
            searchSuggest.setVisibility(View.GONE);
            etSearch.setDrawable(false);
            etSearch.clearFocus();
            // Moving focus to the layout makes the focus listener run its focus-lost branch as
            // well.
            clLayout.requestFocus();
            KeyboardUtil.hideKeyboard(etSearch);
        } else if ("".equals(searchWord) && !TextUtils.isEmpty(etSearch.getHint().toString().trim())) {
            // Empty input: search with the hint text
            String searchWords = etSearch.getHint().toString();
            resultListFragment.setSearchTag(searchWords);
            searchTag = searchWords;
            saveHistory(searchWords);
            tvSearch.setVisibility(View.GONE);
            if (mPromise != null) {
                mPromise.cancel();
            }
            searchSuggest.setVisibility(View.GONE);
            etSearch.setDrawable(false);
            etSearch.clearFocus();
            clLayout.requestFocus();
            KeyboardUtil.hideKeyboard(etSearch);
        } else {
            ToastUtils.showShort(getResources().getString(R.string.search_data_can_not_be_null));
        }
    }

    private void setEtSearchForcesEvent() {
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus shows the suggestion list and refetches suggestions for any
                // non-blank text; losing focus hides the list and cancels the request.
                if (hasFocus) {
                    if (!focusFlag) {
                        buryPoint();
                        focusFlag = true;
                    }
                    tvSearch.setVisibility(View.VISIBLE);
                    adapter.clearData();
                    searchSuggest.setVisibility(View.VISIBLE);
                    if (etSearch.getText() != null) {
                        if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                            // Unlike the watcher and click paths, this passes an empty page name
                            // to the adapter.
                            getSearchSuggest(etSearch.getText().toString(), "");
                            if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                                etSearch.setDrawable(true);
                            }
                        }
                    }
                } else {
                    tvSearch.setVisibility(View.GONE);
                    if (mPromise != null) {
                        mPromise.cancel();
                    }
                    searchSuggest.setVisibility(View.GONE);
                }
            }
        });
    }

    private void buryPoint() {
        // The typed text is sent as "default_words" only when it is not blank; the page name is a
        // fixed literal.
        HashMap<String, Object> hashMap = new HashMap<>();
        if (etSearch.getText() != null) {
            if (!TextUtils.isEmpty(etSearch.getText().toString().trim()))
                hashMap.put("default_words", etSearch.getText().toString());
        }
        hashMap.put("page_name", "搜索商品结果页");
        TrackEvent.Builder builder = TrackEvent.track();
        builder.value(hashMap);
        Tracker.trackAction("search_click", builder.build());
    }

    @Override
    public void onBackPressed() {
        // Cancels the pending suggestion request before the activity closes so its callback no
        // longer updates the adapter.
        if (mPromise != null) {
            mPromise.cancel();
        }
        KeyboardUtil.hideKeyboard(etSearch);
        TrackSPM.markActive();
        finish();
        // finish() only schedules closing, so the NotifyEvent below is still posted.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("pageName", "搜索商品结果页");
        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_GOODS_RESULT_PAGE, hashMap));
    }

    @Override
    public void onClick(View view) {
        // Ids are compared with switch, so this relies on the R.id values being constants.
        switch (view.getId()) {
            case R.id.tv_search:
                focusFlag = false;
                doSearch();
                break;
            case R.id.et_search:
                buryPoint();
                adapter.clearData();
                searchSuggest.setVisibility(View.VISIBLE);
                // Tapping the box asks for suggestions for its text, or for the hint when the box
                // is exactly empty.
                if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                    getSearchSuggest(etSearch.getText().toString(), clickPageName);
                } else {
                    if ("".equals(etSearch.getText().toString())) {
                        if (!TextUtils.isEmpty(etSearch.getHint().toString().trim())) {
                            getSearchSuggest(etSearch.getHint().toString(), clickPageName);
                        }
                    }
                }
                break;
            case R.id.img_back:
                onBackPressed();
                break;
        }
    }

    // 搜索联想词匹配
    public void getSearchSuggest(String searchText, final String clickPageName) {
        adapter.clearData();
        final HashMap<String, String> pram = new HashMap<>();
        pram.put("keywords", searchText);
        MutableLiveData<Resource<SearchSuggestModel>> ret = new MutableLiveData<>();
        ret.setValue(Resource.loading(null));
        try {
            mPromise = ApiManager.get("/market/searchsuggest", pram, new ApiResultListener<SearchSuggestModel>() {
                @Override
                public void onResult(ApiResult<SearchSuggestModel> apiResult) {
                    // Suggestions requested for the hint text show only if newSearchWord happens
                    // to equal the hint.
                    if (apiResult.isSuccess() && !TextUtils.isEmpty(newSearchWord)) {
                        // Only show results for the keyword currently typed
                        if (newSearchWord.equals(pram.get("keywords"))) {
                            if (apiResult.payload != null) {
                                suggestlist = apiResult.payload;
                                if (suggestlist.getSearchSuggestlists() != null) {
                                    if (suggestlist.getSearchSuggestlists().size() > 0) {
                                        adapter.setData(suggestlist.getSearchSuggestlists());
                                        adapter.setSearchText(newSearchWord);
                                        adapter.setProperies(clickPageName);
                                        adapter.setJustRefreshFlag(true);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }
            }, SearchSuggestModel.class, getClass().getSimpleName());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtil.hideKeyboard(etSearch);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // A correction click changes the title and history but does not call the fragment.
        if (event.getEventType() == NotifyEvent.ACTION_SEARCH_CORRECYION_CLICK) {
            searchTag = event.getString("correction");
            mTitleView.setText(searchTag);
            saveHistory(searchTag);
        }
    }

    private void setTitle() {

        // When pageName equals the fixed literal, only a read-only title is shown and the search
        // box is hidden; no history is saved in that case.
        if (pageName != null && pageName.equals("分类")) {
            tvTitle.setText(searchTag);
            tvTitle.setVisibility(View.VISIBLE);
            etSearch.setVisibility(View.GONE);
        } else {
            // Detaches the watcher while the text is set from code, so no suggestion request or
            // newSearchWord change happens.
            etSearch.removeTextChangedListener(etSearchWatcher);
            etSearch.setText(searchTag);
            etSearch.addTextChangedListener(etSearchWatcher);
            etSearch.setDrawable(false);
            tvTitle.setVisibility(View.GONE);
            etSearch.setVisibility(View.VISIBLE);
            etSearch.clearFocus();
            saveHistory(searchTag);
        }
    }

    /**
     * Moves the keyword to the front of the stored history with no duplicates. For example, [a, b,
     * c] with b becomes [b, a, c]. At most nine old entries are kept, so the list holds at most
     * ten. A null keyword saves nothing; a blank one saves the history unchanged.
     */
    private void saveHistory(String result) {
        if (result == null) return;
        historyList = LocalSearchUtils.getGroupSearchHistory();
        if (!TextUtils.isEmpty(result.trim())) {
            List<String> resserver = new ArrayList<>();
            for (String history : historyList) {
                if (!history.equals(result))
                    resserver.add(history);
                if (resserver.size() >= 9)
                    break;
            }
            // The list from getGroupSearchHistory is cleared and refilled in place before it is
            // saved back.
            historyList.clear();
            historyList.add(0, result);
            historyList.addAll(resserver);
            if (historyList.size() > 10)
                historyList.remove(historyList.size() - 1);
        }
        LocalSearchUtils.saveGroupHistory(historyList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshData(RefreshGoodsDataEvent event) {
        if (searchSuggest != null) {
            searchSuggest.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.clearData();
        }
        KeyboardUtil.hideKeyboard(etSearch);
        searchTag = event.getKeyWord();
        newSearchWord = event.getKeyWord();
        if (resultListFragment != null) {
            resultListFragment.setSearchTag(event.getKeyWord());
        }
        if (etSearch != null) {
            // The watcher is detached so that the keyword set here does not start a suggestion
            // request.
            etSearch.removeTextChangedListener(etSearchWatcher);
            etSearch.setText(searchTag);
            etSearch.addTextChangedListener(etSearchWatcher);
        }
        saveHistory(event.getKeyWord());
    }


    /**
     * 是否可以选择时间段
     */
    public void setEnablePeriod(boolean enable) {
        // Forwards to the filter bar; the null check covers calls made before initView has run.
        if (mSearchFilterLayout != null) {
            mSearchFilterLayout.setEnablePeriod(enable);
        }
    }

}
