/*
 * Holds an id, a title and an image resource id for one cell of ExpandSetAdapter, with setters
 * that return this for chaining and a Parcelable form that writes and reads id, title and imageRes
 * in the same order.
 */
package com.evrovo.wys.main.expand.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpandSetItem implements Parcelable {
    private int id;
    private String title;
    /**
     * An Android resource id rather than a URL; 0 until set.
     */
    private int imageRes;

    public int getId() {
        return id;
    }

    public ExpandSetItem setId(int id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ExpandSetItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getImageRes() {
        return imageRes;
    }

    public ExpandSetItem setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.imageRes);
    }

    public ExpandSetItem() {
    }

    /**
     * Must read in the order writeToParcel writes, or fields would receive each other's values.
     */
    protected ExpandSetItem(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.imageRes = in.readInt();
    }

    public static final Creator<ExpandSetItem> CREATOR = new Creator<ExpandSetItem>() {
        @Override
        public ExpandSetItem createFromParcel(Parcel source) {
            return new ExpandSetItem(source);
        }

        @Override
        public ExpandSetItem[] newArray(int size) {
            return new ExpandSetItem[size];
        }
    };
}
