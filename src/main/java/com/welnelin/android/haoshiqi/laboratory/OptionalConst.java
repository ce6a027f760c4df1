/*
 * Holds the string keys shared by the lab preference screen, Laboratory's getters and
 * OptionalManager's stored values, plus the intent keys OptionalActivity reads to choose and
 * configure its content.
 */
package com.welnelin.android.haoshiqi.laboratory;

public class OptionalConst {
    // 系统信息
    public static final String KEY_SYSTEM_INFO = "key_system_info";
    // 混合开发
    public static final String KEY_HYBRID_ENABLE = "key_hybrid_enable";
    // 组件更新
    public static final String KEY_COMPONENT_UPDATE = "key_component_update";

    /**
     * Stored as a string; the screen shows DEFAULT until a level is set.
     */
    public static final String KEY_PRINT_LOG_LEVEL = "key_print_log_level";

    // 网络代理
    public static final String KEY_NETWORK_PROXY_ENABLE = "key_net_proxy_enable";

    public static final String KEY_NETWORK_PROXY_INFO = "key_net_proxy_info";

    // bug 标记
    public static final String KEY_BUG_TAGS_ENABLE = "key_bug_tags_enable";

    public static final String KEY_BUG_TAGS_BUBBLE = "key_bug_tags_bubble";


    // WEB Debug 开关
    public static final String KEY_WEB_VIEW_DEBUG_ENABLE = "key_web_view_debug_enable";

    // WEB Console 开关
    public static final String KEY_WEB_VIEW_CONSOLE_ENABLE = "key_web_view_console_enable";

    // WEB open url
    public static final String KEY_WEB_VIEW_OPEN_URL = "key_web_view_open_url";


    /**
     * Intent extra whose value picks the screen content in OptionalActivity.
     */
    public static final String ACTION_OPTIONAL_TYPE = "action.optional.type";

    /**
     * Intent extra forwarded unchanged into the lab fragment's arguments.
     */
    public static final String EXTRA_OPTIONAL_TYPE = "extra.optional.type";

    /**
     * 实验室
     */
    public static final String OPTIONAL_TYPE_LABORATORY = "laboratory";

    public static final String KEY_WEB_VIEW_AUTO_DESTROY = "key_web_view_auto_destroy";

    /**
     * Stored as a string number of minutes, with 1 as the fallback.
     */
    public static final String KEY_WEB_VIEW_AUTO_DESTROY_TIME = "key_web_view_auto_destroy_time";

    public static final String KEY_PING_DNS_IP = "key_ping_dns_ip";
}
