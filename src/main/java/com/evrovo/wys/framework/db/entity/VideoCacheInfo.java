/*
 * Row object for the video cache table that also travels between screens as a Parcelable. Each
 * field is written and read by hand in one fixed order, so the parcel constructor and
 * writeToParcel must list the same fields in the same order with matching types. A mismatch shifts
 * every value after it. The same class carries single video rows and grouped per-directory rows,
 * and the grouped rows also fill num.
 */
package com.evrovo.wys.framework.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频缓存表的一行；num 是分组查询时文件夹下已完成的个数
 */
public class VideoCacheInfo implements Parcelable {
    /**
     * Table row id. The presenter deletes single videos by it and copies it onto matching list
     * items.
     */
    private int id;
    private String type;
    private String fileId;
    private String name;
    private int size;
    private String dPath;
    /**
     * Local file path. The presenter compares it with the save folder plus the video id, and
     * deletes the file it names.
     */
    private String path;
    private String thumbnail;
    private String remark;
    /**
     * Directory id. The presenter uses it as the key for directory queries and directory deletes.
     */
    private String dirId;
    private String dirName;
    private String dirRemark;
    private String dirThumbnail;
    /**
     * The presenter's queries treat 0 as unfinished and 1 as finished.
     */
    private int state;
    private int sort;
    /**
     * Both times are longs and are parcelled with writeLong, so their full range survives.
     */
    private long fileTime;
    private long downloadTime;
    private int num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getdPath() {
        return dPath;
    }

    public void setdPath(String dPath) {
        this.dPath = dPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getDirRemark() {
        return dirRemark;
    }

    public void setDirRemark(String dirRemark) {
        this.dirRemark = dirRemark;
    }

    public String getDirThumbnail() {
        return dirThumbnail;
    }

    public void setDirThumbnail(String dirThumbnail) {
        this.dirThumbnail = dirThumbnail;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getFileTime() {
        return fileTime;
    }

    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * No-argument constructor for building a row field by field.
     */
    public VideoCacheInfo() {
    }

    /**
     * 经 Intent 传给目录详情页面；写和读的顺序要一致
     */
    protected VideoCacheInfo(Parcel in) {
        // Reads the fields in declaration order, each with the read call that matches its type. A
        // string written as null comes back as null.
        id = in.readInt();
        type = in.readString();
        fileId = in.readString();
        name = in.readString();
        size = in.readInt();
        dPath = in.readString();
        path = in.readString();
        thumbnail = in.readString();
        remark = in.readString();
        dirId = in.readString();
        dirName = in.readString();
        dirRemark = in.readString();
        dirThumbnail = in.readString();
        state = in.readInt();
        sort = in.readInt();
        fileTime = in.readLong();
        downloadTime = in.readLong();
        // num is read last, matching the last write below.
        num = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same 18 fields in the same order the constructor reads them. A new field must
        // be added at the same place in both.
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(fileId);
        dest.writeString(name);
        dest.writeInt(size);
        dest.writeString(dPath);
        dest.writeString(path);
        dest.writeString(thumbnail);
        dest.writeString(remark);
        dest.writeString(dirId);
        dest.writeString(dirName);
        dest.writeString(dirRemark);
        dest.writeString(dirThumbnail);
        dest.writeInt(state);
        dest.writeInt(sort);
        dest.writeLong(fileTime);
        dest.writeLong(downloadTime);
        dest.writeInt(num);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    /**
     * Android finds this static field by name when it rebuilds a VideoCacheInfo from an Intent.
     */
    public static final Creator<VideoCacheInfo> CREATOR = new Creator<VideoCacheInfo>() {
        @Override
        public VideoCacheInfo createFromParcel(Parcel in) {
            return new VideoCacheInfo(in);
        }

        @Override
        public VideoCacheInfo[] newArray(int size) {
            // An array of nulls of the requested size, as the Creator contract expects.
            return new VideoCacheInfo[size];
        }
    };
}
