/*
 * Carries the data of one playable item: names, play count, image, video locations, duration,
 * ordering and flags. Its image and video setters turn non-empty relative paths into full
 * addresses as they store them, and ignore null or empty input, so the previous value stays.
 * getVideoPath prefers videoPath and falls back to videoSourcePath. Parceling writes the stored,
 * already expanded values.
 */
package com.evrovo.wys.main.expand.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.wys.LoadingHelper;

public class ExpandDetailsItem implements Parcelable {
    private String id;
    private String createDate;
    private String updateDate;
    private String name;
    private String subName;
    /**
     * Shown by ExpandDetailsAdapter as the count text.
     */
    private int playTimes;
    private String bgkImg;
    private int time;
    private String themeId;
    private String videoPath;
    private int videoSize;
    private int sort;
    private int resourceFrom;

    /**
     * Fallback location returned by getVideoPath when videoPath is empty.
     */
    private String videoSourcePath;
    private boolean isHomePage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public String getBgkImg() {
        return bgkImg;
    }

    public void setBgkImg(String bgkImg) {
        // Null or empty input is ignored and an earlier value survives; otherwise the path is
        // stored in the form returned by LoadingHelper.getImageUrl.
        if(!TextUtils.isEmpty(bgkImg)) {
            this.bgkImg = LoadingHelper.getImageUrl(bgkImg);
        }
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getVideoPath() {
        // Returns videoPath when it is non-empty, otherwise videoSourcePath, which may itself be
        // null.
        return !TextUtils.isEmpty(videoPath)?videoPath:getVideoSourcePath();
    }

    public void setVideoPath(String videoPath) {
        // A fixed video host prefix is added in front of the given value every time, so the value
        // passed must be relative; empty input keeps the previous value.
        if(!TextUtils.isEmpty(videoPath)) {
            this.videoPath = "http://video-host.example/" + videoPath;
        }
    }

    public String getVideoSourcePath() {
        return videoSourcePath;
    }

    public void setVideoSourcePath(String videoSourcePath) {
        // Same rule as setVideoPath but with a different fixed host prefix.
        if(!TextUtils.isEmpty(videoSourcePath)){
            this.videoSourcePath = "http://res-host.example/"+videoSourcePath;
        }
    }

    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getResourceFrom() {
        return resourceFrom;
    }

    public void setResourceFrom(int resourceFrom) {
        this.resourceFrom = resourceFrom;
    }

    public boolean isHomePage() {
        return isHomePage;
    }

    public void setHomePage(boolean homePage) {
        isHomePage = homePage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.name);
        dest.writeString(this.subName);
        dest.writeInt(this.playTimes);
        dest.writeString(this.bgkImg);
        dest.writeInt(this.time);
        dest.writeString(this.themeId);
        dest.writeString(this.videoPath);
        dest.writeInt(this.videoSize);
        dest.writeInt(this.sort);
        dest.writeInt(this.resourceFrom);
        dest.writeString(this.videoSourcePath);
        // The boolean is written as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.isHomePage ? (byte) 1 : (byte) 0);
    }

    public ExpandDetailsItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes and assigns fields directly, bypassing the
     * setters, so the stored addresses are not prefixed a second time.
     */
    protected ExpandDetailsItem(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.name = in.readString();
        this.subName = in.readString();
        this.playTimes = in.readInt();
        this.bgkImg = in.readString();
        this.time = in.readInt();
        this.themeId = in.readString();
        this.videoPath = in.readString();
        this.videoSize = in.readInt();
        this.sort = in.readInt();
        this.resourceFrom = in.readInt();
        this.videoSourcePath = in.readString();
        this.isHomePage = in.readByte() != 0;
    }

    public static final Creator<ExpandDetailsItem> CREATOR = new Creator<ExpandDetailsItem>() {
        @Override
        public ExpandDetailsItem createFromParcel(Parcel source) {
            return new ExpandDetailsItem(source);
        }

        @Override
        public ExpandDetailsItem[] newArray(int size) {
            return new ExpandDetailsItem[size];
        }
    };
}
