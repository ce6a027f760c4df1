/*
 * Pairs a display text with an int position. The static newItem factory and the two-argument
 * constructor build identical items. The no-argument constructor leaves text null and position 0
 * until the setters run.
 */
package com.welnelin.android.haoshiqi.product.model;

import java.io.Serializable;

public class TypedIndexItem implements Serializable{

    public String text;
    public int position;

    public static TypedIndexItem newItem(String text, int position) {
        return new TypedIndexItem(text, position);
    }
    
    public TypedIndexItem() {
    }

    public TypedIndexItem(String text, int position) {
        this.text = text;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // For text A and position 3 this returns TypedIndexItem{text='A', position=3}; a null text
        // prints as text='null'.
        return "TypedIndexItem{" +
            "text='" + text + '\'' +
            ", position=" + position +
            '}';
    }
}
