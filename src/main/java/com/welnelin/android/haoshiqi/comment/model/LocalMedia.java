/*
 * Describes one picture from the device's media store, as the picture selector lists it. It is
 * Parcelable so a selection can pass through Intents and saved state. writeToParcel and the Parcel
 * constructor must read and write the same fields in the same order and with the same types. If
 * they differ, every later field is read from the wrong bytes. The grid position is not a
 * constructor argument; it stays 0 until setPosition is called, and the parcel carries it.
 */
package com.welnelin.android.haoshiqi.comment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the device's media store, as the picture selector lists it and keeps it
 * selected across a recreate.
 */
public class LocalMedia implements Parcelable {
    public String path;
    /**
     * The media store bucket (album) id.
     */
    public String pictureType;
    public int width;
    public int height;
    public int chooseModel;
    public long duration;
    /**
     * The media store row id for this picture.
     */
    public int id;
    public String title;
    public long date;
    public String mimeType;
    /**
     * Place in the grid.
     */
    public int position;

    public LocalMedia(String path, String pictureType, int width, int height, int chooseModel, long duration,
                      int id, String title, long date, String mimeType) {
        this.path = path;
        this.pictureType = pictureType;
        this.width = width;
        this.height = height;
        this.chooseModel = chooseModel;
        this.duration = duration;
        this.id = id;
        this.title = title;
        this.date = date;
        this.mimeType = mimeType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added on one side must
     * be added at the same point on the other.
     */
    protected LocalMedia(Parcel in) {
        path = in.readString();
        pictureType = in.readString();
        width = in.readInt();
        height = in.readInt();
        chooseModel = in.readInt();
        duration = in.readLong();
        id = in.readInt();
        title = in.readString();
        date = in.readLong();
        mimeType = in.readString();
        // Last in the parcel, matching the last write, so it survives a recreate even though the
        // public constructor never sets it.
        position = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(pictureType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(chooseModel);
        dest.writeLong(duration);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeLong(date);
        dest.writeString(mimeType);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this public static field named CREATOR so the system can rebuild
     * instances.
     */
    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
