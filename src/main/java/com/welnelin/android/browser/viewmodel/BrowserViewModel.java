/*
 * Holds the outgoing side of a JavaScript bridge. Page lifecycle and system events are mapped
 * through EventHelper to callback ids that the page supplied, and each result is wrapped in a
 * MessageResult and posted to resultLiveData for the observing screen to deliver. Incoming bridge
 * calls enter handleEvent, which either answers "invoke_" methods at once or hands the event to
 * EventHelper. Menus are built by DynamicMenuHelper from the same Message data. Both helpers are
 * created once in the constructor and shared by every method.
 */
package com.welnelin.android.browser.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.helper.BrowserNotifyEvent;
import com.welnelin.android.browser.helper.DynamicMenuHelper;
import com.welnelin.android.browser.helper.EventHelper;
import com.welnelin.android.browser.model.MessageResult;
import com.welnelin.android.browser.widget.BrowserToolbar;

import java.util.ArrayList;

import timber.log.Timber;

public class BrowserViewModel extends AndroidViewModel {
    /**
     * js调用方法回调值
     */
    public MutableLiveData<MessageResult> resultLiveData = new MutableLiveData<>();
    public EventHelper eventHelper;
    public DynamicMenuHelper menuHelper;

    public BrowserViewModel(@NonNull Application application) {
        super(application);
        menuHelper = new DynamicMenuHelper();
        eventHelper = new EventHelper();
    }

    public MutableLiveData<MessageResult> getResultLiveData() {
        return resultLiveData;
    }

    /**
     * Returns true only when the page has a callback id for "back", telling the caller the page
     * took the press; with no id nothing is posted and false is returned.
     */
    public boolean dispatchBack() {
        String callbackId = resolveEventId("back");
        if (!TextUtils.isEmpty(callbackId)) {
            postStatus(callbackId, "success");
            return true;
        }
        return false;
    }

    /**
     * Unlike back and pullRefresh, page show and hide return nothing: they notify the page if it
     * listens and never change what the caller does.
     */
    public void dispatchPageHide() {
        String callbackId = resolveEventId("pageHide");
        if (!TextUtils.isEmpty(callbackId)) {
            postStatus(callbackId, "success");
        }
    }

    /**
     * Same contract as dispatchBack: true means a "pullRefresh" callback id existed and success
     * was posted to it.
     */
    public boolean dispatchPullRefresh() {
        String callbackId = resolveEventId("pullRefresh");
        if (!TextUtils.isEmpty(callbackId)) {
            postStatus(callbackId, "success");
            return true;
        }
        return false;
    }

    public void dispatchPageShow() {
        String callbackId = resolveEventId("pageShow");
        if (!TextUtils.isEmpty(callbackId)) {
            postStatus(callbackId, "success");
        }
    }

    public void handleEvent(String event, Message data) {
        Timber.d("handle event: %s", event);
        // Events prefixed "invoke_" are answered directly. The 7-character prefix is stripped, so
        // "invoke_share" gives methodName "share" and payload {"name":"share"}, and the result
        // goes to the id postEventResult resolves for that name.
        if (event.startsWith("invoke_")) {
            String methodName = event.substring(7, event.length());
            String payload = String.format("{\"name\":\"%s\"}", methodName);
            postEventResult(methodName, "success", payload);
        } else {
            eventHelper.handleEvent(event, data);
        }
    }

    /**
     * 抛出事件处理结果到Activity
     *
     * @param eventId js 事件id
     * @param status  状态
     * @param payload 结果
     */
    public void postEventResult(String eventId, String status, String payload) {
        // The argument is an event name that is swapped here for its resolved id;
        // postCallbackResult is the variant for ids that are already resolved.
        eventId = eventHelper.getEvent(eventId);
        Timber.d("eventId: %s, status: %s, payload: %s", eventId, status, payload);
        resultLiveData.postValue(MessageResult.create(eventId, status, payload));
    }

    public String resolveEventId(String event) {
        return eventHelper.getEvent(event);
    }

    public void postCallbackResult(String callbackId, String status, String payload) {
        Timber.d("callbackId: %s, status: %s, payload: %s", callbackId, status, payload);
        resultLiveData.postValue(MessageResult.create(callbackId, status, payload));
    }


    /**
     * Posts with a null payload; the dispatch methods use it when they only report success.
     */
    public void postStatus(String callbackId, String status) {
        postCallbackResult(callbackId, status, null);
    }

    /**
     * Passes the Application context, not an Activity, to the menu helper.
     */
    public ArrayList<BrowserToolbar.MenuEntity> buildMenu(Message data, String url, int currentIndex) {
        return menuHelper.buildMenu(getApplication(), data, url, currentIndex);
    }

    public void onNotifyEvent(BrowserNotifyEvent notifyEvent) {
        // Notify ids -201 and -202 both report as "loginStatusChanged", and -203 reports as
        // "locationChanged"; any other id is ignored. The event's "payload" string, with null as
        // the fallback, is forwarded only when the page has a callback id for that name.
        switch (notifyEvent.getEventId()) {
            case -202:
            case -201: {
                String callbackId = resolveEventId("loginStatusChanged");
                if (!TextUtils.isEmpty(callbackId)) {
                    postCallbackResult(callbackId, "success",
                            notifyEvent.getString("payload",null));
                }
                break;
            }
            case -203:{
                String callbackId = resolveEventId("locationChanged");
                if (!TextUtils.isEmpty(callbackId)) {
                    postCallbackResult(callbackId, "success",
                            notifyEvent.getString("payload",null));
                }
                break;
            }
        }
    }
}
