/*
 * Runs the search entry screen: a text box with live suggestions, hot and history keyword tags,
 * and hold-to-talk voice input, all ending in doTextSearch opening GroupSearchResultActivity, or
 * in a JumpService jump for hot words that carry a link. Typing goes through the TextWatcher into
 * getSearchSuggest, whose latest request handle is kept in promise so explicit searches and
 * onDestroy can cancel it. historyList is shared state: loaded in onCreate and onResume, reordered
 * by doTextSearch, cleared by the delete dialog and written back in onPause. Voice events drive a
 * PopupWindow that showMacWindow must build before refreshMacWindow can change it.
 */
package com.welnelin.android.haoshiqi.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cunoraz.tagview.OnTagClickListener;
import com.cunoraz.tagview.Tag;
import com.cunoraz.tagview.TagView;
import com.welnelin.android.api.ApiResult;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.KeyboardUtil;
import com.welnelin.android.haoshiqi.AppStateManager;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.groupbuy.GroupSearchResultActivity;
import com.welnelin.android.haoshiqi.model.HotSearch;
import com.welnelin.android.haoshiqi.model.HotSearchFormat;
import com.welnelin.android.haoshiqi.search.model.SearchSuggestModel;
import com.welnelin.android.haoshiqi.search.widget.DeleteSearchEditText;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.promise.Promise;
import com.welnelin.android.speech.OnRecognitionListener;
import com.welnelin.android.speech.VoiceHandler;
import com.welnelin.android.speech.VoiceHandlerImpl;
import com.welnelin.haoshiqi.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener only for etSearch, which initView registers.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate: the link tied to the default hint, the default hint
     * text, a prefilled query, and the page name passed on to tracking and to result launches.
     */
    public static final String SEARCH_URL = "searchUrl";
    public static final String SEARCH_HINT = "searchHint";
    public static final String SEARCH_TEXT = "searchText";
    public static final String CLICK_PAGE_NAME = "clickPageName";
    public static final String TAG = SearchActivity.class.getSimpleName();
    /**
     * Looked up with findViewById in initView, not by the binder.
     */
    public Button btnSearch;
    public ImageView imgBack;

    @BindView(R.id.et_search)
    public DeleteSearchEditText etSearch;
    @BindView(R.id.layout_hot)
    public LinearLayout layoutHot;
    @BindView(R.id.tv_hot_tag)
    public TextView tvHotTag;
    @BindView(R.id.tv_history_action)
    public TextView tvHistoryAction;
    @BindView(R.id.img_delete)
    public ImageView imgDelete;

    @BindView(R.id.hot_tag)
    public TagView hotTags;
    @BindView(R.id.recent_tag)
    public TagView historyTags;
    @BindView(R.id.speech)
    public View speechView;
    @BindView(R.id.fr_search_suggest)
    public FrameLayout searchSuggest;
    @BindView(R.id.rl_tag)
    public RelativeLayout rlTag;
    public ScrollView svHotAndHistorySearch;
    /**
     * Most recent first, at most ten entries after doTextSearch; replaced by the stored copy on
     * every onResume, so in-memory edits only survive if onPause saves them.
     */
    public List<String> historyList;

    /**
     * Taken from the launching intent; when the box is empty, doSearch searches hint or jumps to
     * url if one is set. clickPageName can later be replaced by onNotifyEvent.
     */
    public String hint;
    public String url;
    public String clickPageName;

    /**
     * Voice popup state: macWindow and macView are rebuilt on each new show, and mLoadingAnimation
     * spins the icon in the waiting look until the next refresh clears it.
     */
    public PopupWindow macWindow;
    public View macView;
    public ImageView ripple;
    public Animation mLoadingAnimation;
    public VoiceHandlerImpl voiceHandler;

    /**
     * Found by the same id as the bound searchSuggest field, so both refer to one view.
     */
    public FrameLayout frSearchSuggest;
    /**
     * Last suggestion fragment and payload; nowSearchWords is the trimmed current text that
     * replies are checked against.
     */
    public SearchSuggestFragment searchsuggestFragment;
    public SearchSuggestModel suggestlist;
    public String nowSearchWords;

    public TextWatcher watcher;

    public long downTime;
    public long upTime;

    /**
     * Holds only the most recent suggestion request; earlier handles are overwritten.
     */
    public Promise promise;

    /**
     * Each tap on the search box records a search_click event through buryPoint.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search:
                buryPoint();
                break;
        }
    }

    /**
     * 搜索页面的埋点统计
     */
    private void buryPoint() {
        HashMap<String, Object> value = new HashMap<>();
        value.put("page_name", clickPageName);
        // Typed text wins over the hint; a blank box falls back to the hint, and if both are blank
        // default_words is left out. The typed value is stored untrimmed.
        if (etSearch.getText() != null && !TextUtils.isEmpty(etSearch.getText().toString().trim())) {
            value.put("default_words", etSearch.getText().toString());
        } else if (etSearch.getHint() != null && !TextUtils.isEmpty(etSearch.getHint().toString().trim())) {
            value.put("default_words", etSearch.getHint().toString());
        }
        TrackEvent.Builder builder = TrackEvent.track();
        builder.value(value);
        Tracker.trackAction("search_click", builder.build());
    }

    /**
     * Order matters: views must be bound before initView, and the watcher is attached before the
     * prefilled text is set, so setText updates nowSearchWords; otherwise the stale check in
     * getSearchSuggest would drop the reply.
     */
    @Override
    public void onCreate() {
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        // Needed for onNotifyEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        String searchTx = getIntent().getStringExtra(SEARCH_TEXT);
        hint = getIntent().getStringExtra(SEARCH_HINT);
        url = getIntent().getStringExtra(SEARCH_URL);
        clickPageName = getIntent().getStringExtra(CLICK_PAGE_NAME);
        initView();
        setTextWatcher();
        historyList = LocalSearchUtils.getGroupSearchHistory();
        // With the watcher already attached, setText also requests suggestions, so a prefilled
        // query sends two requests with the same keywords and promise keeps the second handle.
        if (!TextUtils.isEmpty(searchTx)) {
            etSearch.setText(searchTx);
            etSearch.setSelection(searchTx.length());
            //搜索数据
            getSearchSuggest(searchTx, clickPageName);
        }
        // The hint is only applied when non-empty; doSearch relies on the same field when the box
        // is empty.
        if (!TextUtils.isEmpty(hint)) {
            etSearch.setHint(hint);
        }

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes only the keyboard's search action; any other action returns false so
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (null != promise) {
                        promise.cancel();
                    }
                    doSearch();
                    return true;
                }
                return false;
            }
        });

        KeyboardUtil.showKeyboardDelayed(this, etSearch);

        hotTags.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                // The tag's url, set by createTag for hot words that have one, makes doHotSearch
                // jump instead of running a text search.
                HotSearch hotSearch = new HotSearch(tag.text, tag.url);
                HashMap<String, Object> value = new HashMap<>();
                value.put("keyword", hotSearch.getValue());
                value.put("hot_link", TextUtils.isEmpty(hotSearch.getUrl()) ? "" : hotSearch.getUrl());
                value.put("keyword_type", "热词");
                doHotSearch(hotSearch, true, clickPageName);
                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(value);
                Tracker.trackAction("search_page", builder.build());
            }
        });

        historyTags.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                // History tags are created without a url, so they always go straight to a text
                // search.
                doTextSearch(tag.text, "历史词", clickPageName);
                HashMap<String, Object> value = new HashMap<>();
                value.put("keyword", tag.text);
                value.put("keyword_type", "历史词");
                value.put("hot_link", "");
                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(value);
                Tracker.trackAction("search_page", builder.build());
            }
        });

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm callback empties only the in-memory list and redraws the tags;
                // storage is overwritten by saveGroupHistory in the next onPause.
                DialogUtils.showDialog(SearchActivity.this, ResourceUtils.getResString(R.string.tip),
                        ResourceUtils.getResString(R.string.search_history_clear_tips),
                        ResourceUtils.getResString(R.string.cancel),
                        ResourceUtils.getResString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                historyList.clear();
                                showHistoryTags(historyList);
                            }
                        });
            }
        });

        showHistoryTags(historyList);

        // Hot words come from the app-wide cache when present; otherwise requestHotTag fetches
        // them and fills that cache, so later openings skip the request.
        List<HotSearch> nowlists = AppStateManager.getInstance().getHotTagList();
        if (nowlists != null && nowlists.size() > 0) {
            generateHotTagView(nowlists);
        } else {
            requestHotTag();
        }
    }

    private void setTextWatcher() {
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including setText: records the trimmed text, then either
                // requests suggestions or hides the suggestion frame when the box is blank.
                nowSearchWords = etSearch.getText().toString().trim();
                frSearchSuggest.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                    getSearchSuggest(nowSearchWords, clickPageName);
                } else {
                    frSearchSuggest.setVisibility(View.GONE);
                }
            }
        };
        etSearch.addTextChangedListener(watcher);
    }

    /**
     * 请求联想接口
     *
     * @param searchTx      搜索的关键词
     * @param clickPageName 统计需要的字段
     */
    public void getSearchSuggest(final String searchTx, final String clickPageName) {
        // Old suggestions are cleared at once so they are not shown against the new keywords while
        // the request is pending.
        if (searchsuggestFragment != null && searchsuggestFragment.isAdded()) {
            searchsuggestFragment.clearData();
        }
        final HashMap<String, String> params = new HashMap<>();
        params.put("keywords", searchTx);

        try {
            promise = ApiManager.get("/market/searchsuggest", params, new ApiResultListener<SearchSuggestModel>() {
                @Override
                public void onResult(ApiResult<SearchSuggestModel> model) {
                    if (model.isSuccess()) {
                        // Stale-reply guard: a reply is used only if its keywords still equal the
                        // current trimmed text. Example: typing "ap" then "app" sends two
                        // requests; if the "ap" reply arrives last, nowSearchWords is "app" and it
                        // is ignored. Failed replies and empty lists leave the view unchanged.
                        if (TextUtils.isEmpty(nowSearchWords) || !nowSearchWords.equals(params.get("keywords"))) {
                            return;
                        }
                        suggestlist = model.payload;
                        if (suggestlist != null && suggestlist.getSearchSuggestlists() != null && suggestlist.getSearchSuggestlists().size() > 0) {
                            // Both fields point at the fr_search_suggest view, so it ends up
                            // visible.
                            frSearchSuggest.setVisibility(View.GONE);
                            searchSuggest.setVisibility(View.VISIBLE);
                            // A new fragment replaces the old one in the container on each usable
                            // reply; commitAllowingStateLoss lets the replace go ahead even after
                            // state has been saved.
                            searchsuggestFragment = new SearchSuggestFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("list", suggestlist);
                            bundle.putString("keywords", searchTx);
                            bundle.putString("clickPageName", clickPageName);
                            searchsuggestFragment.setArguments(bundle);
                            getSupportFragmentManager().beginTransaction().replace(R.id.fr_search_suggest, searchsuggestFragment).commitAllowingStateLoss();
                        }
                    }
                }
            }, SearchSuggestModel.class, getClass().getSimpleName());
        } catch (Throwable throwable) {
            // If issuing the request throws, the trace is printed and promise keeps its earlier
            // value.
            throwable.printStackTrace();
        }
    }

    private void requestHotTag() {
        // This request's handle is not kept, so onDestroy does not cancel it.
        ApiManager.get("/common/hotsearchsug", new ApiResultListener<HotSearchFormat>() {
            @Override
            public void onResult(ApiResult<HotSearchFormat> model) {
                if (model.isSuccess()) {
                    generateHotTagView(model.payload.hotSearchList);
                    AppStateManager.getInstance().setHotTagList(model.payload.hotSearchList);
                }
            }
        }, HotSearchFormat.class, SearchActivity.class.getSimpleName());
    }

    private void initView() {
        // These four views are fetched directly; the rest come from the binder.
        btnSearch = findViewById(R.id.btn_search);
        imgBack = findViewById(R.id.img_back);
        frSearchSuggest = findViewById(R.id.fr_search_suggest);
        svHotAndHistorySearch = findViewById(R.id.sv_hot_history_search);

        etSearch.setOnClickListener(this);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != promise) {
                    promise.cancel();
                }
                doSearch();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Voice search: the window follows the recogniser; the recognised text is searched.
        voiceHandler = new VoiceHandlerImpl(this);
        voiceHandler.setListener(new OnRecognitionListener() {
            @Override
            public void onSpeechMessage(int type, String message) {
                // In-progress and failure states only restyle the popup; recognised text closes it
                // and goes through doTextSearch, which shows a toast if the text is blank.
                switch (type) {
                    case VoiceHandler.STATE_BEGIN_SPEAKING:
                    case VoiceHandler.STATE_END_SPEAKING:
                    case VoiceHandler.STATE_NO_RECOGNIATION:
                    case VoiceHandler.STATE_ERROR:
                        refreshMacWindow(type);
                        break;
                    case VoiceHandler.STATE_RECOGNISE:
                        dismissMacWindow();
                        doTextSearch(message, "语音", clickPageName);
                        break;
                    case VoiceHandler.STATE_ACTION_ABORT:
                        dismissMacWindow();
                        break;
                }
            }
        });
        // Hold to speak; a finger slid up above the view cancels on release.
        speechView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The y coordinate is relative to the view, so a negative value means the finger
                // is above its top edge.
                boolean slidUp = event.getY() < 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The popup is shown and set to the speaking look before listening starts,
                        // so it is on screen for the first recogniser callback.
                        showMacWindow(v);
                        refreshMacWindow(VoiceHandler.STATE_BEGIN_SPEAKING);
                        voiceHandler.startListening();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only while the recogniser is active, the look switches between cancel
                        // and speaking as the finger crosses the top edge.
                        if (voiceHandler.getState() != VoiceHandler.STATE_NONE) {
                            refreshMacWindow(slidUp ? VoiceHandler.STATE_ACTION_ABORT : VoiceHandler.STATE_BEGIN_SPEAKING);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release above the edge aborts; release inside stops listening and shows
                        // the waiting look until a result arrives.
                        if (slidUp) {
                            voiceHandler.abort();
                        } else if (voiceHandler.getState() != VoiceHandler.STATE_NONE) {
                            voiceHandler.stopListening();
                            refreshMacWindow(VoiceHandler.STATE_END_SPEAKING);
                        }
                        break;
                }
                // Returning true for every event, DOWN included, keeps MOVE and UP coming to this
                // view.
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves whenever the screen leaves the foreground, including when doTextSearch starts the
        // result screen, so the reordered list is stored before onResume reloads it.
        LocalSearchUtils.saveGroupHistory(historyList);
        dismissMacWindow();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest suggestion request so its reply does not arrive after teardown.
        if (null != promise) {
            promise.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    private void dismissMacWindow() {
        if (macWindow != null) {
            macWindow.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getEventType()) {
            // ACTION_GOODS_RESULT_PAGE hides the suggestions. It also replaces clickPageName, which
            // later tracking and result launches use.
            case NotifyEvent.ACTION_GOODS_RESULT_PAGE:
                searchSuggest.setVisibility(View.GONE);
                clickPageName = event.getString("pageName");
                break;
            default:
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading picks up history saved while this screen was in the background.
        historyList = LocalSearchUtils.getGroupSearchHistory();
        showHistoryTags(historyList);
    }

    private void showHistoryTags(List<String> lists) {
        // Clearing first keeps repeated calls from duplicating tags.
        historyTags.removeAll();
        // A null or empty list shows the non-clickable empty message and hides the delete icon.
        if (lists != null && lists.size() != 0) {
            tvHistoryAction.setVisibility(View.GONE);
            imgDelete.setVisibility(View.VISIBLE);
            generateHistoryTagView(lists);
        } else {
            tvHistoryAction.setVisibility(View.VISIBLE);
            tvHistoryAction.setClickable(false);
            tvHistoryAction.setText(R.string.search_history_empty);
            imgDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Appends without clearing; onCreate calls it once, with cached or fetched words.
     */
    private void generateHotTagView(List<HotSearch> lists) {
        if (lists != null && lists.size() > 0) {
            tvHotTag.setVisibility(View.VISIBLE);
            for (HotSearch hotSearch : lists) {
                Tag tag = createTag(hotSearch.getValue(), hotSearch.getUrl());
                hotTags.addTag(tag);
            }
        } else {
            tvHotTag.setVisibility(View.GONE);
        }

    }

    private void generateHistoryTagView(List<String> lists) {
        for (String value : lists) {
            Tag tag = createTag(value, null);
            historyTags.addTag(tag);
        }
    }

    private void refreshMacWindow(int status) {
        // Does nothing until showMacWindow has inflated macView.
        if (macView == null) {
            return;
        }
        ImageView icon = macView.findViewById(R.id.image);
        ImageView ripple = macView.findViewById(R.id.ripple);
        TextView text = macView.findViewById(R.id.status);
        // Stops the spin left by an earlier refresh, so only the waiting look animates.
        if (mLoadingAnimation != null && icon != null) {
            icon.clearAnimation();
        }

        // Statuses are matched as raw numbers: 4 shows the ripple and mic on gray, 5 a spinning
        // wait icon on gray, 7 a rollback icon on red, and every other value the failure look on
        // red.
        switch (status) {
            case 4:
                ripple.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.voice);
                text.setText("录制中,上滑取消");
                macView.setBackgroundResource(R.drawable.voice_window_gray);
                break;
            case 5:
                ripple.setVisibility(View.INVISIBLE);
                icon.setImageResource(R.drawable.voice_wait);
                text.setText("识别中");
                macView.setBackgroundResource(R.drawable.voice_window_gray);
                mLoadingAnimation = AnimationUtils.loadAnimation(this, R.anim.voice_loading);
                // A linear interpolator keeps the spin at constant speed.
                LinearInterpolator lir = new LinearInterpolator();
                mLoadingAnimation.setInterpolator(lir);
                icon.startAnimation(mLoadingAnimation);
                break;
            case 7:
                ripple.setVisibility(View.INVISIBLE);
                icon.setImageResource(R.drawable.voice_rollback);
                text.setText("松开手指取消发送");
                macView.setBackgroundResource(R.drawable.voice_window_red);
                break;
            default:
                ripple.setVisibility(View.INVISIBLE);
                icon.setImageResource(R.drawable.voice_fail);
                text.setText("未检测到语音");
                macView.setBackgroundResource(R.drawable.voice_window_red);
                break;
        }
    }

    /**
     * Tags with a url get a red border and text and keep the url for the click handler; tags
     * without one are gray-bordered with black text.
     */
    private Tag createTag(String text, String url) {
        Tag tag = new Tag(text);
        tag.isDeletable = false;
        if (TextUtils.isEmpty(url)) {
            tag.layoutBorderColor = ResourceUtils.getColor(R.color.general_gray);
            tag.tagTextColor = ResourceUtils.getColor(R.color.important_black);

        } else {
            tag.layoutBorderColor = ResourceUtils.getColor(R.color.important_red);
            tag.tagTextColor = ResourceUtils.getColor(R.color.important_red);
            tag.url = url;
        }
        tag.tagTextSize = 14f;
        tag.layoutColor = ResourceUtils.getColor(R.color.white);
        tag.layoutBorderSize = 0.5f;
        tag.radius = ResourceUtils.getDimen(R.dimen.corner_small);
        return tag;
    }

    private void showMacWindow(View parent) {
        // Keeps at most one popup; a new press while it is showing reuses the current view.
        if (macWindow != null && macWindow.isShowing()) {
            return;
        }
        macView = getLayoutInflater().inflate(R.layout.window_mac, null);
        // A 144 dp square converted to pixels, centred on screen and offset 200 pixels upward.
        int width = DensityUtil.dip2px(this, 144);
        int height = width;
        macWindow = new PopupWindow(macView, width, height);
        macWindow.update();
        macWindow.showAtLocation(parent, Gravity.CENTER, 0, -200);
        ripple = macView.findViewById(R.id.ripple);
        // Plays the animated ripple GIF in the popup; the ripple field now points at this view.
        Glide.with(this).asGif().load(R.drawable.voice_ripples).into(ripple);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the activity finishes.
        KeyboardUtil.hideKeyboard(this);
        TrackSPM.markActive();
        finish();
    }

    /**
     * Three cases: "shoes" runs a typed search; "" uses the hint when it has text; whitespace
     * only, such as "  ", shows a toast. The tracking event is still sent, with an empty map, in
     * the toast cases.
     */
    private void doSearch() {
        HashMap<String, Object> eventMap = new HashMap<>();
        String text = etSearch.getText().toString();
        if (!TextUtils.isEmpty(text.trim())) {
            //输入词搜索
            eventMap.put("keyword_type", "输入");
            eventMap.put("keyword", text);
            eventMap.put("hot_link", "");
            doTextSearch(text, "输入", clickPageName);
        } else if ("".equals(text)) {
            if (hint != null && !TextUtils.isEmpty(hint.trim())) {
                //搜索框默认词搜索
                HotSearch hotSearch = new HotSearch(hint, url);
                eventMap.put("keyword_type", "搜索框默认");
                eventMap.put("keyword", hotSearch.getValue());
                eventMap.put("hot_link", TextUtils.isEmpty(hotSearch.getUrl()) ? "" : hotSearch.getUrl());
                doHotSearch(hotSearch, false, clickPageName);
            } else {
                ToastUtils.showShort(getResources().getString(R.string.search_data_can_not_be_null));
            }
        } else {
            ToastUtils.showShort(getResources().getString(R.string.search_data_can_not_be_null));
        }
        //统计
        TrackEvent.Builder builder = TrackEvent.track();
        builder.value(eventMap);
        Tracker.trackAction("search_page", builder.build());
    }

    /**
     * With a url it jumps and adds nothing to history; otherwise isClick only picks the keyword
     * type label.
     */
    private void doHotSearch(HotSearch hot, boolean isClick, String clickPageName) {
        if (hot == null) {
            return;
        }

        String currentUrl = hot.getUrl();
        String currentTx = hot.getValue();

        if (TextUtils.isEmpty(currentUrl)) {
            if (isClick) {
                doTextSearch(currentTx, "热词", clickPageName);
            } else {
                doTextSearch(currentTx, "搜索框默认", clickPageName);
            }
        } else {
            JumpService.jump(currentUrl);
        }
    }

    private void doTextSearch(String text, String keywordType, String pageName) {
        // Whitespace is trimmed before both the blank check and the history entry.
        String trimText = text.trim();
        if (TextUtils.isEmpty(trimText)) {
            ToastUtils.showShort(getResources().getString(R.string.search_data_can_not_be_null));
            return;
        }
        //关键词不重复，放最前面
        ArrayList<String> temps = new ArrayList<>();
        for (String item : historyList) {
            if (!item.equals(trimText)) {
                temps.add(item);
            }
            if (temps.size() >= 9) {
                break;
            }
        }
        historyList.clear();
        historyList.add(0, trimText);
        historyList.addAll(temps);
        if (historyList.size() > 10) {
            historyList.remove(historyList.size() - 1);
        }
        Intent intent = new Intent(this, GroupSearchResultActivity.class);
        intent.putExtra("keyword", trimText);
        intent.putExtra("keywordType", keywordType);
        // pageName is fixed for the result screen, while clickPageName carries the page the search
        // started from.
        intent.putExtra("pageName", "搜索");
        intent.putExtra("clickPageName", pageName);
        // If a result activity is already in the task, the activities above it are closed instead
        // of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


}
