/*
 * Acts as a pass-through activity for opened links and push notifications. It takes a URI from the
 * intent data or from a url extra, records push-open analytics and tracking parameters, then
 * forwards the link and always finishes itself. Tracking runs in its own try block, so a failure
 * there still lets startTargetApp run. startTargetApp either jumps inside a running MainActivity
 * or stores the link and restarts from SplashActivity.
 */
package com.welnelin.android.haoshiqi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.haoshiqi.base.ui.activity.UmengActivity;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.TrackerImpl;
import com.welnelin.android.haoshiqi.main.view.MainActivity;
import com.welnelin.android.haoshiqi.model.push.Receipt;
import com.welnelin.android.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class SchemaActivity extends UmengActivity {

    public static final String TAG = SchemaActivity.class.getSimpleName();
    public static final String TAG_CATEGORY_NAME = "categoryName";
    public static final String TAG_SEARCH_TAG = "searchTag";
    public static final String TAG_SKU_ID = "skuId";
    public static final String HYBRID_PAGE_FROM = "hybrid_page_from";
    public static final int FROM_PAGE_START = 0;
    public static final int FROM_URL_LOADING = 1;
    public static final String HYBRID_PAGE_PARAMS = "hybrid_page_params";

    public static final String TAG_ACTIVITY_ID = "activityId";

    public boolean ispush;
    public int online; //区分在线（0）/ 离线（1）推送信息
    public Receipt receipt;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Uri data = getIntent().getData();
            // Callers that cannot set intent data may pass the link as a url extra instead; an
            // empty extra leaves data null.
            if (data == null) {
                String url = getIntent().getStringExtra("url");
                Timber.d("=========url=%s", url);
                if (!TextUtils.isEmpty(url)) {
                    data = Uri.parse(url);
                }
            }
            if (data == null) {
                // With no link, startTargetApp gets null and so always goes through
                // SplashActivity; the finally block still finishes this activity.
                startTargetApp(null);
                return;
            } else {
                try {
                    // push opened with receipt extras
                    ispush = getIntent().getBooleanExtra("ispush", false);
                    // Receipt-based push opens build the event from the parcelable receipt. Empty
                    // text fields are stored as empty strings, so every key is present.
                    if (ispush) {
                        this.online = getIntent().getIntExtra("online", 0);
                        this.receipt = getIntent().getParcelableExtra("receipt");
                        String content = getIntent().getStringExtra("content");
                        String title = getIntent().getStringExtra("title");
                        Map<String, Object> properties = new HashMap<>();
                        properties.put("$sf_msg_title", TextUtils.isEmpty(title) ? "" : title);
                        properties.put("$sf_msg_content", TextUtils.isEmpty(content) ? "" : content);
                        properties.put("$sf_link_url", data.toString());
                        properties.put("$sf_plan_id", TextUtils.isEmpty(receipt.sfPlanId) ? "" : receipt.sfPlanId);
                        // The audience id is stored as is, without the empty-string substitution
                        // used for the other receipt fields.
                        properties.put("$sf_audience_id", receipt.sfAudienceId);
                        properties.put("$sf_plan_strategy_id", TextUtils.isEmpty(receipt.sfPlanStrategyId) ? "" : receipt.sfPlanStrategyId);
                        properties.put("$sf_plan_type", TextUtils.isEmpty(receipt.sfPlanType) ? "" : receipt.sfPlanType);
                        properties.put("$sf_strategy_unit_id", TextUtils.isEmpty(receipt.sfStrategyUnitId) ? "" : receipt.sfStrategyUnitId);
                        properties.put("option_type", "前往");
                        String push_click;
                        // Matches the field comment: an online value of 1 labels the click as
                        // offline, and any other value, including the default 0, labels it online.
                        if (online == 1) {
                            push_click = "离线";
                            properties.put("push_click", push_click);
                        } else {
                            push_click = "在线";
                            properties.put("push_click", push_click);
                        }
                        Timber.d("APPOPENNOTIFICATION==%s", properties);
                        TrackEvent.Builder builder = TrackEvent.track();
                        builder.value(properties);
                        TrackEvent build = builder.build();
                        Tracker.trackAction("AppOpenNotification", build);
                    }

                    // push opened via the receive-message action
                    String action = getIntent().getAction();
                    // A second push path reads the plan fields from a JSON string extra and always
                    // labels the click offline. If both this action and ispush are present, two
                    // AppOpenNotification events are sent.
                    if ("com.welnelin.haoshiqi.push.RECEIVE_MESSAGE".equals(action)) {
                        String content = getIntent().getStringExtra("content");
                        String title = getIntent().getStringExtra("title");
                        String sf_receipt_properties = getIntent().getStringExtra("sf_receipt_properties");
                        // A missing or malformed extra, or a missing key in the getString and
                        // getInt calls below, throws out of the tracking block. The SPM and UTM
                        // steps after it are then skipped as well.
                        JSONObject jsonObject = new JSONObject(sf_receipt_properties);
                        Map<String, Object> properties = new HashMap<>();
                        properties.put("$sf_msg_title", TextUtils.isEmpty(title) ? "" : title);
                        properties.put("$sf_msg_content", TextUtils.isEmpty(content) ? "" : content);
                        properties.put("$sf_link_url", data.toString());
                        properties.put("$sf_plan_id", TextUtils.isEmpty(jsonObject.getString("sf_plan_id")) ? "" : jsonObject.get("sf_plan_id"));
                        properties.put("$sf_audience_id", jsonObject.getInt("sf_audience_id"));
                        properties.put("$sf_plan_strategy_id", TextUtils.isEmpty(jsonObject.getString("sf_plan_strategy_id")) ? "" : jsonObject.getString("sf_plan_strategy_id"));
                        properties.put("$sf_plan_type", TextUtils.isEmpty(jsonObject.getString("sf_plan_type")) ? "" : jsonObject.getString("sf_plan_type"));
                        properties.put("$sf_strategy_unit_id", null == jsonObject.getString("sf_strategy_unit_id") ? "" : jsonObject.getString("sf_strategy_unit_id"));
                        properties.put("option_type", "前往");
                        String push_click = "离线";
                        properties.put("push_click", push_click);
                        TrackEvent.Builder builder = TrackEvent.track();
                        builder.value(properties);
                        TrackEvent build = builder.build();
                        Tracker.trackAction("AppOpenNotification", build);
                    }

                    // track scheme
                    String trackingSpmKey = data.getQueryParameter(Tracker.getTrackKey());
                    Log.info(TAG, "open app schema: " + trackingSpmKey);

                    // initialize spm
                    TrackSPM trackSPM = TrackSPM.parse(trackingSpmKey);
                    // An empty parse result keeps whatever SPM was already current instead of
                    // overwriting it.
                    if (!trackSPM.isEmpty()) TrackSPM.setCurrent(trackSPM);

                    // initialize UTM
                    TrackerImpl.parseUTMParams(data);
                } catch (Throwable ignored) {
                    // tracking failures do not stop the jump
                }

                // These calls run outside the tracking try block, so route and area are cleared
                // before every forwarded jump, even when tracking failed.
                TrackSPM.clearRoute();
                TrackSPM.clearArea();
                startTargetApp(data.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Finishing in finally closes this activity in every case, including after an
            // exception, so it does not remain open.
            finish();
        }
    }

    /**
     * Jumps in place only when MainActivity is active and a link exists. Otherwise the link,
     * possibly null, is stored in DWDApplication.schemeUrl, and SplashActivity starts in a new
     * task that clears the old one. For example, a null link while MainActivity is active still
     * restarts through SplashActivity.
     */
    private void startTargetApp(String schemeUrl) {
        if (MainActivity.isActive && !TextUtils.isEmpty(schemeUrl)) {
            JumpService.jump(schemeUrl);
        } else {
            DWDApplication.schemeUrl = schemeUrl;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClass(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

}
