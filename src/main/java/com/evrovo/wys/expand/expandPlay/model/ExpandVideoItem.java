/*
 * A downloadable expand video record. It extends DownLoadItem with dates, a background image, a
 * play count, a theme id, video paths, a favorite flag, sort and source fields. The image and path
 * setters ignore empty input and turn a relative path into a full address. getVideoPath falls back
 * to the source path when no video path is set. Parceling writes the parent's fields first and
 * then this class's fields in a fixed order, which the Parcel constructor reads back in the same
 * order.
 */
package com.evrovo.wys.expand.expandPlay.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.book.download.model.DownLoadItem;

/**
 * 拓展视频
 */
public class ExpandVideoItem extends DownLoadItem {
    //视频创建日期
    private long createDate;
    //视频修改日期
    private long updateDate;
    //描述
    private String subName;
    //背景图
    private String bgkImg;
    //播放次数
    private int playTimes;
    //视频分类ID
    private String themeId;
    //视频链接地址
    private String videoPath;
    //收藏状态 true:收藏,false:不收藏
    private boolean collectStatus;

    private int sort;

    private int resourceFrom;
    //视频源地址
    private String videoSourcePath;

    /**
     * True when no video path was stored. In that case getVideoPath falls back to the source path.
     */
    public boolean isLocalPath() {
        return TextUtils.isEmpty(videoPath);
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

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getBgkImg() {
        return bgkImg;
    }

    /**
     * An empty value is ignored and leaves the previous image in place. A non-empty value is
     * stored as the address that LoadingHelper.getImageUrl builds from it.
     */
    public void setBgkImg(String bgkImg) {
        if(!TextUtils.isEmpty(bgkImg)){
            this.bgkImg = LoadingHelper.getImageUrl(bgkImg);
        }
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    /**
     * If setVideoPath was never given a value but setVideoSourcePath("a.mp4") was, this returns
     * the resource prefix followed by a.mp4.
     */
    public String getVideoPath() {
        if(TextUtils.isEmpty(videoPath)){
            return getVideoSourcePath();
        }
        return videoPath;
    }

    /**
     * The video prefix is added at set time. Calling this again with a value already built here
     * would add the prefix a second time. An empty value leaves the field unchanged.
     */
    public void setVideoPath(String videoPath) {
        if(!TextUtils.isEmpty(videoPath)){
            this.videoPath = "http://video-cdn.example/"+videoPath;
        }
    }

    public boolean isCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(boolean collectStatus) {
        this.collectStatus = collectStatus;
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

    public String getVideoSourcePath() {
        return videoSourcePath;
    }

    /**
     * Works the same way as setVideoPath but with the resource prefix.
     */
    public void setVideoSourcePath(String videoSourcePath) {
        if(!TextUtils.isEmpty(videoSourcePath)){
            this.videoSourcePath = "http://res-cdn.example/"+videoSourcePath;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must come first to match super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.createDate);
        dest.writeLong(this.updateDate);
        dest.writeString(this.subName);
        dest.writeString(this.bgkImg);
        dest.writeInt(this.playTimes);
        dest.writeString(this.themeId);
        dest.writeString(this.videoPath);
        // Parcel has no boolean writer, so the flag is stored as byte 1 or 0.
        dest.writeByte(this.collectStatus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sort);
        dest.writeInt(this.resourceFrom);
        dest.writeString(this.videoSourcePath);
    }

    /**
     * A no-argument constructor is needed when ExpandVideoModel parses JSON lists into this class.
     */
    public ExpandVideoItem() {
    }

    /**
     * The fields are read straight from the parcel, not through the setters, so prefixed addresses
     * are not prefixed again.
     */
    protected ExpandVideoItem(Parcel in) {
        super(in);
        this.createDate = in.readLong();
        this.updateDate = in.readLong();
        this.subName = in.readString();
        this.bgkImg = in.readString();
        this.playTimes = in.readInt();
        this.themeId = in.readString();
        this.videoPath = in.readString();
        this.collectStatus = in.readByte() != 0;
        this.sort = in.readInt();
        this.resourceFrom = in.readInt();
        this.videoSourcePath = in.readString();
    }

    /**
     * Android uses this to rebuild items and item arrays from a Parcel.
     */
    public static final Parcelable.Creator<ExpandVideoItem> CREATOR = new Parcelable.Creator<ExpandVideoItem>() {
        @Override
        public ExpandVideoItem createFromParcel(Parcel source) {
            return new ExpandVideoItem(source);
        }

        @Override
        public ExpandVideoItem[] newArray(int size) {
            return new ExpandVideoItem[size];
        }
    };
}
