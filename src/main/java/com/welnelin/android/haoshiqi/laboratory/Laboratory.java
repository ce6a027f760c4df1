/*
 * Reads the lab switches and values through OptionalManager, each getter pairing one OptionalConst
 * key with its own fallback, so callers get a usable answer even before OptionalManager.init has
 * run or when nothing is stored. The lab preference screen in OptionalActivity binds to the same
 * keys.
 */
package com.welnelin.android.haoshiqi.laboratory;

public class Laboratory {
    /**
     * Fallback proxy description, a small JSON object with type, host and port; getNetProxyInfo
     * returns it whenever no non-empty value is stored.
     */
    public static final String NETWORK_PROXY_INFO = "{\n" +
            "\"type\":\"http\",\n" +
            "\"host\":\"10.0.0.130\",\n" +
            "\"port\":8888\n" +
            "}";

    public static boolean isHybridEnable() {
        return OptionalManager.getBoolean(OptionalConst.KEY_HYBRID_ENABLE, true);
    }

    public static String getLogLevel() {
        return OptionalManager.getString(OptionalConst.KEY_PRINT_LOG_LEVEL, "DEFAULT");
    }

    public static boolean isNetProxyEnable() {
        return OptionalManager.getBoolean(OptionalConst.KEY_NETWORK_PROXY_ENABLE, false);
    }

    public static String getNetProxyInfo() {
        return OptionalManager.getString(OptionalConst.KEY_NETWORK_PROXY_INFO, NETWORK_PROXY_INFO);
    }

    public static boolean isBugTagsEnable() {
        return OptionalManager.getBoolean(OptionalConst.KEY_BUG_TAGS_ENABLE, true);
    }


    public static boolean isWebViewDebugEnable() {
        return OptionalManager.getBoolean(OptionalConst.KEY_WEB_VIEW_DEBUG_ENABLE, false);
    }

    public static boolean isWebViewConsoleEnable() {
        return OptionalManager.getBoolean(OptionalConst.KEY_WEB_VIEW_CONSOLE_ENABLE, false);
    }

    public static boolean isWebViewAutoDestroy() {
        return OptionalManager.getBoolean(OptionalConst.KEY_WEB_VIEW_AUTO_DESTROY, false);
    }

    /**
     * Kept as a string, and the lab screen shows it followed by a minutes suffix.
     */
    public static String getAutoDestroyTime() {
        return OptionalManager.getString(OptionalConst.KEY_WEB_VIEW_AUTO_DESTROY_TIME, "1");
    }
}
