/*
 * Holds the user's sign-in state and available points, as parsed by fastjson from a sign-info
 * response's attributes. MallPresenter reads userPoint to decide which goods are affordable and
 * lowers it after each exchange. The object moves between Android components as a Parcelable.
 */
package com.evrovo.wys.point.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SignPointInfo implements Parcelable {

    /**
     * 今天是否已经签到
     */
    private boolean todaySign;
    /**
     * 用户签到总数
     */
    private int userSignCount;
    /**
     * 今天前来签到的总数
     */
    private int todaySignCount;

    /**
     * 当前用户可用积分
     */
    private int userPoint;

    /**
     * 连续签到天数
     */
    private int continuous;

    public boolean isTodaySign() {
        return todaySign;
    }

    public void setTodaySign(boolean todaySign) {
        this.todaySign = todaySign;
    }

    public int getUserSignCount() {
        return userSignCount;
    }

    public void setUserSignCount(int userSignCount) {
        this.userSignCount = userSignCount;
    }

    public int getTodaySignCount() {
        return todaySignCount;
    }

    public void setTodaySignCount(int todaySignCount) {
        this.todaySignCount = todaySignCount;
    }

    public int getUserPoint() {
        return userPoint;
    }

    /**
     * No range check is made here; the value is stored exactly as given.
     */
    public void setUserPoint(int userPoint) {
        this.userPoint = userPoint;
    }

    public int getContinuous() {
        return continuous;
    }

    public void setContinuous(int continuous) {
        this.continuous = continuous;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order todaySign, userSignCount, todaySignCount, userPoint,
        // continuous, with the boolean as one byte. The Parcel constructor must read them in the
        // same order, or the ints land in the wrong fields.
        dest.writeByte(this.todaySign ? (byte) 1 : (byte) 0);
        dest.writeInt(this.userSignCount);
        dest.writeInt(this.todaySignCount);
        dest.writeInt(this.userPoint);
        dest.writeInt(this.continuous);
    }

    public SignPointInfo() {
    }

    protected SignPointInfo(Parcel in) {
        // Any byte other than 0 reads back as true.
        this.todaySign = in.readByte() != 0;
        this.userSignCount = in.readInt();
        this.todaySignCount = in.readInt();
        this.userPoint = in.readInt();
        this.continuous = in.readInt();
    }

    public static final Parcelable.Creator<SignPointInfo> CREATOR = new Parcelable.Creator<SignPointInfo>() {
        @Override
        public SignPointInfo createFromParcel(Parcel source) {
            return new SignPointInfo(source);
        }

        @Override
        public SignPointInfo[] newArray(int size) {
            return new SignPointInfo[size];
        }
    };
}
