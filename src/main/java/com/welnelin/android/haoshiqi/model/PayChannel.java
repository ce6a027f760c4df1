/*
 * Plain holder for a payment channel's id, name, icon and remark, with no behaviour.
 */
package com.welnelin.android.haoshiqi.model;

public class PayChannel {
    public int id;
    public String name;
    public String icon;
    public String remark;
}
