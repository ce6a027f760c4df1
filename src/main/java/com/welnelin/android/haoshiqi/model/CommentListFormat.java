/*
 * Gson model for a paged review list, with total page and item counts alongside the list key.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 评论列表格式
 */
public class CommentListFormat {

    @SerializedName("list")
    public ArrayList<Comment> comments;
    public int totalPage;
    public int totalCnt;
}
