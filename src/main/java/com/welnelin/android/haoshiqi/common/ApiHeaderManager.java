/*
 * Builds the headers attached to every API request: tracking page ids, device and OS details,
 * login and location data, app channel, network type, screen size and a flow tag from the local
 * config. ApiManager hands an instance to each ApiTask as its header provider. getHeaders rebuilds
 * the map on every call, so the timestamp and the current page id reflect the moment the request
 * is made.
 */
package com.welnelin.android.haoshiqi.common;

import android.os.Build;
import android.text.TextUtils;

import com.welnelin.android.api.IHeaderProvider;
import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.UuidHelper;
import com.welnelin.android.haoshiqi.location.LocationUtils;
import com.welnelin.android.haoshiqi.model.City;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.User;

import java.util.HashMap;

public class ApiHeaderManager implements IHeaderProvider {

    private HashMap<String, String> getDefaultHeader(String url) {
        HashMap<String, String> headers = new HashMap<>();
        // The header name comes from the tracker rather than a literal; it pairs with pre_spm so
        // both the current and the previous page id are sent.
        headers.put(Tracker.getTrackKey(), TrackSPM.getCurrentSpm());
        headers.put("pre_spm", TrackSPM.getPreviousSpm());

        headers.put("terminal", "android");
        headers.put("device", Build.MODEL);

        // uuid is sent only for a logged-in user, while token below is put whether or not anyone
        // is logged in.
        User user = User.getLoginUser();
        if (user != null) {
            headers.put("uuid", String.valueOf(user.id));
        }

        headers.put("token", User.getToken());
        headers.put("location", LocationUtils.getLocation());
        City city = LocationUtils.getSelectedCity();
        // zoneId carries the selected city's province id, and it is left out when no city is
        // selected.
        if (city != null) {
            headers.put("zoneId", String.valueOf(city.provinceId));
        }

        DWDApplication context = DWDApplication.getInstance();
        headers.put("v", "5.1.27");
        headers.put("udid", UuidHelper.getUuid(context));
        // Seconds, not milliseconds: for example 12345678 ms becomes 12345.
        headers.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        headers.put("channel", PhoneUtils.getChannelName(context));
        headers.put("net", PhoneUtils.getNetworkType());

        int phoneWidth = PhoneUtils.getPhoneWidth(context);
        int phoneHeight = PhoneUtils.getPhoneHeight(context);

        headers.put("swidth", String.valueOf(phoneWidth));
        headers.put("sheight", String.valueOf(DipUtil.px2dip(context, phoneHeight)));

        headers.put("osVersion", Build.VERSION.RELEASE);
        headers.put("statId", "000000000000000");
        Config config = Config.getLocalConfig();
        // user_flow is left out rather than sent empty when there is no local config or its value
        // is blank.
        if (config != null && !TextUtils.isEmpty(config.userFlow)) {
            headers.put("user_flow", config.userFlow);
        }
        return headers;
    }

    @Override
    public HashMap<String, String> getHeaders(String path) {
        return getDefaultHeader(path);
    }
}
