/*
 * Serializable model for one group of the speech evaluation list: an id, a name and the speech
 * units under it. SpeechListParser fills it and appends each unit through getListUnit().
 */
package com.evrovo.wys.book.speechevaluation.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 口语评测列表的一组（一个单元及其口语单元）
 */
public class SpeechEvaluationListItem implements Serializable {
    private String id;
    private String name;
    /**
     * Starts as an empty mutable list so the parser can add units directly. setListUnit replaces
     * the whole list and can set it to null.
     */
    private List<SpeechEvaluationListUnitItem> listUnit = new ArrayList<>();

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

    public List<SpeechEvaluationListUnitItem> getListUnit() {
        return listUnit;
    }

    public void setListUnit(List<SpeechEvaluationListUnitItem> listUnit) {
        this.listUnit = listUnit;
    }
}
