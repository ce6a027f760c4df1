package com.welnelin.android.haoshiqi.bridge.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.welnelin.android.component.ComponentManager;
import com.welnelin.android.log.Log;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 获取目标物料包的页面信息
 *
 */
public class SchemaParser {
    private static final String TAG = SchemaParser.class.getSimpleName();
    private static final String URL = "url";
    private static final String SCHEME = "haoshiqi";
    private static final String HOST_HYBRID_URL = "hybridurl";
    private static final String HOST_HYBRID = "hybrid";
    private static final String COMP_ID = "compid";
    private static final String COMP_PAGE = "comppage";

    public static String[] getPageInfo(String pageSchema) {
        // The array holds packageID, filePath and pageName in that order; fields a branch does not
        // assign stay empty strings.
        String[] rs = new String[3];
        String packageID = ""; // 压缩包内的包名
        String filePath = ""; // 压缩包内的文件路径, 不含host
        String pageName = ""; // 页面名

        // Empty input returns null rather than the array, so callers must check for null.
        if (TextUtils.isEmpty(pageSchema)) {
            Log.warn(TAG, "schema is empty");
            return null;
        }
        Uri uri = Uri.parse(pageSchema);
        switch (uri.getScheme() == null ? "" : uri.getScheme()) {
            case SCHEME:
                switch (uri.getHost() == null ? "" : uri.getHost()) {
                    case HOST_HYBRID_URL:
                        try {
                            String fragment = uri.getFragment();
                            // A fragment without "?" is the page name as a whole.
                            if (!TextUtils.isEmpty(fragment)) // 去除参数
                                pageName = fragment.indexOf("?") < 0 ? fragment : fragment.substring(0, fragment.indexOf("?"));
                            String uriString = uri.toString();
                            // The path is taken as raw text after the first url=, so it is not
                            // URL-decoded and keeps any fragment.
                            filePath = uri.toString()
                                    .substring(uriString.indexOf(URL + "=") + (URL + "=").length());
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // If slicing fails, the decoded url query value is used instead.
                            filePath = uri.getQueryParameter(URL);
                        }
                        break;
                    case HOST_HYBRID:
                        // Either value is null when its key is absent from the query.
                        packageID = uri.getQueryParameter(COMP_ID);
                        pageName = uri.getQueryParameter(COMP_PAGE);
                        ComponentManager componentManager =
                                ComponentManager.getInstance();
                        String file = "";
                        if (componentManager != null)
                            file = componentManager.getPageUrl(packageID, pageName);
                        String queryString = getQueryString(uri);
                        Log.info(TAG, "package:" + packageID + ", pageName:" + pageName + ", file:" + file);
                        filePath = file + "?" + queryString;
                        break;
                    default:
                        Log.warn(TAG, "unknown host. schema: " + pageSchema);
                        break;
                }
                break;
            case "http":
            case "https":
                // 网页地址原样返回
                filePath = pageSchema;
                break;
            // Unknown schemes are logged and all three fields stay empty.
            default:
                Log.warn(TAG, "unknown scheme. scheme: " + pageSchema);
                break;
        }
        rs[0] = packageID;
        rs[1] = filePath;
        rs[2] = pageName;
        return rs;
    }

    /**
     * 获取pageSchema问号后的部分, 去除包名和包页面
     * @param uri
     * @return
     */
    private static String getQueryString(Uri uri) {
        // The query's parts are kept as written, so encoded values stay encoded.
        String query = uri.getEncodedQuery();
        StringBuilder sb = new StringBuilder();
        // A schema with no query yields an empty string.
        for (String part : query == null ? new String[0] : query.split("&")) {
            // Keys are decoded before comparing, so an encoded comp%69d is still excluded.
            String key = Uri.decode(part.split("=")[0]);
            if (key.equals(COMP_ID) || key.equals(COMP_PAGE)) // 排除包信息
                continue;
            sb.append(part).append("&");
        }
        // Drops the trailing &, e.g. a=1&b=2& becomes a=1&b=2.
        if (sb.length() > 0) {
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
        }
        return sb.toString();
    }

    /**
     * 从物料包页面Schema中解析pageParam参数
     * @param pageSchema 页面Schema字符串
     * @return pageParam 页面参数
     */
    public static String getPageParamsFromSchema(String pageSchema) {
        // Returned as is for empty input, unknown schemes and hybridurl schemas.
        String pageParams = "{}"; // 页面页面启动参数

        if (TextUtils.isEmpty(pageSchema)) {
            Log.warn(TAG, "schema is empty");
            return pageParams;
        }
        Uri uri = Uri.parse(pageSchema);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme();
        String host = uri.getHost() == null ? "" : uri.getHost();
        switch (scheme) {
            case SCHEME:
                switch (host) {
                    case HOST_HYBRID_URL:
                        Log.warn(TAG, "Can't get page params from this schema.");
                        break;
                    case HOST_HYBRID:
                        // 获取页面参数
                        pageParams = getPageParams(uri);
                        break;
                    default:
                        Log.warn(TAG, "unknown host.");
                        break;
                }
                break;
            default:
                Log.warn(TAG, "unknown scheme.");
                break;
        }
        Log.info(TAG, "page params： " + pageParams);

        return pageParams;
    }


    /**
     * 从物料包schema中获取页面参数
     * @param uri
     * @return
     */
    private static String getPageParams(Uri uri) {
        Set<String> names = uri.getQueryParameterNames();
        Map<String, String> paramsMap = new HashMap<>();
        // 过滤掉compid和comppage
        for (String key : names) {
            if (COMP_ID.equals(key)) {
                continue;
            }
            if (COMP_PAGE.equals(key)) {
                continue;
            }
            // getQueryParameter decodes the value and takes only the first for a repeated key, so
            // a=1&a=2 yields {"a":"1"}.
            paramsMap.put(key, uri.getQueryParameter(key));
        }
        // Gson serializes the HashMap, so key order in the JSON is not fixed; e.g. x=1&y=b gives
        // {"x":"1","y":"b"} in some order.
        return new Gson().toJson(paramsMap);
    }
}
