/*
 * Describes one picture of a picture-dubbing set, mostly as strings, with the read-along time as a
 * long in milliseconds. It extends JsonParcelable and also implements Serializable, so it can be
 * put into an Intent or Bundle either way. Every field is a String or a long, all of which
 * serialize without extra work.
 */
package com.evrovo.wys.activies.dubbingshow.model.bean;

import com.evrovo.wys.framework.model.JsonParcelable;

import java.io.Serializable;

/**
 * 看图配音的一张图片：图片、原音、翻译与跟读时长
 */
public class DubbingPicItem extends JsonParcelable implements Serializable {
    /**
     * The only id field; pictureName and pictureFile are separate strings for the file name and
     * its address.
     */
    private String pictureId;
    /**
     * 图片文件名
     */
    private String pictureName;
    /**
     * 图片地址
     */
    private String pictureFile;
    /**
     * 原音文件名
     */
    private String audioName;
    /**
     * 翻译
     */
    private String translate;
    /**
     * 跟读时长，毫秒
     */
    private long readTime;

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public String getPictureFile() {
        return pictureFile;
    }

    public void setPictureFile(String pictureFile) {
        this.pictureFile = pictureFile;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    /**
     * The Parcelable side reads instances back through this CREATOR from JsonParcelable's helper.
     */
    public static final Creator<DubbingPicItem> CREATOR = creator(DubbingPicItem.class);
}
