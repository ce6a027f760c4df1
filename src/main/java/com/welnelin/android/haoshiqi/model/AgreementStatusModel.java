/*
 * Three public fields: code and message have setters, while result only has a getter, so it
 * changes only through the field.
 */
package com.welnelin.android.haoshiqi.model;

/**
 * State of the user's deduction agreement (monthly membership paid without password): code,
 * message, and result, a link that opens the payment app to sign it.
 */
public class AgreementStatusModel {

    public int code;
    public String message;
    /**
     * Null unless filled; the link is carried as a plain string and not checked here.
     */
    public String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }
}
