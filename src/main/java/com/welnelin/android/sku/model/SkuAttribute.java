/*
 * A serializable bean with no logic: name, attrName and the list of value maps are each stored and
 * returned exactly as given.
 */
package com.welnelin.android.sku.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One attribute of a product (e.g. colour) with its values. Each map of list holds value name -> value id;
 * attrName is the value selected at first.
 */
public class SkuAttribute implements Serializable {
    private String name;
    private String attrName;
    private ArrayList<HashMap<String, String>> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public ArrayList<HashMap<String, String>> getList() {
        // Returns the stored list itself, so changes made through it change this object too.
        return list;
    }

    public void setList(ArrayList<HashMap<String, String>> list) {
        this.list = list;
    }
}
