/*
 * Holds one directory entry as parsed from the server's list JSON and lets it travel between
 * Android components as a Parcelable. fastjson fills it through the no-arg constructor and
 * setters, so setBgkImg passes the image value through LoadingHelper.getImageUrl at parse time.
 * The Parcel constructor restores the stored fields directly. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order.
 */
package com.evrovo.wys.expand.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.wys.LoadingHelper;

/**
 * 展开练习列表对象
 */
public class ExpandDirectoryItem implements Parcelable {

    private String id;
    private String name;
    private String subName;
    private int size;
    private int playTimes;
    private String bgkImg;
    private long createDate;
    private long updateDate;
    private String moduleId;
    private int entryNum;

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

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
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
        // A null or empty value is ignored rather than stored, so the field keeps what it held
        // before; a non-empty value is stored only after LoadingHelper.getImageUrl.
        if (!TextUtils.isEmpty(bgkImg)) {
            this.bgkImg = LoadingHelper.getImageUrl(bgkImg);
        }
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * No file descriptors are written, so there are no special contents to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getEntryNum() {
        return entryNum;
    }

    public void setEntryNum(int entryNum) {
        this.entryNum = entryNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.subName);
        dest.writeInt(this.size);
        dest.writeInt(this.playTimes);
        dest.writeString(this.bgkImg);
        dest.writeLong(this.createDate);
        dest.writeLong(this.updateDate);
        dest.writeString(this.moduleId);
        dest.writeInt(this.entryNum);
    }

    /**
     * fastjson uses this constructor to create items before calling the setters.
     */
    public ExpandDirectoryItem() {
    }

    protected ExpandDirectoryItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.subName = in.readString();
        this.size = in.readInt();
        this.playTimes = in.readInt();
        // Assigned directly instead of through setBgkImg, so the already converted value is not
        // passed through getImageUrl a second time.
        this.bgkImg = in.readString();
        this.createDate = in.readLong();
        this.updateDate = in.readLong();
        this.moduleId = in.readString();
        this.entryNum = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild items from a Parcel, and uses
     * newArray for arrays of them.
     */
    public static final Parcelable.Creator<ExpandDirectoryItem> CREATOR = new Parcelable.Creator<ExpandDirectoryItem>() {
        @Override
        public ExpandDirectoryItem createFromParcel(Parcel source) {
            return new ExpandDirectoryItem(source);
        }

        @Override
        public ExpandDirectoryItem[] newArray(int size) {
            return new ExpandDirectoryItem[size];
        }
    };
}
