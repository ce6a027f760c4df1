/*
 * Records the timing and outcome of one component download and turns them into a JSON action
 * object for reporting. Callers call start() when the download begins and then either markSuccess
 * or markFailure, which set the end time, before calling toJson.
 */
package com.welnelin.android.component.model;

import org.json.JSONObject;

/**
 * 下载度量
 */
public class CompDownSpeedInfo {
    private String componentId;
    private String componentVersion;
    private String url;
    private boolean success;
    private String detail;
    private long startTime;
    private long endTime;
    private long size;

    public CompDownSpeedInfo(String componentId, String componentVersion, String url) {
        this.componentId = componentId;
        this.componentVersion = componentVersion;
        this.url = url;
    }

    public void start() {
        this.startTime = System.currentTimeMillis();
    }

    public JSONObject toJson() {
        JSONObject action = new JSONObject();
        try {
            action.put("type", 1);
            action.put("actionId", "CompDownloadSpeed");
            action.put("actionExt", componentId);
            JSONObject note = new JSONObject();
            // runloop is the elapsed milliseconds, for example a start at 1000 and an end at 1450
            // gives 450; without start() the start time is 0 and the value equals the end
            // timestamp.
            note.put("runloop", this.endTime - this.startTime);
            note.put("compid", this.componentId);
            note.put("compv", this.componentVersion);
            note.put("url", this.url);
            note.put("success", success);
            note.put("detail", this.detail);
            note.put("assemblesuc", "");
            note.put("size", this.size);
            action.put("note", note);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return action;
    }

    public void markSuccess(long size) {
        this.endTime = System.currentTimeMillis();
        this.detail = "download success";
        this.success = true;
        this.size = size;
    }

    public void markFailure(String errorDetail) {
        this.endTime = System.currentTimeMillis();
        this.detail = errorDetail;
        this.success = false;
        this.size = 0;
    }
}
