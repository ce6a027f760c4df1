/*
 * Keeps app-wide server data in a singleton created on first use. getInitConfig runs a
 * ConfigRequest whose success callback saves the config and posts an event. getServiceConfig fills
 * the bulletin list through ApiManager, and the hot search list is set from outside. Until a fetch
 * succeeds the getters return null, and a failed fetch leaves the previous value in place.
 */
package com.welnelin.android.haoshiqi;

import android.content.Context;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.apirequest.ConfigRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.model.Bulletin;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.HotSearch;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app loads from the server once per run and keeps for every screen: the init config
 * (saved, then announced with NotifyEvent NOTIFY_CONFIG_CHANGED), the service config's
 * bulletins, and the hot search words.
 */
public class AppStateManager {

    /**
     * volatile so that the double-checked locking in getInstance never exposes an instance before
     * its constructor has finished.
     */
    private static volatile AppStateManager instance;

    private List<Bulletin> bulletinList;
    private List<HotSearch> hotTagList;
    private ConfigRequest configRequest;

    private AppStateManager() {
    }

    public static AppStateManager getInstance() {
        if (instance == null) {
            synchronized (AppStateManager.class) {
                if (instance == null) {
                    instance = new AppStateManager();
                }
            }
        }
        return instance;
    }

    public void getInitConfig() {
        // Uses the application instance, which is null until the application's onCreate has run.
        getInitConfig(DWDApplication.getInstance());
    }

    /**
     * Fetches the init config; a new one is saved and announced. A failure keeps the saved one.
     */
    public void getInitConfig(Context context) {
        // Only one config request is kept: the previous one is cancelled before a new one is
        // stored.
        if (configRequest != null) {
            configRequest.cancelRequest();
        }
        configRequest = new ConfigRequest(new DataCallback<Envelope<Config>>() {
            @Override
            public void onSuccess(Envelope<Config> envelope) {
                if (envelope.isSuccess(true)) {
                    Config config = envelope.data;
                    // Saved before the event is posted, so subscribers that read the config see
                    // the new values.
                    config.saveConfig();
                    Config.setInitConfigData(config.toString());
                    EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_CONFIG_CHANGED));
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        configRequest.doRequest(null);
    }

    /**
     * Fetches the service config: the bulletins shown on the order pages.
     */
    public void getServiceConfig() {
        ApiManager.get("/common/serviceconfig", new ApiResultListener<ServiceConfig>() {
            @Override
            public void onResult(ApiResult<ServiceConfig> result) {
                // A failed call or an empty payload leaves the previous bulletin list in place.
                if (result.isSuccess() && result.payload != null) {
                    bulletinList = result.payload.bulletinList;
                }
            }
        }, ServiceConfig.class, AppStateManager.class.getSimpleName());
    }

    public List<Bulletin> getBulletinList() {
        return bulletinList;
    }

    public List<HotSearch> getHotTagList() {
        return hotTagList;
    }

    public void setHotTagList(List<HotSearch> hotTagList) {
        // Stores a copy, so later changes to the caller's list do not reach it. getHotTagList
        // hands out the stored list itself.
        this.hotTagList = hotTagList == null ? null : new ArrayList<>(hotTagList);
    }

    /**
     * Reply of /common/serviceconfig.
     */
    public static class ServiceConfig {
        public List<Bulletin> bulletinList;
    }
}
