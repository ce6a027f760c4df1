/*
 * Binds one search suggestion row and handles taps on it. onBindData highlights the typed text
 * inside the suggestion's keywords with HTML font colours and writes a "约N个结果" count whose digits
 * get their own colour. A tap with an empty-string link either posts a sticky
 * RefreshGoodsDataEvent, when refresh mode is on, or opens GroupSearchResultActivity for the
 * keyword. Any other link goes to JumpService. Every tap then records a search_page tracking
 * action.
 */
package com.welnelin.android.haoshiqi.search;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.list.MultiTypeHolder;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.groupbuy.GroupSearchResultActivity;
import com.welnelin.android.haoshiqi.search.model.SearchSuggestModel;
import com.welnelin.android.haoshiqi.stickyevent.RefreshGoodsDataEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SearchSuggestHolder extends MultiTypeHolder<SearchSuggestModel.SearchSuggestlist> implements View.OnClickListener {
    public TextView tv_suggest;
    public TextView result_num;
    public String mSearchtext;
    public String mClickPageName;
    /**
     * Chooses between posting a refresh event and opening a results screen on tap; the adapter
     * sets it through setJustRefreshData.
     */
    public boolean refreshDataFlag = false;
    public SearchSuggestHolder(View itemView,String searchtext) {
        super(itemView);
        mSearchtext = searchtext;
        tv_suggest = itemView.findViewById(R.id.tv_suggest);
        result_num = itemView.findViewById(R.id.result_num);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onBindData(SearchSuggestModel.SearchSuggestlist bean) {
        super.onBindData(bean);
        String Sketch = "";
        Spanned hilight = null;
        // The digits start at index 1, right after the single leading character; for an item count
        // of 123 the text is "约123个结果" and the digits sit at indexes 1 to 3.
        Spannable builder = new SpannableString(String.format( "约%s个结果", bean.getItemNum()));
        // mSearchtext must be non-null here because String.contains throws on null. An empty
        // search text matches at index 0, so the whole keyword lands in the #999999 part.
        if(bean != null && bean.getKeywords().contains(mSearchtext)){
            int start = bean.getKeywords().indexOf(mSearchtext);
            // end holds the match length, not an end index, so the match is substring(start, start
            // + end). Example: keywords "apple pie" and search text "pie" give start 6 and end 3,
            // so "apple " stays unstyled, "pie" gets #333333 and the empty remainder gets #999999.
            int end = mSearchtext.length();
            String html = bean.getKeywords().substring(0,start)+"<font color=#333333>" + bean.getKeywords().substring(start,end+start) + "</font><font color=#999999>"+ bean.getKeywords().substring(end+start,bean.getKeywords().length())+"</font>";
             hilight =  Html.fromHtml(html);
             Sketch = "";
        }else {
            // Without a match the keywords are shown as plain text.
            Sketch = bean.getKeywords();
            hilight = null;
        }
        int itemNumLength = String.valueOf(bean.getItemNum()).length();
        // Colours indexes 1 up to but not including 1 plus the digit count, which is exactly the
        // number.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#151515")), 1, itemNumLength+1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if(hilight !=null) {
            tv_suggest.setText(hilight);
        }else {
            tv_suggest.setText(Sketch);
        }
        result_num.setText(builder);


    }

    private void refreshData(){
        // A sticky post keeps the latest event in EventBus, so subscribers that register later
        // still receive it.
        EventBus.getDefault().postSticky(new RefreshGoodsDataEvent(itemData.keywords));
    }

    @Override
    public void onClick(View v) {
            // Only an exact empty string counts as having no link; a null link fails this test and
            // goes to JumpService.jump.
            if ("".equals(itemData.link)) {
                if(refreshDataFlag){
                    refreshData();
                }else {
                    Intent intent = new Intent(itemView.getContext(), GroupSearchResultActivity.class);
                    intent.putExtra("keyword", itemData.keywords);
                    // If GroupSearchResultActivity is already in the task, the activities above it
                    // are closed instead of another copy being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("keywordType", "输入推荐");
                    intent.putExtra("pageName", "搜索");
                    intent.putExtra("clickPageName",mClickPageName);
                    itemView.getContext().startActivity(intent);
                }
            } else {
                JumpService.jump(itemData.link);
            }


        // Tracking runs after whichever branch was taken; a null or empty link is recorded as an
        // empty string.
        HashMap<String, Object> trackMap = new HashMap<>();
        trackMap.put("keyword", itemData.keywords);
        trackMap.put("hot_link", TextUtils.isEmpty(itemData.link) ? "" : itemData.link);
        trackMap.put("keyword_type", "输入推荐");
        TrackEvent.Builder builder = TrackEvent.track();
        builder.value(trackMap);
        Tracker.trackAction("search_page",builder.build());

    }

    public void setProperties(String clickPageName){
        mClickPageName = clickPageName;
    }
    public void setSearchtext(String searchtext){
        mSearchtext = searchtext;
    }
    public void setJustRefreshData(boolean flag){
        refreshDataFlag = flag;
    }
}
