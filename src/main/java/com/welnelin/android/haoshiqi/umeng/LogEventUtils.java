/*
 * Records user actions as analytics events by wrapping one value in a single-entry map per event.
 * The banner and hot-word events go through LogDataUtils.addEventLog. The category event goes to
 * MobclickAgent using the application instance as context.
 */
package com.welnelin.android.haoshiqi.umeng;

import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.common.report.LogDataUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 埋点统计
 */

public class LogEventUtils {
    /**
     * 首页顶部banner点击
     * @param bannerId banner 的 id
     */
    public static void homeBannerClick(String bannerId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("banner_id", bannerId);
        LogDataUtils.addEventLog("home_banner", map);
    }

    /**
     * 分类item点击
     * @param category 分类名称
     */
    public static void categoryClick(String category) {
        HashMap<String, String> map = new HashMap<>();
        // The key here is a Chinese literal, not an English identifier like the other events use.
        map.put("分类名", category);
        // Unlike the other two methods, this event is sent only to Umeng, not to LogDataUtils.
        MobclickAgent.onEvent(DWDApplication.getInstance(), "fenlei", map);
    }

    /**
     * 搜索热词
     * @param hotWord 热词
     */
    public static void searchHotWords(String hotWord) {
        HashMap<String, String> map = new HashMap<>();
        map.put("搜索热词", hotWord);
        LogDataUtils.addEventLog("searchpage_hotwords", map);
    }
}
