/*
 * Holds the state shared by every downloadable entry: its id, icon, download URL and file suffix,
 * where it was saved, the FileDownloader status, task id and progress, its size, the stored update
 * time and database row id, and the update and purchase flags that the presenter sets. setFilePath
 * derives both the full URL and the suffix from one relative path. The object is Parcelable, and
 * subclasses write their own fields after these by calling super.writeToParcel and super(in).
 */
package com.evrovo.wys.book.download.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DownLoadPubItem implements Parcelable {
    private String id;
    private String icon; //图标
    private String suffix;
    /**
     * Empty means not downloaded; the presenter sets it only after finding the file or folder on
     * disk.
     */
    private String saveFilePath; //保存的路径
    /**
     * The presenter compares this against download status codes, and the initial 0 leads to a new
     * task being created.
     */
    private int downLoadStatus; //下载状态
    private String msg; //状态描述
    /**
     * Stays -1 until a task is assigned; the presenter pauses a download by this id.
     */
    private int downLoadId; //下载id
    private int downLoadProgress; //下载进度
    private double size; //文件大小；
    private String filePath;
    private boolean isSendEmail;
    private String updateTime;
    /**
     * -1 means no row is stored for this item.
     */
    private int sqlId; //数据库存储id
    private boolean isNeedUpdate; //是否需要更新 true = 需要 false=不需要
    private boolean isNeedBuy; //是否需要购买

    /**
     * Strings start empty rather than null, the ids start at -1, and size stays 0.0.
     */
    public DownLoadPubItem() {
        this.id = "";
        this.icon = "";
        this.suffix = "";
        this.saveFilePath = "";
        this.downLoadStatus = 0;
        this.msg = "";
        this.downLoadId = -1;
        this.downLoadProgress = 0;
        this.filePath = "";
        isSendEmail = false;
        this.updateTime = "";
        this.sqlId = -1;
        this.isNeedUpdate = false;
        this.isNeedBuy = false;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public int getDownLoadStatus() {
        return downLoadStatus;
    }

    public void setDownLoadStatus(int downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getDownLoadId() {
        return downLoadId;
    }

    public void setDownLoadId(int downLoadId) {
        this.downLoadId = downLoadId;
    }

    public int getDownLoadProgress() {
        return downLoadProgress;
    }

    public void setDownLoadProgress(int downLoadProgress) {
        this.downLoadProgress = downLoadProgress;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        // A null or empty path is ignored, keeping the previous URL and suffix. Otherwise the path
        // is prefixed with a fixed host, and the suffix is taken from the last dot onward in the
        // unprefixed path: "a/b.mp3" gives ".mp3", and a path without a dot gives an empty suffix.
        if(!TextUtils.isEmpty(filePath)) {
            this.filePath = "http://files.example/" + filePath;
            int dot = filePath.lastIndexOf(".");
            this.setSuffix(dot >= 0 ? filePath.substring(dot) : "");
        }
    }

    public boolean isSendEmail() {
        return isSendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        isSendEmail = sendEmail;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getSqlId() {
        return sqlId;
    }

    public void setSqlId(int sqlId) {
        this.sqlId = sqlId;
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        isNeedUpdate = needUpdate;
    }

    public boolean isNeedBuy() {
        return isNeedBuy;
    }

    public void setNeedBuy(boolean needBuy) {
        isNeedBuy = needBuy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly; subclasses append their
        // own fields after these.
        dest.writeString(this.id);
        dest.writeString(this.icon);
        dest.writeString(this.suffix);
        dest.writeString(this.saveFilePath);
        dest.writeInt(this.downLoadStatus);
        dest.writeString(this.msg);
        dest.writeInt(this.downLoadId);
        dest.writeInt(this.downLoadProgress);
        dest.writeDouble(this.size);
        dest.writeString(this.filePath);
        // Each boolean is written as one byte, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte(this.isSendEmail ? (byte) 1 : (byte) 0);
        dest.writeString(this.updateTime);
        dest.writeInt(this.sqlId);
        dest.writeByte(this.isNeedUpdate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNeedBuy ? (byte) 1 : (byte) 0);
    }

    protected DownLoadPubItem(Parcel in) {
        this.id = "";
        this.icon = "";
        this.suffix = "";
        this.saveFilePath = "";
        this.downLoadStatus = 0;
        this.msg = "";
        this.downLoadId = -1;
        this.downLoadProgress = 0;
        this.filePath = "";
        isSendEmail = false;
        this.updateTime = "";
        this.sqlId = -1;
        this.isNeedUpdate = false;
        this.isNeedBuy = false;

        // Reads in the same order that writeToParcel writes; a field written as null comes back
        // null rather than empty.
        this.id = in.readString();
        this.icon = in.readString();
        this.suffix = in.readString();
        this.saveFilePath = in.readString();
        this.downLoadStatus = in.readInt();
        this.msg = in.readString();
        this.downLoadId = in.readInt();
        this.downLoadProgress = in.readInt();
        this.size = in.readDouble();
        this.filePath = in.readString();
        this.isSendEmail = in.readByte() != 0;
        this.updateTime = in.readString();
        this.sqlId = in.readInt();
        this.isNeedUpdate = in.readByte() != 0;
        this.isNeedBuy = in.readByte() != 0;
    }

    /**
     * Rebuilds a plain DownLoadPubItem; DownLoadItem has its own creator for its extra fields.
     */
    public static final Parcelable.Creator<DownLoadPubItem> CREATOR = new Parcelable.Creator<DownLoadPubItem>() {
        @Override
        public DownLoadPubItem createFromParcel(Parcel source) {
            return new DownLoadPubItem(source);
        }

        @Override
        public DownLoadPubItem[] newArray(int size) {
            return new DownLoadPubItem[size];
        }
    };
}
