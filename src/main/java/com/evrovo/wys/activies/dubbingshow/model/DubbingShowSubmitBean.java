/*
 * Describes one picture-and-audio pair prepared for submission: picture id, address and name, the
 * user's audio file and a sort position. It is Parcelable so that lists of it can travel inside
 * DubbingInfoItem. writeToParcel and the Parcel constructor handle the four strings and then the
 * int in one fixed order.
 */
package com.evrovo.wys.activies.dubbingshow.model;

import android.os.Parcel;
import android.os.Parcelable;

/*
用于提交的配音数据
 */
public class DubbingShowSubmitBean implements Parcelable {
    /**
     * 图片Id
     */
    private String pictureId;
    /**
     * 用户语音文件
     */
    private String mp3File;
    /**
     * 图片地址
     */
    private String pictureFile;
    /**
     * 图片名称
     */
    private String pictureName;
    /**
     * 排序位置
     */
    private int sort;

    public DubbingShowSubmitBean() {
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public String getMp3File() {
        return mp3File;
    }

    public void setMp3File(String mp3File) {
        this.mp3File = mp3File;
    }

    public String getPictureFile() {
        return pictureFile;
    }

    public void setPictureFile(String pictureFile) {
        this.pictureFile = pictureFile;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    /**
     * sort is a primitive int, so it reads 0 when never set.
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public static final Creator<DubbingShowSubmitBean> CREATOR = new Creator<DubbingShowSubmitBean>() {
        @Override
        public DubbingShowSubmitBean createFromParcel(Parcel in) {
            return new DubbingShowSubmitBean(in);
        }

        @Override
        public DubbingShowSubmitBean[] newArray(int size) {
            return new DubbingShowSubmitBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pictureId);
        dest.writeString(this.mp3File);
        dest.writeString(this.pictureFile);
        dest.writeString(this.pictureName);
        // The int goes last, after the four strings; reading it at any other point would shift
        // every field after it.
        dest.writeInt(this.sort);
    }

    /**
     * Reads back in write order: pictureId, mp3File, pictureFile, pictureName, then sort.
     */
    protected DubbingShowSubmitBean(Parcel in) {
        this.pictureId = in.readString();
        this.mp3File = in.readString();
        this.pictureFile = in.readString();
        this.pictureName = in.readString();
        this.sort = in.readInt();
    }
}
