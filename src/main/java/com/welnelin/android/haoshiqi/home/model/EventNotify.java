/*
 * Serializable event notice filled by Gson. Only the activity id comes from a snake_case key; text
 * and thumbnail bind by their field names.
 */
package com.welnelin.android.haoshiqi.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description 事件通知
 */
public class EventNotify implements Serializable {
    /**
     * Kept as a String here, unlike the int pin activity id in NewRecProduct.
     */
    @SerializedName("pin_activities_id")
    public String pinActivitiesId;
    public String text;
    public String thumbnail;

    public String getPinActivitiesId() {
        return pinActivitiesId;
    }

    public String getText() {
        return text;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setPinActivitiesId(String pinActivitiesId) {
        this.pinActivitiesId = pinActivitiesId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
