/*
 * Lists the kinds of error, each tied to a fixed integer code. DEFAULT uses -1, and
 * AUTHORIZATION_ERROR and TIMEOUT use the HTTP status numbers 401 and 408.
 */
package com.welnelin.android.haoshiqi.base.network;

public enum  ErrorCode {
    /**
     * 默认错误
     */
    DEFAULT(-1),
    /**
     * 服务器错误
     */
    SERVER_ERROR(1),

    /**
     * 连接服务器出错
     */
    CONNECT_SERVER_ERROR(3),
    /**
     * 授权错误
     */
    AUTHORIZATION_ERROR(401),
    /**
     * 请求超时
     */
    TIMEOUT(408);

    /**
     * Set once by the constructor and read back through getCode.
     */
    private int code;

    ErrorCode(int code){
        this.code = code;
    }

    public int getCode(){
        return this.code;
    }
}
