/*
 * One page of results: totalCount read from the JSON key totalCnt, along with totalPage and the
 * item list.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分页接口数据
 */

public class ListPager<T> {

    @SerializedName("totalCnt")
    public int totalCount;
    public int           totalPage;
    public List<T> list;

}
