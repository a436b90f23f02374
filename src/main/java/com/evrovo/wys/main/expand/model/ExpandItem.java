/*
 * Holds one expand category's id, name, module id, background and thumbnail images and remarks as
 * plain strings, and carries them between screens as a Parcelable. writeToParcel writes the six
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so the two must always change together.
 */
package com.evrovo.wys.main.expand.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 拓展的一个分类(视频库)，从ExpandGroupItem等拷贝而来，经Intent传给目录和播放页面
 */
public class ExpandItem implements Parcelable {
    private String id;
    private String name;
    private String moduleId;
    private String bgkImg;
    private String thumbImg;
    private String remarks;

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

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getBgkImg() {
        return bgkImg;
    }

    public void setBgkImg(String bgkImg) {
        this.bgkImg = bgkImg;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.moduleId);
        dest.writeString(this.bgkImg);
        dest.writeString(this.thumbImg);
        dest.writeString(this.remarks);
    }

    public ExpandItem() {
    }

    /**
     * Reads each field in exactly the order writeToParcel wrote it. Adding a field at a different
     * position in the two methods shifts every later string into the wrong field.
     */
    protected ExpandItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.moduleId = in.readString();
        this.bgkImg = in.readString();
        this.thumbImg = in.readString();
        this.remarks = in.readString();
    }

    /**
     * The platform looks up this static field by name to rebuild instances from a Parcel. newArray
     * returns an array of the given size holding nulls.
     */
    public static final Creator<ExpandItem> CREATOR = new Creator<ExpandItem>() {
        @Override
        public ExpandItem createFromParcel(Parcel source) {
            return new ExpandItem(source);
        }

        @Override
        public ExpandItem[] newArray(int size) {
            return new ExpandItem[size];
        }
    };
}
