/*
 * Holds one user's recording for one picture as a JSON-parcelable value: the picture it belongs
 * to, where the recording sits on the server and locally, and how fetching it went. Callers fill
 * it through the setters. The original-path getter is the only accessor with logic, and it falls
 * back to the server file.
 */
package com.evrovo.wys.dubbing.model;

import com.evrovo.wys.framework.model.JsonParcelable;

/**
 * 用户为一张图片录的配音：服务器上的文件、本地文件与下载状态
 */
public class KanTuPeiYinUserAudioItem extends JsonParcelable {
    /**
     * Id of the picture this recording was made for, which links the item to a picture item.
     */
    private String pictureId;
    /**
     * 服务器上的录音文件
     */
    private String mp3File;
    /**
     * 录音文件的原始路径，提交配音时使用
     */
    private String mp3FileOriginal;
    /**
     * 下载或录制到本地的文件
     */
    private String saveFilePath;
    /**
     * 下载状态（FileDownloader 的状态值）
     */
    private int downLoadStatus;
    /**
     * Id of the download task for the server file; nothing sets it here, so a new item holds 0.
     */
    private long downLoadId;
    /**
     * 下载出错的信息
     */
    private String msg;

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

    /**
     * 刚录制上传的录音没有单独的原始路径，就是上传后的 mp3File
     */
    public String getMp3FileOriginal() {
        // Only a null original path falls back. An empty string is returned as it is. For example,
        // mp3FileOriginal null with mp3File "a.mp3" gives "a.mp3".
        return mp3FileOriginal != null ? mp3FileOriginal : mp3File;
    }

    public void setMp3FileOriginal(String mp3FileOriginal) {
        this.mp3FileOriginal = mp3FileOriginal;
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

    public long getDownLoadId() {
        return downLoadId;
    }

    public void setDownLoadId(long downLoadId) {
        this.downLoadId = downLoadId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Android finds this static field by name when it rebuilds the item from a parcel; it comes
     * from the inherited creator helper for this class.
     */
    public static final Creator<KanTuPeiYinUserAudioItem> CREATOR = creator(KanTuPeiYinUserAudioItem.class);
}
