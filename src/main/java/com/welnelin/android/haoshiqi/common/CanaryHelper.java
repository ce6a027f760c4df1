/*
 * Keeps the app's remote routing configuration in memory: route mappings, outside-scheme mappings,
 * a domain white list and bottom navigation data. update first reloads each section from the
 * locally saved settings, then asks the /common/gateway endpoint for fresh data and applies each
 * section of the reply by its type. The white list starts with built-in domains, and isDomainWhite
 * and isAppPage use it to decide whether a url belongs to the app. The state lives in static
 * fields and shared objects, so every instance works on the same data.
 */
package com.welnelin.android.haoshiqi.common;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.base.network.ApiConfig;
import com.welnelin.android.haoshiqi.main.nav.NavigationManager;
import com.welnelin.android.haoshiqi.push.PushUtils;
import com.welnelin.haoshiqi.common.provider.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class CanaryHelper {
    public final static String KEY_ROUTE_MAPPED = "route";
    public final static String WEB_CONTAINER = "container";
    public final static String KEY_DOMAIN_LIST = "domain_list";
    public final static String KEY_NAVIGATION = "tabbar";
    public final static String KEY_OUTSIDE_SCHEME = "outside_scheme";
    public static volatile int mWebViewMode;
    /**
     * A shared, mutable list. It is filled with the built-in domains only while it is empty, and
     * initDomainWhiteListData replaces it as a whole.
     */
    public static final ArrayList<String> domainWhiteList = new ArrayList<String>();

    public static ArrayList<String> getDomainWhiteList(){
        // Defaults are added on any read that finds the list empty, so if an update leaves it
        // empty, the next read restores these four.
        if (domainWhiteList.isEmpty()) {
            domainWhiteList.add("company.example");
            domainWhiteList.add("shop.example");
            domainWhiteList.add("deals.example");
            domainWhiteList.add("market.example");
        }
        return domainWhiteList;
    }

    /**
     * Replaces the white list with the non-empty hosts of the white_list array. A missing or empty
     * array, or saved settings that cannot be read, leave the current list as it is.
     */
    private void initDomainWhiteListData(JSONObject jsonObject) {
        // Without data passed in, fall back to the locally saved settings
        if (jsonObject == null) {
            try {
                String data = Settings.getString(KEY_DOMAIN_LIST);
                jsonObject = TextUtils.isEmpty(data) ? null : new JSONObject(data);
            } catch (Throwable e) {
                return;
            }
        }
        if (jsonObject != null && jsonObject.length() > 0) {
            JSONArray whiteList = jsonObject.optJSONArray("white_list");
            if (whiteList != null && whiteList.length() > 0) {
                ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < whiteList.length(); i++) {
                    String host = whiteList.optString(i);
                    if (!TextUtils.isEmpty(host)) {
                        list.add(host);
                    }
                }
                // The list is cleared only after the new one is built. An array holding only empty
                // strings therefore empties the list, and getDomainWhiteList then falls back to
                // the defaults.
                domainWhiteList.clear();
                domainWhiteList.addAll(list);
            }
        }
    }

    /**
     * Unlike the route data, outside-scheme entries are added to RouteMapped.OutsideScheme without
     * clearing it first, so keys from earlier loads stay unless they are overwritten. The message
     * is set only when scheme_prefix has entries.
     */
    private void initOutsideSchemeData(JSONObject jsonObject) {
        if (jsonObject == null) {
            try {
                String data = Settings.getString(KEY_OUTSIDE_SCHEME);
                jsonObject = TextUtils.isEmpty(data) ? null : new JSONObject(data);
            } catch (Throwable e) {
                return;
            }
        }
        if (jsonObject != null && jsonObject.length() > 0) {
            String message = jsonObject.optString("message", "");
            JSONObject mappingObject = jsonObject.optJSONObject("scheme_prefix");
            if (mappingObject != null && mappingObject.length() > 0) {
                RouteMapped.OutsideScheme.setMessage(message);
                Iterator<String> iterator = mappingObject.keys();
                while (iterator.hasNext()) {
                    String imp = iterator.next();
                    // Entries with an empty key, or with an empty or missing value, are skipped.
                    if (TextUtils.isEmpty(imp)) {
                        continue;
                    }
                    String replace = mappingObject.optString(imp, null);
                    if (TextUtils.isEmpty(replace)) {
                        continue;
                    }
                    RouteMapped.OutsideScheme.put(imp, replace);
                }
            }
        }
    }

    private void initRouteData(JSONObject jsonObject) {
        if (jsonObject == null) {
            try {
                String data = Settings.getString(KEY_ROUTE_MAPPED);
                jsonObject = TextUtils.isEmpty(data) ? null : new JSONObject(data);
            } catch (Throwable e) {
                return;
            }
        }
        if (jsonObject != null && jsonObject.length() > 0) {
            // Any non-empty object clears the mapping, even one with no usable "mapped" entries,
            // and that leaves the mapping empty.
            RouteMapped.RouteMapping.clear();
            JSONObject mappingObject = jsonObject.optJSONObject("mapped");
            if (mappingObject != null && mappingObject.length() > 0) {
                Iterator<String> iterator = mappingObject.keys();
                while (iterator.hasNext()) {
                    String imp = iterator.next();
                    if (TextUtils.isEmpty(imp)) {
                        continue;
                    }
                    String replace = mappingObject.optString(imp, null);
                    if (TextUtils.isEmpty(replace)) {
                        continue;
                    }
                    RouteMapped.RouteMapping.put(imp, replace);
                }
            }
        }
    }

    /**
     * Matches the url's host against each white-listed domain. A null url, or one without a host
     * such as a relative path, is never white-listed.
     */
    public static boolean isDomainWhite(String url) {
        if(url == null) return false;

        String host = Uri.parse(url).getHost();
        if (host == null) return false;

        for (String domain : getDomainWhiteList()) {
            if (matchesDomain(host, domain)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The app's own pages, whose scripts may use the app's bridges: a white-listed domain, the
     * host of the api root, or a local (file) page of the app's components.
     */
    public static boolean isAppPage(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        // The api root host is compared exactly, so unlike the white list, its subdomains do not
        // count.
        return "file".equals(uri.getScheme()) || isDomainWhite(url)
                || TextUtils.equals(uri.getHost(), Uri.parse(ApiConfig.getApiRoot()).getHost());
    }

    /**
     * Case-insensitive match of the host to the domain or to any subdomain of it, ignoring a
     * leading dot on the domain. For shop.example, both shop.example and m.shop.example match, but
     * myshop.example does not, because a dot must come right before the domain.
     */
    private static boolean matchesDomain(String host, String domain) {
        if (TextUtils.isEmpty(domain)) return false;
        String h = host.toLowerCase(Locale.ROOT);
        String d = domain.toLowerCase(Locale.ROOT);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.isEmpty()) return false;
        return h.equals(d) || h.endsWith("." + d);
    }

    /**
     * 更新数据
     */
    private void updateConfigData() {
        // Saved settings are applied first, so the last known config is in place before any
        // gateway reply arrives, and even if none does.
        try {
            initRouteData(null);
            initOutsideSchemeData(null);
            initDomainWhiteListData(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<>();
        // On API 21 and up, all supported ABIs are joined with commas: arm64-v8a and armeabi-v7a
        // give "arm64-v8a,armeabi-v7a" once the trailing comma is cut. Older devices send the
        // single CPU_ABI.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (Build.SUPPORTED_ABIS != null)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String abi : Build.SUPPORTED_ABIS) {
                stringBuilder.append(abi).append(",");
            }
            // An empty ABI array leaves the builder empty, so no comma is removed and abi is sent
            // as an empty string.
            if (stringBuilder.length() > 1) {
                stringBuilder.setLength(stringBuilder.length() - 1);
            }
            params.put("abi", stringBuilder.toString());
        } else {
            params.put("abi", Build.CPU_ABI);
        }
        params.put("client_id", PushUtils.getClientId());
        // String.class keeps the payload as raw JSON text, which is parsed here by hand.
        ApiManager.get("/common/gateway", params, new ApiResultListener<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                if (result.isSuccess() && !TextUtils.isEmpty(result.payload)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.payload);
                        // Each object in domain_list goes through initDomainWhiteListData. Each
                        // one with entries replaces the whole list, so the last such object wins.
                        JSONArray domainArray = jsonObject.optJSONArray(KEY_DOMAIN_LIST);
                        if (domainArray != null && domainArray.length() > 0) {
                            for (int i = 0; i < domainArray.length(); i++) {
                                JSONObject domainObject = domainArray.optJSONObject(i);
                                if (domainObject != null) {
                                    initDomainWhiteListData(domainObject);
                                }
                            }
                        }
                        JSONArray array = jsonObject.optJSONArray("list");
                        if (array != null && array.length() > 0) {
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject itemObject = array.optJSONObject(i);
                                if (itemObject != null) {
                                    String type = itemObject.optString("type", "");
                                    // Sections are routed by their type field; unknown types are
                                    // only logged.
                                    switch (type) {
                                        case KEY_ROUTE_MAPPED:
                                            // 路由映射
                                            initRouteData(itemObject);
                                            break;
                                        case KEY_OUTSIDE_SCHEME:
                                            // 站外scheme
                                            initOutsideSchemeData(itemObject);
                                            break;
                                        case KEY_NAVIGATION:
                                            // 底部标签信息
                                            NavigationManager.getInstance().setNavData(itemObject.toString());
                                            break;
                                        default:
                                            // 暂不支持
                                            Timber.d("Unsupported type: %s", type);
                                            break;
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // A malformed reply is only printed, and any sections applied before the
                        // error stay in place.
                        e.printStackTrace();
                    }
                }
            }
        }, String.class, "");
    }

    /**
     * Entry point for callers. Exceptions thrown while the update is started are printed rather
     * than passed on.
     */
    public void update() {
        try {
            updateConfigData();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
