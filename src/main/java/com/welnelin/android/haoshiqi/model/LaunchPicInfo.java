/*
 * Launch picture settings: how long the picture stays on screen, and an int flag for whether it
 * shows without Wi-Fi. Both are exposed through plain getters and setters.
 */
package com.welnelin.android.haoshiqi.model;

/**
 * 启动图配置信息
 */

public class LaunchPicInfo {

    //启动图停留时间
    public int displayTime;

    //无WiFi时是否显示
    public int noWifiDisplay;

    public int getDisplayTime() {
        return displayTime;
    }

    public int getNoWifiDisplay() {
        return noWifiDisplay;
    }

    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    public void setNoWifiDisplay(int noWifiDisplay) {
        this.noWifiDisplay = noWifiDisplay;
    }
}
