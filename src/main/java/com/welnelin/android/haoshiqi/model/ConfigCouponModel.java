/*
 * Plain coupon display bean holding a title, validity text, integer value and schema string,
 * created either empty or with every field at once.
 */
package com.welnelin.android.haoshiqi.model;

public class ConfigCouponModel {
    public String title;//标题
    public String termOfValidity;//有效期
    public int value;//价格/优惠

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String schema;

    /**
     * The int value comes second, before termOfValidity; the two trailing strings can be swapped
     * with no compile error, so keep termOfValidity before schema.
     */
    public ConfigCouponModel(String title,int value,String termOfValidity,String schema){
        this.title = title;
        this.value = value;
        this.termOfValidity = termOfValidity;
        this.schema = schema;
    }
    public ConfigCouponModel(){
        
    }
    public String getTermOfValidity() {
        return termOfValidity;
    }

    public void setTermOfValidity(String termOfValidity) {
        this.termOfValidity = termOfValidity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
