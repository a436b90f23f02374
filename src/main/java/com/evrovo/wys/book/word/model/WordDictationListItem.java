/*
 * Serializable model of one dictation unit. WordDictationTestActivity uses its name as the screen
 * title and its id as the homework resourceId and as the key passed to the result page.
 */
package com.evrovo.wys.book.word.model;

import java.io.Serializable;

/**
 * 单词听写的一个单元（考纲）
 */
public class WordDictationListItem implements Serializable {
    /** 单元id */
    private String id;
    /** 单元名称 */
    private String name;
    /** 单词数 */
    private String quantity;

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

    /**
     * Held as a String, so callers must parse it before doing arithmetic.
     */
    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
