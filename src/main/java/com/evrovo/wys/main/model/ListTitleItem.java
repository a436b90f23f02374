/*
 * Holds one list section title as an Android Parcelable: a left image resource id, the title text
 * and a right-hand text. The left image defaults to R.drawable.icon_left_title until it is set.
 */
package com.evrovo.wys.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.wys.R;

public class ListTitleItem implements Parcelable {
    private int id;
    // 头标题左边的图片
    private int leftImage = R.drawable.icon_left_title;
    // 头标题
    private String title;
    // 头标题右边的文字
    private String rightText;

    public ListTitleItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, image, title, then
     * right text. Changing one order without the other shifts every later field.
     */
    protected ListTitleItem(Parcel in) {
        id = in.readInt();
        leftImage = in.readInt();
        title = in.readString();
        rightText = in.readString();
    }

    public static final Creator<ListTitleItem> CREATOR = new Creator<ListTitleItem>() {
        @Override
        public ListTitleItem createFromParcel(Parcel in) {
            return new ListTitleItem(in);
        }

        @Override
        public ListTitleItem[] newArray(int size) {
            return new ListTitleItem[size];
        }
    };

    public int getId() {
        return id;
    }

    /**
     * Setters return this, so an item can be built in one chained expression.
     */
    public ListTitleItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getLeftImage() {
        return leftImage;
    }

    public ListTitleItem setLeftImage(int leftImage) {
        this.leftImage = leftImage;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ListTitleItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getRightText() {
        return rightText;
    }

    public ListTitleItem setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(leftImage);
        dest.writeString(title);
        dest.writeString(rightText);
    }
}
