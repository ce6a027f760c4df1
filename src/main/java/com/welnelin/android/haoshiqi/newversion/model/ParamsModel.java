/*
 * Wraps request parameters as a pair of strings, one for GET use and one for POST use. Instances
 * come only from the static create overloads. Each overload stores the same text in both fields. A
 * null String becomes two empty strings, while null JSON or Object input throws
 * NullPointerException.
 */
package com.welnelin.android.haoshiqi.newversion.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParamsModel {

    private String getValue;
    private String postValue;

    /**
     * Private, so every instance goes through a create overload.
     */
    private ParamsModel(String getValue, String postValue) {
        this.getValue = getValue;
        this.postValue = postValue;
    }

    public static ParamsModel create(String values) {
        // This overload alone tolerates null and stores "" for both values instead of throwing.
        return values == null ? new ParamsModel("" ,"") : new ParamsModel(values, values);
    }

    public String getGetValue() {
        return getValue;
    }

    public String getPostValue() {
        return postValue;
    }

    public static ParamsModel create(JSONObject jsonObject) {
        if (jsonObject == null) {
            throw new NullPointerException("jsonObject can not be null");
        }
        return new ParamsModel(jsonObject.toString(), jsonObject.toString());
    }

    public static ParamsModel create(JSONArray jsonArray) {
        if (jsonArray == null) {
            throw new NullPointerException("jsonArray can not be null");
        }
        return new ParamsModel(jsonArray.toString(), jsonArray.toString());
    }

    /**
     * Java picks this overload for arguments whose static type is not String, JSONObject or
     * JSONArray. Each of those three types has its own overload. It stores the object's toString()
     * result.
     */
    public static ParamsModel create(Object object) {
        if (object == null) {
            throw new NullPointerException("object can not be null");
        }
        return new ParamsModel(object.toString(), object.toString());
    }
}
