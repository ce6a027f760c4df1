/*
 * Groups integer error codes, with the user and home-cart codes in nested classes; Envelope
 * compares errno against PARSE_RESPONSE_ERROR and the two User codes.
 */
package com.welnelin.android.haoshiqi.model;

public class ErrorCode {
    public static final int SUCCESS_CODE = 0;
    public static final int DEFAULT = -1;
    public static final int SERVER_ERROR = 1;
    public static final int CONNECT_SERVER_ERROR = 3;
    /**
     * Envelope.isNetworkError leaves this value out of the client error range of -100 and below.
     */
    public static final int PARSE_RESPONSE_ERROR = -103;
    /**
     * Both 408 and 401 fall inside Envelope.isNetworkError's range of 201 to 499, so a response
     * carrying either one is reported as a network error.
     */
    public static final int TIMEOUT = 408;
    public static final int AUTHORIZATION_ERROR = 401;


    public static final int ORDER_SUBMIT_CODE_9210106 = 9210106;
    public static final int ORDER_SUBMIT_CODE_210074 = 9210074;
    public static final int ORDER_SUBMIT_CODE_210075 = 9210075;
    public static final int ORDER_SUBMIT_CODE_210076 = 9210076;
    public static final int ORDER_SUBMIT_CODE_210077 = 9210077;
    public static final int ORDER_SUBMIT_CODE_210078 = 9210078;
    public static final int ORDER_SUBMIT_CODE_210079 = 9210079;
    public static final int ORDER_SUBMIT_CODE_330050 = 330050;
    public static final int ORDER_SUBMIT_CODE_611000 = 611000;
    public static final int ORDER_SUBMIT_CODE_910002 = 9910002;


    /**
     * 用户错误码
     */
    public class User {
        /*无登陆状态*/
        public static final int AUTH__ERROR_CODE = 9510010;
        /**
         * Envelope treats both this code and AUTH__ERROR_CODE as auth errors; EnvelopeList checks
         * only AUTH__ERROR_CODE.
         */
        public static final int AUTH__ERROR_CODE_1 = 510010;
    }

    /**
     * 首页模块的错误码
     */
    public class HomeShopCart {
        public static final int OFF_SHELF = 9610014; //下架
        public static final int NONE = 9610019; //失效，无此商品
        public static final int EXPIRED = 9610020; //过期，无价格
    }
}
