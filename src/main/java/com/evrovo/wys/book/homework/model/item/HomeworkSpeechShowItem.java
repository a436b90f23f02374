/*
 * Holds one sentence's result as three plain fields and uses Java serialization instead of Parcel,
 * so it can go into an Intent or Bundle as a Serializable with no field-order code to keep in
 * step.
 */
package com.evrovo.wys.book.homework.model.item;

import java.io.Serializable;

/**
 * 学生一句口语评测作业的结果（findChallengeDetailList 返回的一项）
 */
public class HomeworkSpeechShowItem implements Serializable {
    /** 评测的句子id（口语单元明细id） */
    private String chlunitDetailId;
    /** 得分 */
    private int score;
    /** 学生的录音 */
    private String mp3File;

    public String getChlunitDetailId() {
        return chlunitDetailId;
    }

    public void setChlunitDetailId(String chlunitDetailId) {
        this.chlunitDetailId = chlunitDetailId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getMp3File() {
        return mp3File;
    }

    public void setMp3File(String mp3File) {
        this.mp3File = mp3File;
    }
}
