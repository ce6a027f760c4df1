/*
 * Holds one stage of a user task as Gson reads it from JSON, together with the list of events
 * counted toward that stage. Gson fills each field from the key named in its @SerializedName
 * annotation; stage and status have none, so they are read from keys with exactly those names. The
 * getters and setters read and write the same public fields, so a value assigned directly to a
 * field is what the getter later returns. Instances arrive inside the newStageList of
 * UserTaskModel.UserTaskList.
 */
package com.welnelin.android.haoshiqi.profile.usertask.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, so every object it holds must also be serializable; String, ArrayList
 * and the nested FinishEventList all are.
 */
public class NewStageList implements Serializable{

    /**
     * stage
     */
    public int stage;

    /**
     * status
     */
    public int status;

    /**
     * finish_end_time
     */
    @SerializedName("finish_end_time")
    public long finishEndTime;

    /**
     * stage_reward_icon
     */
    @SerializedName("stage_reward_icon")
    public String stageRewardIcon;
    /**
     * awardEventName
     */
    @SerializedName("award_event_name")
    public String awardEventName;
    /**
     * sendAward
     */
    @SerializedName("send_award")
    public int sendAward;

    /**
     * awardSendTime
     */
    @SerializedName("award_send_time")
    public long awardSendTime;

    /**
     * executeGuideLink
     */
    @SerializedName("execute_guide_link")
    public String executeGuideLink;

    /**
     * finish_event_list
     */
    @SerializedName("finish_event_list")
    public ArrayList<FinishEventList> finishEventList;

    /**
     * Each getter returns its field as is, with no copy and no check; a key missing from the JSON
     * leaves a String or list null and a number 0.
     */
    public String getAwardEventName() {
        return awardEventName;
    }

    public long getAwardSendTime() {
        return awardSendTime;
    }

    public String getExecuteGuideLink() {
        return executeGuideLink;
    }

    /**
     * finishEndTime and awardSendTime are longs here, while UserTaskList reads its own
     * finish_end_time into an int; a missing key gives 0, which looks the same as a real 0 from
     * the server.
     */
    public long getFinishEndTime() {
        return finishEndTime;
    }

    /**
     * Hands out the stored list itself, so callers that change it change this object; it is null
     * when finish_event_list was absent.
     */
    public ArrayList<FinishEventList> getFinishEventList() {
        return finishEventList;
    }

    public int getSendAward() {
        return sendAward;
    }

    public int getStage() {
        return stage;
    }

    public String getStageRewardIcon() {
        return stageRewardIcon;
    }

    public int getStatus() {
        return status;
    }

    public void setAwardEventName(String awardEventName) {
        this.awardEventName = awardEventName;
    }

    public void setAwardSendTime(long awardSendTime) {
        this.awardSendTime = awardSendTime;
    }

    public void setExecuteGuideLink(String executeGuideLink) {
        this.executeGuideLink = executeGuideLink;
    }

    public void setFinishEndTime(long finishEndTime) {
        this.finishEndTime = finishEndTime;
    }

    /**
     * Keeps the caller's list rather than a copy, so later edits to that list show through
     * getFinishEventList.
     */
    public void setFinishEventList(ArrayList<FinishEventList> finishEventList) {
        this.finishEventList = finishEventList;
    }

    public void setSendAward(int sendAward) {
        this.sendAward = sendAward;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setStageRewardIcon(String stageRewardIcon) {
        this.stageRewardIcon = stageRewardIcon;
    }

    public void setStatus(int status) {
        this.status = status;
    }



    /**
     * A non-static inner class: each instance holds a hidden reference to an enclosing
     * NewStageList, and Java serialization writes that enclosing object along with it. Gson maps
     * each entry of finish_event_list onto one of these.
     */
    public class FinishEventList implements Serializable{
        /**
         *  finish_event_id
         */
        @SerializedName("finish_event_id")
        public int finishEventId;

        /**
         * finish_event_name
         */
        @SerializedName("finish_event_name")
        public String finishEventName;

        /**
         * subStageTaskIcon
         */
        @SerializedName("sub_stage_task_icon")
        public String subStageTaskIcon;

        /**
         * finishNumber
         */
        @SerializedName("finish_number")
        public int finishNumber;

        /**
         * limitNumber
         */
        @SerializedName("limit_number")
        public int limitNumber;

        /**
         * showFinishEventType
         */
        @SerializedName("show_finish_event_type")
        public int showFinishEventType;

        /**
         * showFinishEventTypeText
         */
        @SerializedName("show_finish_event_type_text")
        public String showFinishEventTypeText;

        public int getFinishEventId() {
            return finishEventId;
        }

        public String getFinishEventName() {
            return finishEventName;
        }

        /**
         * finishNumber and limitNumber are two separate ints; nothing in this class compares them
         * or keeps one within the other, and either is 0 when its key is missing.
         */
        public int getFinishNumber() {
            return finishNumber;
        }

        public int getLimitNumber() {
            return limitNumber;
        }

        /**
         * showFinishEventType and showFinishEventTypeText are read independently; the class does
         * not derive the text from the number.
         */
        public int getShowFinishEventType() {
            return showFinishEventType;
        }

        public String getShowFinishEventTypeText() {
            return showFinishEventTypeText;
        }

        public String getSubStageTaskIcon() {
            return subStageTaskIcon;
        }

        public void setFinishEventId(int finishEventId) {
            this.finishEventId = finishEventId;
        }

        public void setFinishEventName(String finishEventName) {
            this.finishEventName = finishEventName;
        }

        public void setFinishNumber(int finishNumber) {
            this.finishNumber = finishNumber;
        }

        public void setLimitNumber(int limitNumber) {
            this.limitNumber = limitNumber;
        }

        public void setShowFinishEventType(int showFinishEventType) {
            this.showFinishEventType = showFinishEventType;
        }

        public void setShowFinishEventTypeText(String showFinishEventTypeText) {
            this.showFinishEventTypeText = showFinishEventTypeText;
        }

        /**
         * Like every setter here, it only assigns the field and accepts null.
         */
        public void setSubStageTaskIcon(String subStageTaskIcon) {
            this.subStageTaskIcon = subStageTaskIcon;
        }
    }
}
