/*
 * Carries one status notice to be reported upward: a category from TYPE, an event code from EVENT,
 * a message, an extra message, and a display mode from DISPLAY. The constructor sets all five
 * values and the getters only read them back.
 */
package com.amap.location.type.status;

/**
 * 定位状态，用于处理一些特殊情况下需要向上提示发生的事件
 */

public class LocationStatus {

    /**
     * CORNERMARK notices use the CORNERMARK event codes and LOCTIPS notices use the LOCTIPS codes.
     */
    public static final class TYPE {

        //角标
        public static final int CORNERMARK = 4;

        //定位提示
        public static final int LOCTIPS = 10;
    }

    /**
     * LOCTIPS codes are grouped by hundreds: 1xx asks the user to turn on Bluetooth or Wi-Fi, 200
     * means normal, and 3xx gives the reason for a weak location. Corner-mark codes run from 0 to
     * 7 and reuse values such as 0 and 1, so an event code only has meaning together with its
     * type.
     */
    public static final class EVENT {

        /**
         * 默认事件
         */
        public static final int LOCTIPS_DEFAULT = 0;

        /**
         * 诱导蓝牙
         */
        public static final int LOCTIPS_PROMOTE_BLUETOOTH_SWITCH = 100;

        /**
         * 诱导蓝牙权限
         */
        public static final int LOCTIPS_PROMOTE_BLUETOOTH_PERMISSION = 101;

        /**
         * 诱导Wi-Fi打开
         */
        public static final int LOCTIPS_PROMOTE_WIFI_SWITCH = 102;

        /**
         * 正常室外
         */
        public static final int LOCTIPS_NOTICE_LOCATION_NORMAL = 200;

        /**
         * 系统原因weak
         */
        public static final int LOCTIPS_NOTICE_LOCATION_WEAK_SYSTEM_UNKNOW = 300;

        /**
         * 高架环境weak
         */
        public static final int LOCTIPS_NOTICE_LOCATION_WEAK_ENV_OVERHEAD = 301;

        /**
         * 天桥环境weak
         */
        public static final int LOCTIPS_NOTICE_LOCATION_WEAK_ENV_LINK = 302;

        /**
         * 地下停车场环境weak
         */
        public static final int LOCTIPS_NOTICE_LOCATION_WEAK_ENV_UNDERPARK = 303;

        /**
         * 室内环境weak
         */
        public static final int LOCTIPS_NOTICE_LOCATION_WEAK_ENV_INDOOR = 304;

        /**
         * 干扰weak（静止+移动）
         */
        public static final int LOCTIPS_NOTICE_LOCATION_WEAK_DISTURB_AREA = 305;

        /**
         * 干扰weak（静止+靠近金属物体）
         */
        public static final int LOCTIPS_NOTICE_LOCATION_WEAK_DISTURB_METAL = 306;



        /**
         * A类角标状态，短时间内网络定位较多，其中较多weak
         */
        public static final int CORNERMARK_WEAK = 0;

        /**
         * B类角标状态，弱网非弱网切换频繁
         */
        public static final int CORNERMARK_NORMAL = 1;

        /**
         * C类角标状态，疑似进入智能定位条件
         */
        public static final int CORNERMARK_SMARTLOC = 2;

        /**
         * D类角标状态，疑似进入室内，大范围未入到wifi
         */
        public static final int CORNERMARK_INDOOR = 3;

        /**
         * E类角标状态，疑似进入停车场，大范围未入到wifi
         */
        public static final int CORNERMARK_PARKING_LOT = 4;

        /**
         * F类角标状态，疑似进入隧道，大范围未入到wifi
         */
        public static final int CORNERMARK_TUNNEL = 5;

        /**
         * G类角标状态，疑似进入服务区/Wi-Fi），大范围未入到wifi
         */
        public static final int CORNERMARK_SERVICE_AREA = 6;

        /**
         * H类角标状态，疑似进入停车空间
         */
        public static final int CORNERMARK_PARKING_LOCATION = 7;


    }

    /**
     * Tells the receiver whether to hide the notice, show it, or use it for voice guidance.
     */
    public static final class DISPLAY {
        //界面不展示
        public static final int SILENT = 0;

        //界面展示
        public static final int SHOW = 1;

        //利用此结果进行语音引导
        public static final int GUIDE = 2;
    }

    public int mType;
    public int mEvent;
    public String mMessage;
    public String mMessageExt;
    public int mDisplayMode;

    /**
     * Arguments are stored exactly as given, with no range check, so values outside the constants
     * above are kept unchanged.
     */
    public LocationStatus(int type, int event, String message, String messageExt, int displayMode) {
        mType = type;
        mEvent = event;
        mMessage = message;
        mMessageExt = messageExt;
        mDisplayMode = displayMode;
    }

    public int getType() {
        return mType;
    }

    public int getEvent() {
        return mEvent;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getMessageExt() {
        return mMessageExt;
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }


}
