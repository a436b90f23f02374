/*
 * Adds one name string to the shared homework fields; it is written to the parcel after the base
 * fields and read back after super(in), and CREATOR rebuilds this subclass.
 */
package com.evrovo.wys.book.homework.model.item;

import android.os.Parcel;

/**
 * 课文动画、趣味练习、听课文、基础训练等作业：一个单元里选中的资源（items 为其 id，subName 为其名称）。
 */
public class GameHomeworkItem extends BaseHomeworkItem {
    private String subName;

    public GameHomeworkItem() {
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(subName);
    }

    protected GameHomeworkItem(Parcel in) {
        super(in);
        // readString gives back null for a null that was written, so an unset subName stays null
        // after the trip.
        subName = in.readString();
    }

    public static final Creator<GameHomeworkItem> CREATOR = new Creator<GameHomeworkItem>() {
        @Override
        public GameHomeworkItem createFromParcel(Parcel source) {
            return new GameHomeworkItem(source);
        }

        @Override
        public GameHomeworkItem[] newArray(int size) {
            return new GameHomeworkItem[size];
        }
    };
}
