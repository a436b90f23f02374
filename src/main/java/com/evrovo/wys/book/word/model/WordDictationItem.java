/*
 * Serializable model of one dictation word. The upper fields describe the word and where its audio
 * lives. The lower ones hold UI-side download and playback state. WordDictationTestActivity uses
 * id, suffix, saveFilePath and audioFile to choose what to play, name to score the answer, and
 * paraphrase as the prompt.
 */
package com.evrovo.wys.book.word.model;

import java.io.Serializable;

/**
 * 听写的一个单词
 */
public class WordDictationItem implements Serializable {
    /** 单词id，也是本地音频的文件名 */
    private String id;
    /** 单词 */
    private String name;
    /** 音标 */
    private String audio;
    /** 释义 */
    private String paraphrase;
    /** 读音的下载地址 */
    private String audioFile;
    /** 读音文件的后缀，如 .mp3 */
    private String suffix;

    /** 以下由界面设置：本地音频、下载任务与状态（1 下载中，-1 失败，-2 暂停，-3 完成）、提示、是否在播放 */
    private String saveFilePath;
    /**
     * -1 means no download task has been assigned yet. downLoadStatus starts at 0, which is none
     * of the listed status codes.
     */
    private int downLoadId = -1;
    private int downLoadStatus;
    /**
     * Message text for the UI; this class only stores it.
     */
    private String msg;
    private boolean playing;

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

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getParaphrase() {
        return paraphrase;
    }

    public void setParaphrase(String paraphrase) {
        this.paraphrase = paraphrase;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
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

    public int getDownLoadId() {
        return downLoadId;
    }

    public void setDownLoadId(int downLoadId) {
        this.downLoadId = downLoadId;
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

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
