/*
 * Adds littleCount to the shared homework fields, writing it after the base fields and reading it
 * back after super(in); CREATOR rebuilds this subclass rather than the base type.
 */
package com.evrovo.wys.book.homework.model.item;

import android.os.Parcel;

/**
 * 听力训练作业：选中的大题（subjectCount）及其全部小题 id（items），littleCount 为小题数。
 */
public class ListenExerciseHomeworkItem extends BaseHomeworkItem {
    /**
     * littleCount is set separately from the base subjectCount; nothing here derives one from the
     * other, so both must be filled.
     */
    private int littleCount;

    public ListenExerciseHomeworkItem() {
    }

    public int getLittleCount() {
        return littleCount;
    }

    public void setLittleCount(int littleCount) {
        this.littleCount = littleCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(littleCount);
    }

    protected ListenExerciseHomeworkItem(Parcel in) {
        super(in);
        littleCount = in.readInt();
    }

    public static final Creator<ListenExerciseHomeworkItem> CREATOR = new Creator<ListenExerciseHomeworkItem>() {
        @Override
        public ListenExerciseHomeworkItem createFromParcel(Parcel source) {
            return new ListenExerciseHomeworkItem(source);
        }

        @Override
        public ListenExerciseHomeworkItem[] newArray(int size) {
            return new ListenExerciseHomeworkItem[size];
        }
    };
}
