package com.evrovo.wys.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One part of a homework the teacher is putting together (a unit of one module). The save screens
 * broadcast it to HomeworkActivity, which groups the parts by unit id + module id and hands the
 * list to HomeworkLayoutActivity as Parcelables under "homeworkList". Each kind adds its own
 * fields and its own CREATOR, so a list comes back with the right classes.
 */
public class BaseHomeworkItem implements Parcelable {
    private String unitId;
    private String unitName;
    private int moudleId;
    private String name;
    private int listenTimes;
    private int subjectCount;
    private String items;
    private String chapterTitles;

    public BaseHomeworkItem() {
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getMoudleId() {
        return moudleId;
    }

    public void setMoudleId(int moudleId) {
        this.moudleId = moudleId;
    }

    /**
     * 模块名称
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getListenTimes() {
        return listenTimes;
    }

    public void setListenTimes(int listenTimes) {
        this.listenTimes = listenTimes;
    }

    public int getSubjectCount() {
        return subjectCount;
    }

    public void setSubjectCount(int subjectCount) {
        this.subjectCount = subjectCount;
    }

    /**
     * 选中的题目（资源）id，逗号分隔
     */
    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    /**
     * 选中的章节，逗号分隔
     */
    public String getChapterTitles() {
        return chapterTitles;
    }

    public void setChapterTitles(String chapterTitles) {
        this.chapterTitles = chapterTitles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unitId);
        dest.writeString(unitName);
        dest.writeInt(moudleId);
        dest.writeString(name);
        dest.writeInt(listenTimes);
        dest.writeInt(subjectCount);
        dest.writeString(items);
        dest.writeString(chapterTitles);
    }

    /**
     * Reads in the order writeToParcel writes; subclasses read their own fields after it.
     */
    protected BaseHomeworkItem(Parcel in) {
        unitId = in.readString();
        unitName = in.readString();
        moudleId = in.readInt();
        name = in.readString();
        listenTimes = in.readInt();
        subjectCount = in.readInt();
        items = in.readString();
        chapterTitles = in.readString();
    }

    public static final Creator<BaseHomeworkItem> CREATOR = new Creator<BaseHomeworkItem>() {
        @Override
        public BaseHomeworkItem createFromParcel(Parcel source) {
            return new BaseHomeworkItem(source);
        }

        @Override
        public BaseHomeworkItem[] newArray(int size) {
            return new BaseHomeworkItem[size];
        }
    };
}
