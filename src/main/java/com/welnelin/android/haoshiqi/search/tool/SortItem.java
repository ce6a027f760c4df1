/*
 * Defines the labelled sort and expiry-period options offered by search screens, each pairing a
 * display name with a SortType value. The static factories build a new list or item on every call,
 * so a caller can change what it receives without affecting other callers.
 */
package com.welnelin.android.haoshiqi.search.tool;

import java.io.Serializable;
import java.util.ArrayList;

public class SortItem implements Serializable{
    public static ArrayList<SortItem> getSortItems(){
        ArrayList<SortItem> list = new ArrayList<>();
        list.add(new SortItem("综合排序", SortType.DEFAULT));
        list.add(new SortItem("价格从低到高", SortType.PRICE_UP));
        list.add(new SortItem("价格从高到低", SortType.PRICE_DOWN));
        list.add(new SortItem("折扣从低到高", SortType.COUPON_UP));
        list.add(new SortItem("折扣从高到低", SortType.COUPON_DOWN));
        return list;
    }

    /**
     * 成团页专用
     */
    public static ArrayList<SortItem> getGroupSortItems(){
        // Same as getSortItems but with only the first three entries, DEFAULT, PRICE_UP and
        // PRICE_DOWN, and no coupon ordering.
        ArrayList<SortItem> list = new ArrayList<>();
        list.add(new SortItem("综合排序", SortType.DEFAULT));
        list.add(new SortItem("价格从低到高", SortType.PRICE_UP));
        list.add(new SortItem("价格从高到低", SortType.PRICE_DOWN));
        return list;
    }


    /**
     * Period options in order PERIOD_1 to PERIOD_5; the PERIOD_1 entry has the same label and type
     * as the one getDefaultPeriod builds on its own.
     */
    public static ArrayList<SortItem> getPeriodItems(){
        ArrayList<SortItem> list = new ArrayList<>();
        list.add(new SortItem("全部", SortType.PERIOD_1));
        list.add(new SortItem("1个月效期", SortType.PERIOD_2));
        list.add(new SortItem("2~3个月效期", SortType.PERIOD_3));
        list.add(new SortItem("4~5个月效期", SortType.PERIOD_4));
        list.add(new SortItem("6个月及以上效期", SortType.PERIOD_5));
        return list;
    }
    public static SortItem getDefaultPeriod(){
        return  new SortItem("全部", SortType.PERIOD_1);
    }

    /**
     * The SELL item has an empty name.
     */
    public static SortItem getSell(){
        return new SortItem("", SortType.SELL);
    }
    public static SortItem getDafault(){
        return new SortItem("综合排序", SortType.DEFAULT);
    }

    public String name;
    public SortType sortType;
    public enum SortType{
        DEFAULT,
        PRICE_UP,
        PRICE_DOWN,
        COUPON_UP,
        COUPON_DOWN,
        SELL,
        FILTER,
        PERIOD_1,
        PERIOD_2,
        PERIOD_3,
        PERIOD_4,
        PERIOD_5
    }
    /**
     * The no-argument constructor leaves name and sortType null.
     */
    public SortItem(){}
    public SortItem(String name, SortType sortType){
        this.name = name;
        this.sortType = sortType;
    }
}
