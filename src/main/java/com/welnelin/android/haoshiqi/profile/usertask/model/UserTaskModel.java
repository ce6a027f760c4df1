/*
 * Describes one page of the user's task list as parsed from the /task/mytasklist response: the
 * page's entries in list, plus totalCnt and totalPage, which have no @SerializedName and so are
 * read from keys with exactly those names. Each UserTaskList entry carries timing fields,
 * operation status fields and two stage collections: newStageList of NewStageList objects and
 * stageList of the nested StageList type. UserTaskRepository asks ApiManager to parse the payload
 * into this class, and UserTaskViewMode passes it on wrapped in a Resource. Both nested types are
 * non-static inner classes implementing Serializable, so each instance points back to the object
 * that encloses it.
 */
package com.welnelin.android.haoshiqi.profile.usertask.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable like the types it holds, so a whole page, entries and stages included, can be
 * written out as one object graph.
 */
public class UserTaskModel implements Serializable{

    /**
     * list
     */
    public ArrayList<UserTaskList> list;

    /**
     * totalCnt
     */
    public int totalCnt;

    /**
     * totalPage
     */
    public int totalPage;

    /**
     * Returns the stored list itself, or null if the response had no list key; an empty page gives
     * whatever Gson parsed, often an empty list.
     */
    public ArrayList<UserTaskList> getList() {
        return list;
    }

    /**
     * totalCnt and totalPage are copied straight from the response; nothing here checks them
     * against the size of list.
     */
    public int getTotalCnt() {
        return totalCnt;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Keeps the given list rather than a copy.
     */
    public void setList(ArrayList<UserTaskList> list) {
        this.list = list;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }


    /**
     * A non-static inner class, so each entry keeps a hidden reference to its UserTaskModel and
     * Java serialization writes that page too. Gson maps each element of the JSON list onto one of
     * these.
     */
    public class UserTaskList implements Serializable{

        /**
         * assignment_id
         */
        @SerializedName("assignment_id")
        public int assignmentId;

        /**
         * cycle_end_time
         */
        @SerializedName("cycle_end_time")
        public int cycleEndTime;

        /**
         * cycle_start_time
         */
        @SerializedName("cycle_start_time")
        public int cycleStartTime;

        /**
         * finish_end_time
         */
        @SerializedName("finish_end_time")
        public int finishEndTime;

        /**
         * finish_end_time_text
         */
        @SerializedName("finish_end_time_text")
        public String finishEndTimeText;

        /**
         * finish_start_time
         */
        @SerializedName("finish_start_time")
        public int finishStartTime;

        /**
         * current_assignment_stage_id
         */
        @SerializedName("current_assignment_stage_id")
        public int currentAssignmentStageId;

        /**
         * op_status
         */
        @SerializedName("op_status")
        public int opStatus;

        /**
         * op_status_detail
         */
        @SerializedName("op_status_detail")
        public int opStatusDetail;

        /**
         * op_status_text
         */
        @SerializedName("op_status_text")
        public String opStatusText;

        /**
         * title
         */
        @SerializedName("title")
        public String title;

        /**
         * new_stage_list
         */
        @SerializedName("new_stage_list")
        public ArrayList<NewStageList> newStageList;

        /**
         * stage_list
         */
        @SerializedName("stage_list")
        public ArrayList<StageList> stageList;


        /**
         * The getters below return fields unchanged; missing keys leave numbers at 0 and strings
         * and lists null.
         */
        public int getAssignmentId() {
            return assignmentId;
        }

        public int getCurrentAssignmentStageId() {
            return currentAssignmentStageId;
        }

        /**
         * The cycle and finish times are ints, unlike the long times in NewStageList and
         * StageList; an int holds values only up to 2147483647.
         */
        public int getCycleEndTime() {
            return cycleEndTime;
        }

        public int getCycleStartTime() {
            return cycleStartTime;
        }

        /**
         * finishEndTime is the raw number, while finishEndTimeText is a separate string from the
         * server; the class does not format one into the other.
         */
        public int getFinishEndTime() {
            return finishEndTime;
        }

        public String getFinishEndTimeText() {
            return finishEndTimeText;
        }

        public int getFinishStartTime() {
            return finishStartTime;
        }

        /**
         * newStageList and stageList come from different JSON keys and hold different types;
         * either may be null when its key is absent.
         */
        public ArrayList<NewStageList> getNewStageList() {
            return newStageList;
        }

        /**
         * opStatus, opStatusDetail and opStatusText are three independent values; no code here
         * checks that they agree.
         */
        public int getOpStatus() {
            return opStatus;
        }

        public int getOpStatusDetail() {
            return opStatusDetail;
        }

        public String getOpStatusText() {
            return opStatusText;
        }

        public ArrayList<StageList> getStageList() {
            return stageList;
        }

        /**
         * Returns the title exactly as parsed, possibly null.
         */
        public String getTitle() {
            return title;
        }

        public void setAssignmentId(int assignmentId) {
            this.assignmentId = assignmentId;
        }

        public void setCurrentAssignmentStageId(int currentAssignmentStageId) {
            this.currentAssignmentStageId = currentAssignmentStageId;
        }

        public void setCycleEndTime(int cycleEndTime) {
            this.cycleEndTime = cycleEndTime;
        }

        public void setCycleStartTime(int cycleStartTime) {
            this.cycleStartTime = cycleStartTime;
        }

        public void setFinishEndTime(int finishEndTime) {
            this.finishEndTime = finishEndTime;
        }

        public void setFinishEndTimeText(String finishEndTimeText) {
            this.finishEndTimeText = finishEndTimeText;
        }

        public void setFinishStartTime(int finishStartTime) {
            this.finishStartTime = finishStartTime;
        }

        /**
         * Stores the caller's list itself, so later edits to it are visible through
         * getNewStageList.
         */
        public void setNewStageList(ArrayList<NewStageList> newStageList) {
            this.newStageList = newStageList;
        }

        public void setOpStatus(int opStatus) {
            this.opStatus = opStatus;
        }

        public void setOpStatusDetail(int opStatusDetail) {
            this.opStatusDetail = opStatusDetail;
        }

        public void setOpStatusText(String opStatusText) {
            this.opStatusText = opStatusText;
        }

        public void setStageList(ArrayList<StageList> stageList) {
            this.stageList = stageList;
        }

        public void setTitle(String title) {
            this.title = title;
        }



        /**
         * Nested two levels deep: each StageList holds a reference to its UserTaskList, which in
         * turn refers to its UserTaskModel. It combines stage fields with the event fields that
         * NewStageList keeps in a separate FinishEventList, so each entry holds a single event.
         */
        public class StageList implements Serializable{
            /**
             * stage
             */
            @SerializedName("stage")
            public int stage;

            /**
             * status
             */
            @SerializedName("status")
            public int status;

            /**
             * stage_reward_icon
             */
            @SerializedName("stage_reward_icon")
            public String stageRewardIcon;

            /**
             * sub_stage_task_icon
             */
            @SerializedName("sub_stage_task_icon")
            public String subStageTaskIcon;

            /**
             * award_event_name
             */
            @SerializedName("award_event_name")
            public String awardEventName;

            /**
             * send_award
             */
            @SerializedName("send_award")
            public int sendAward;

            /**
             * finish_event_id
             */
            @SerializedName("finish_event_id")
            public int finishEventId;

            /**
             * finish_event_name
             */
            @SerializedName("finish_event_name")
            public String finishEventName;

            /**
             * finish_number
             */
            @SerializedName("finish_number")
            public int finishNumber;

            /**
             * limit_number
             */
            @SerializedName("limit_number")
            public int limitNumber;

            /**
             * award_send_time
             */
            @SerializedName("award_send_time")
            public long awardSendTime;

            /**
             * The accessors below only read or assign fields and do no checking.
             */
            public String getAwardEventName() {
                return awardEventName;
            }

            public long getAwardSendTime() {
                return awardSendTime;
            }

            public int getFinishEventId() {
                return finishEventId;
            }

            public String getFinishEventName() {
                return finishEventName;
            }

            /**
             * finishNumber and limitNumber are independent ints here too; neither is checked
             * against the other.
             */
            public int getFinishNumber() {
                return finishNumber;
            }

            public int getLimitNumber() {
                return limitNumber;
            }

            /**
             * sendAward is an int flag taken as is; its values are not interpreted in this class.
             */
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

            public String getSubStageTaskIcon() {
                return subStageTaskIcon;
            }

            public void setAwardEventName(String awardEventName) {
                this.awardEventName = awardEventName;
            }

            /**
             * awardSendTime is a long, matching NewStageList, and is 0 when award_send_time was
             * absent.
             */
            public void setAwardSendTime(long awardSendTime) {
                this.awardSendTime = awardSendTime;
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
             * Accepts null, like the other String setters.
             */
            public void setSubStageTaskIcon(String subStageTaskIcon) {
                this.subStageTaskIcon = subStageTaskIcon;
            }


        }
    }
}
