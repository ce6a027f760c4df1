/*
 * Parcelable page of reviews whose JSON list, totalCnt and favorable_rate keys map to the review
 * list, total count and rate text. Each Comment is nested through Comment.CREATOR, so unparceling
 * relies on that creator and its API 29 requirement.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 评论列表格式
 */
public class CommentFormat implements Parcelable {

    @SerializedName("list")
    public ArrayList<Comment> commentList;
    @SerializedName("totalCnt")
    public int count;
    @SerializedName("favorable_rate")
    public String favorableRate;

    public CommentFormat(Parcel in) {
        // Reads follow the writeToParcel order of typed list, count, then rate; a list written as
        // null comes back null.
        this.commentList = in.createTypedArrayList(Comment.CREATOR);
        this.count = in.readInt();
        this.favorableRate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.commentList);
        dest.writeInt(this.count);
        dest.writeString(this.favorableRate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentFormat> CREATOR = new Creator<CommentFormat>() {
        @Override
        public CommentFormat createFromParcel(Parcel in) {
            return new CommentFormat(in);
        }

        @Override
        public CommentFormat[] newArray(int size) {
            return new CommentFormat[size];
        }
    };

}
