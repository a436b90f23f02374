package com.evrovo.wys.dubbing.model;

import java.io.Serializable;

/**
 * 看图配音的一张图片：图片、原音、翻译与跟读时长
 */
public class KanTuPeiYinPictureItem implements Serializable {
    private String pictureId;
    /**
     * 图片文件名（资源包 bookimgs/ 下）
     */
    private String pictureName;
    /**
     * 图片地址
     */
    private String pictureFile;
    /**
     * 图片在服务器上的原始路径，提交配音时使用
     */
    private String pictureOriginalFile;
    /**
     * 原音文件名（资源包 record/ 下）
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

    public String getPictureOriginalFile() {
        return pictureOriginalFile;
    }

    public void setPictureOriginalFile(String pictureOriginalFile) {
        this.pictureOriginalFile = pictureOriginalFile;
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
}
