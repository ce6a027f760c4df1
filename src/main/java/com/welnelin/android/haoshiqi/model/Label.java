/*
 * Stores a label and can be passed in an Intent or Bundle through Parcelable, writing and reading
 * its fields in one fixed order.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A promotion or service label (e.g. 满减, 包邮): its short title, text and icon, the link it
 * opens, and its detail lines.
 */
public class Label implements Parcelable {

    public String title;
    public String text;
    public String content;
    public String icon;
    public String link;
    public ArrayList<LabelDesc> describe;

    public Label() {
    }

    protected Label(Parcel in) {
        title = in.readString();
        text = in.readString();
        content = in.readString();
        icon = in.readString();
        link = in.readString();
        // This is the count written by writeToParcel: -1 restores describe as null, 0 gives an
        // empty list, and n reads n title/value pairs.
        int size = in.readInt();
        if (size >= 0) {
            describe = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                // A null entry was written as two null strings, so it comes back as a LabelDesc
                // whose title and value are null, not as null.
                LabelDesc desc = new LabelDesc();
                desc.title = in.readString();
                desc.value = in.readString();
                describe.add(desc);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly, since a Parcel has no field
        // names; a new field must be added at the same place in both.
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(content);
        dest.writeString(icon);
        dest.writeString(link);
        if (describe == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(describe.size());
            for (LabelDesc desc : describe) {
                dest.writeString(desc == null ? null : desc.title);
                dest.writeString(desc == null ? null : desc.value);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Label> CREATOR = new Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel in) {
            return new Label(in);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };
}
