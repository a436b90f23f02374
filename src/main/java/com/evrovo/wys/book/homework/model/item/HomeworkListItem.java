/*
 * Carries one homework row as plain fields with getters and setters and rebuilds it on the other
 * side of a Parcel. writeToParcel writes the ten fields as strings, ints and longs in one fixed
 * order, and the protected constructor reads them back in that order. CREATOR is the entry point
 * Android uses to call that constructor.
 */
package com.evrovo.wys.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One homework of a class list, filled by fastjson from the homework list's obj. Times are
 * milliseconds; an endTime of 0 means no deadline. status "1" means the student has finished it.
 * Passed between screens as a Parcelable under "homeworkListItem".
 */
public class HomeworkListItem implements Parcelable {
    private String id;
    private String name;
    private String clazzId;
    private String clazzName;
    private int subjectCount;
    /**
     * finishedCount and studentCount are stored as given; nothing here keeps finishedCount at or
     * below studentCount or derives one from the other.
     */
    private int finishedCount;
    private int studentCount;
    /**
     * long is needed because a millisecond count passes the int limit of 2,147,483,647 about 25
     * days after the epoch, while a present-day value is around 1.7e12.
     */
    private long publishTime;
    private long endTime;
    /**
     * status is a string, so checks must use "1".equals(status) rather than ==, which also copes
     * with a null status.
     */
    private String status;

    public HomeworkListItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public int getSubjectCount() {
        return subjectCount;
    }

    public void setSubjectCount(int subjectCount) {
        this.subjectCount = subjectCount;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used; a long written with writeLong must be read with readLong, since reading
     * it with readInt would misplace every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(clazzId);
        dest.writeString(clazzName);
        dest.writeInt(subjectCount);
        dest.writeInt(finishedCount);
        dest.writeInt(studentCount);
        dest.writeLong(publishTime);
        dest.writeLong(endTime);
        dest.writeString(status);
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected HomeworkListItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        clazzId = in.readString();
        clazzName = in.readString();
        subjectCount = in.readInt();
        finishedCount = in.readInt();
        studentCount = in.readInt();
        publishTime = in.readLong();
        endTime = in.readLong();
        status = in.readString();
    }

    /**
     * newArray lets Parcel build a typed array, for example when a HomeworkListItem[] is read with
     * createTypedArray.
     */
    public static final Creator<HomeworkListItem> CREATOR = new Creator<HomeworkListItem>() {
        @Override
        public HomeworkListItem createFromParcel(Parcel source) {
            return new HomeworkListItem(source);
        }

        @Override
        public HomeworkListItem[] newArray(int size) {
            return new HomeworkListItem[size];
        }
    };
}
