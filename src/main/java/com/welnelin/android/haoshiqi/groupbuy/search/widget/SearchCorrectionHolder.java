/*
 * Shows a "did you mean" line for a search: plain text quoting the query, followed by a red,
 * clickable suggestion, side by side in the holder's LinearLayout. If either the query or the
 * suggestion is empty, the child views are removed and the row is hidden. A later bind with both
 * values present rebuilds the views through initView. Tapping the suggestion posts a NotifyEvent
 * on the default EventBus that carries the suggestion under the key "correction".
 */
package com.welnelin.android.haoshiqi.groupbuy.search.widget;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.list.MultiTypeHolder;
import com.welnelin.android.haoshiqi.model.GroupBuyModel;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SearchCorrectionHolder extends MultiTypeHolder<GroupBuyModel.Correction> {

    public LinearLayout linearLayout;
    public TextView textView;
    public TextView textCorrectionWords;


    public SearchCorrectionHolder(View itemView) {
        super(itemView);
        // The item view has to be a LinearLayout, or this cast throws ClassCastException.
        linearLayout = (LinearLayout) itemView;
        initView();
    }

    /**
     * Creates new TextViews each time it is called and replaces the fields, so callers must first
     * make sure the layout has no children.
     */
    private void initView() {
        linearLayout.setPadding(DipUtil.dpToPx(itemView.getContext(), 15.0F), DipUtil.dpToPx(itemView.getContext(), 12.0F), DipUtil.dpToPx(itemView.getContext(), 15.0F), DipUtil.dpToPx(itemView.getContext(), 12.0F));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        textView = new TextView(itemView.getContext());
        textView.setTextSize(12);

        textCorrectionWords = new TextView(itemView.getContext());
        textCorrectionWords.setTextColor(itemView.getResources().getColor(R.color.red_f21833));
        textCorrectionWords.setTextSize(12);
        linearLayout.addView(textView);
        linearLayout.addView(textCorrectionWords);
    }


    /**
     * Acts only when passed false. Passing true leaves the row untouched.
     */
    public void setCorrectionGone(boolean isNeedCorrection) {
        if (!isNeedCorrection) {
            linearLayout.removeAllViews();
            linearLayout.setPadding(0, 0, 0, 0);
            linearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindData(final GroupBuyModel.Correction data) {
        super.onBindData(data);
        boolean isNeedCorrection = true;
        // The row is hidden if either field is null or "".
        if (TextUtils.isEmpty(data.getSearch()) || TextUtils.isEmpty(data.getCorrectionWords())) {
            isNeedCorrection = false;
        }
        if (isNeedCorrection) {
            // Views were removed by setCorrectionGone, rebuild them
            if (linearLayout.getChildCount() <= 0) {
                linearLayout.setVisibility(View.VISIBLE);
                initView();
            }
            textView.setText(Html.fromHtml("以下是'<font color=#151515>'" + data.getSearch() + "'</font>的结果,你要找的是不是"));
            textCorrectionWords.setText("'" + data.getCorrectionWords() + "'");


        } else {
            setCorrectionGone(isNeedCorrection);
        }
        // Runs on every bind, so the click always sends the suggestion from the latest data.
        textCorrectionWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> param = new HashMap<>();
                param.put("correction", data.getCorrectionWords());
                EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_SEARCH_CORRECYION_CLICK, param));

            }
        });

    }
}
