/*
 * Public static settings read at the moment of use: appId goes into reports and headers, appKey
 * and uploadUrl are used by the uploader.
 */
package cn.zenbedex.bugly.config;

/**
 * The crash reporter's settings. Reports are sent to uploadUrl when one is set.
 */
public class BuglyConfig {
    public static String appId;
    public static String appKey;
    public static boolean debug;
    public static String uploadUrl;
}
