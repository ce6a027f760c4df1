/*
 * A pair of strings: a title and its value.
 */
package com.welnelin.android.haoshiqi.model;

public class LabelDesc {
    public String title;
    public String value;
}
