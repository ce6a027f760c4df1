/*
 * Gson model of the latest app release, with helpers that clean up the release note and check
 * whether a saved record of the same version is under three days old.
 */
package com.welnelin.android.haoshiqi.model;

import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.google.gson.annotations.SerializedName;

public class VersionInfo {

    public long timeStamp;

    @SerializedName("android_latest_release")
    public String versionName;

    @SerializedName("android_release_note")
    public String releaseNote;

    @SerializedName("android_download_url")
    public String apkUrl;

    @SerializedName("android_package_size")
    public String packageSize;

    @SerializedName("needUpgrade")
    public boolean needUpdate;

    @SerializedName("forcedUpgrade")
    public boolean forcedUpdate;//是否强制更新
    /**
     * 处理换行符
     */
    public String getReleaseNote() {
        // Replaces the literal text backslash-r backslash-n with a real newline; releaseNote must
        // not be null.
        return releaseNote.replace("\\r\\n", "\n");
    }

    /**
     * 是否3天内已经更新过了
     *
     * @param versionInfo
     */
    public boolean isIn3Day(VersionInfo versionInfo) {
        if (!versionName.equals(versionInfo.versionName)) {
            return false;
        }

        // A different version name returns false before this point. The difference is counted in
        // seconds: 200000 / 86400 = 2 days, under 3, so true; 259200 or more gives false.
        long time = ServerTimeUtils.getServerTime() - versionInfo.timeStamp;
        long hour = 60 * 60;
        return time / (24 * hour) < 3;
    }
}
