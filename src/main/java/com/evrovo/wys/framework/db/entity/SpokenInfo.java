/*
 * Plain row object for the spoken-homework progress table. It holds an id, keys, listen and speak
 * markers, a score, a result string and the path of a recording, with getters and setters only.
 */
package com.evrovo.wys.framework.db.entity;

/**
 * 口语作业跟读状态表的一行
 */
public class SpokenInfo {
    private int id;
    private String did;
    private String unitId;
    /**
     * Listen and speak are ints that hold whatever the writer stored, 0 by default.
     */
    private int listen;
    private int speak;
    /**
     * Score as an int. An unscored row and a real score of zero both read as 0.
     */
    private int score;
    /**
     * The result is kept as one string.
     */
    private String result;
    /**
     * Local path of the spoken recording, if one was saved.
     */
    private String speakFilePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getListen() {
        return listen;
    }

    public void setListen(int listen) {
        this.listen = listen;
    }

    public int getSpeak() {
        return speak;
    }

    public void setSpeak(int speak) {
        this.speak = speak;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSpeakFilePath() {
        return speakFilePath;
    }

    public void setSpeakFilePath(String speakFilePath) {
        this.speakFilePath = speakFilePath;
    }
}
