/*
 * Holds one student's row of a homework's completion list and can cross components as a
 * Parcelable. All five fields are strings, written by writeToParcel and read back by the protected
 * constructor in the same order: userId, name, photo, status, updateDate. CREATOR is what Android
 * calls to rebuild it.
 */
package com.evrovo.wys.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 班级里一名学生某次作业的完成情况（homework/getHomeworkFinishInfo 的一项）：status "1" 为已完成，
 * updateDate 为完成时间。
 */
public class HomeworkCompleteItem implements Parcelable {
    private String userId;
    private String name;
    private String photo;
    /**
     * Because status is text, completion checks need "1".equals(status), which is also false for a
     * null status.
     */
    private String status;
    /**
     * Kept as raw text; nothing in this class parses or formats it.
     */
    private String updateDate;

    public HomeworkCompleteItem() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeString(status);
        dest.writeString(updateDate);
    }

    /**
     * Parcel stores no field names, so any reorder in writeToParcel must be mirrored here or
     * values land in the wrong fields.
     */
    protected HomeworkCompleteItem(Parcel in) {
        userId = in.readString();
        name = in.readString();
        photo = in.readString();
        status = in.readString();
        updateDate = in.readString();
    }

    public static final Creator<HomeworkCompleteItem> CREATOR = new Creator<HomeworkCompleteItem>() {
        @Override
        public HomeworkCompleteItem createFromParcel(Parcel source) {
            return new HomeworkCompleteItem(source);
        }

        @Override
        public HomeworkCompleteItem[] newArray(int size) {
            return new HomeworkCompleteItem[size];
        }
    };
}
