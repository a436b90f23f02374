/*
 * Serializable model of one speech unit inside a group. SpeechListParser fills each field from one
 * listUnit entry, and optional keys that are absent leave fallback values instead of failing.
 */
package com.evrovo.wys.book.speechevaluation.model;

import java.io.Serializable;

/**
 * 口语评测的一个单元（一组句子）
 */
public class SpeechEvaluationListUnitItem implements Serializable {
    /** 口语单元id */
    private String oralunitId;
    private String name;
    /** 句子数 */
    private int quantity;
    /** 语种 */
    private String language;
    /** 是否为人机对话 */
    private boolean hasTalk;

    public String getOralunitId() {
        return oralunitId;
    }

    public void setOralunitId(String oralunitId) {
        this.oralunitId = oralunitId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isHasTalk() {
        return hasTalk;
    }

    public void setHasTalk(boolean hasTalk) {
        this.hasTalk = hasTalk;
    }
}
