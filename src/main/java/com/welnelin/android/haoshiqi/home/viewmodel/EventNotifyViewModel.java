/*
 * Loads event notifications newer than the last check and remembers the check time in preferences.
 * Calling next() posts a parameter map to params. The switchMap turns each posted map into a
 * repository request, and the result comes out through data.
 */
package com.welnelin.android.haoshiqi.home.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.home.model.EventNotifyModel;
import com.welnelin.android.haoshiqi.home.repository.EventNotifyRepository;

import java.util.HashMap;

public class EventNotifyViewModel extends AndroidViewModel {
    public static final String LAST_NOTIFY_DATE = "LAST_NOTIFY_TIMESTAMP";

    public MutableLiveData<HashMap<String, String>> params = new MutableLiveData<>();

    public EventNotifyRepository repository;
    public LiveData<Resource<EventNotifyModel>> data;

    /**
     * After next() this holds the newly saved time, not the timestamp that was sent.
     */
    public long lastTimestamp;

    public EventNotifyViewModel(@NonNull Application application) {
        super(application);

        repository = EventNotifyRepository.getInstance();
        data = Transformations.switchMap(params, new Function<HashMap<String, String>, LiveData<Resource<EventNotifyModel>>>() {
            @Override
            public LiveData<Resource<EventNotifyModel>> apply(HashMap<String, String> input) {
                return repository.getNotifyList(input);
            }
        });
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public LiveData<Resource<EventNotifyModel>> getNotifyData() {
        return data;
    }

    public void next() {
        // The first call sends 0. For example, if 40 is stored and the clock reads 95000 ms, the
        // request sends 40, then 95 seconds is saved and kept for the next call.
        lastTimestamp = PreferenceUtils.getLong(LAST_NOTIFY_DATE, 0l);
        HashMap<String, String> map = new HashMap<>();
        map.put("lastTimestamp", String.valueOf(lastTimestamp));

        // postValue delivers on the main thread later, but the map is already built, so
        // overwriting lastTimestamp below does not change the request.
        params.postValue(map);

        lastTimestamp = System.currentTimeMillis() / 1000;
        PreferenceUtils.setLong(LAST_NOTIFY_DATE, lastTimestamp);
    }
}
