/*
 * Holds one sub-question of a larger question: its number tag and the class's correct rate, both
 * kept as strings. It is a Parcelable, so instances can travel between Android components, and
 * CREATOR lets the platform rebuild single objects and arrays.
 */
package com.evrovo.wys.book.homework.student.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 大题下的一道小题
 */
public class SubQuestionListBean implements Parcelable {

    private String indexTag; //小题题号
    private String clazzRightRate; //班级正确率

    public SubQuestionListBean() {
    }

    public String getIndexTag() {
        return indexTag;
    }

    public void setIndexTag(String indexTag) {
        this.indexTag = indexTag;
    }

    public String getClazzRightRate() {
        return clazzRightRate;
    }

    public void setClazzRightRate(String clazzRightRate) {
        this.clazzRightRate = clazzRightRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor below, indexTag first and then
        // clazzRightRate; swapping either side would put each value in the other field.
        dest.writeString(this.indexTag);
        dest.writeString(this.clazzRightRate);
    }

    protected SubQuestionListBean(Parcel in) {
        this.indexTag = in.readString();
        this.clazzRightRate = in.readString();
    }

    public static final Parcelable.Creator<SubQuestionListBean> CREATOR = new Parcelable.Creator<SubQuestionListBean>() {
        @Override
        public SubQuestionListBean createFromParcel(Parcel source) {
            return new SubQuestionListBean(source);
        }

        @Override
        public SubQuestionListBean[] newArray(int size) {
            return new SubQuestionListBean[size];
        }
    };
}
