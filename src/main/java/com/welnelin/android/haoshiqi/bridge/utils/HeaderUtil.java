/*
 * Applies icon commands from the page's JavaScript to a native top bar LinearLayout:
 * dispatchIconEvent routes addIcon and removeIcon by method name and ignores others. addIcon
 * builds a single-line text view with a drawable chosen by tag, tags it with the given id so
 * removeIcon can find it, and on click reports back to JavaScript through the BridgeOperator using
 * the message's callback id. One shared instance is exposed through getInstance.
 */
package com.welnelin.android.haoshiqi.bridge.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.bridge.core.BridgeOperator;
import com.welnelin.android.bridge.core.Message;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONObject;

public class HeaderUtil {
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static HeaderUtil headerUtils = new HeaderUtil();

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static HeaderUtil getInstance() {
        return headerUtils;
    }

    private HeaderUtil() {

    }

    /**
     * 分发Header事件
     * @param bridgeOperator
     * @param top_bar
     * @param msg
     */
    public void dispatchIconEvent(BridgeOperator bridgeOperator, LinearLayout top_bar, Message msg) {
        switch (msg.methodName) {
            case "addIcon":
                addIcon(bridgeOperator, top_bar, msg);
                break;
            case "removeIcon":
                removeIcon(top_bar, msg);
                break;
            default:
                break;
        }
    }

    /**
     * 添加图标到顶部
     * @param bridgeOperator
     * @param top_bar
     * @param msg
     */
    private void addIcon(BridgeOperator bridgeOperator, LinearLayout top_bar, Message msg) {
        // A message without params is ignored and the bar is left unchanged.
        JSONObject object = msg.params;
        if (object == null)
            return;
        String id = object.optString("id", "");
        String strText = object.optString("text");
        String tag = object.optString("tag");
        // The bar is cleared first, so each addIcon replaces whatever icons were there and the bar
        // holds one view afterwards.
        top_bar.removeAllViews();
        TextView textView = new TextView(top_bar.getContext());
        // optString gives an empty string for a missing tag, which like any unknown tag maps to 0,
        // so the view shows no drawable.
        int drawableID = getDrawableIDByTag(tag);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableID, 0, 0, 0);
        textView.setTextSize(14);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        textView.setTextColor(top_bar.getContext().getResources().getColor(R.color.black));
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin =
                DensityUtil.dip2px(top_bar.getContext(), 10f);
        top_bar.addView(textView, layoutParams);
        // Without an id the view gets no tag and removeIcon can never match it.
        if (!TextUtils.isEmpty(id))
            textView.setTag(id);
        if (!TextUtils.isEmpty(strText)) {
            textView.setText(strText);
        }
        // The callback id is copied now so the click handler answers the call that created this
        // icon.
        final String callBackId = msg.callbackId;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The click response is {"error":"0","data":{}} built by JSONUtil.
                bridgeOperator.onJSNotify(callBackId, JSONUtil.parseJSONResponse(0, "{}"));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 根据tag值获取图标
     * @param tag
     * @return
     */
    private int getDrawableIDByTag(String tag) {
        int drawable = 0;
        // search and scan share one icon; unmatched tags return 0.
        switch (tag) {
            case "close":
                drawable = R.drawable.ic_close;
                break;
            case "share":
                drawable = R.drawable.ic_share;
                break;
            case "collection":
                drawable = R.drawable.ic_detail_uncollect;
                break;
            case "collected":
                drawable = R.drawable.ic_detail_collected;
                break;
            case "more":
                drawable = R.drawable.icon_add;
                break;
            case "location":
                drawable = R.drawable.ic_location;
                break;
            case "arrowdown_red":
                drawable = R.drawable.ic_sort_selected_normal;
                break;
            case "close_2":
                drawable = R.drawable.ic_dialog_close;
                break;
            case "search":
            case "scan":
                drawable = R.drawable.ic_main_search;
                break;
            case "delete":
                drawable = R.drawable.ic_delete;
                break;
            default:
                break;
        }
        return drawable;
    }

    /**
     * 根据id移除tag
     * @param top_bar
     * @param msg
     */
    private void removeIcon(LinearLayout top_bar, Message msg) {
        String id = msg.params.optString("id");
        // An empty or missing id removes nothing.
        if (TextUtils.isEmpty(id))
            return;
        for (int i = 0, len = top_bar.getChildCount(); i < len; i++) {
            View childAt = top_bar.getChildAt(i);
            // Views are matched by the string form of their tag, as set in addIcon.
            if (childAt.getTag() != null && id.equals(childAt.getTag().toString())) {
                top_bar.removeView(childAt);
            }
        }
    }

}
