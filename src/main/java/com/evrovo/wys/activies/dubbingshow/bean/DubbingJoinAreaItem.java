/*
 * One type describes both an area and a grade. An area carries its grades in gradeList, and each
 * grade is the same type with a name and a disable flag. Setters return this so items can be built
 * in a chain.
 */
package com.evrovo.wys.activies.dubbingshow.bean;

import java.util.List;

/**
 * 报名时可选的赛区（城市）或年级；disable 为 true 表示用户可以选它
 */
public class DubbingJoinAreaItem {
    private String name;
    private boolean disable;
    private List<DubbingJoinAreaItem> gradeList;

    public String getName() {
        return name;
    }

    public DubbingJoinAreaItem setName(String name) {
        this.name = name;
        return this;
    }

    public boolean isDisable() {
        return disable;
    }

    public DubbingJoinAreaItem setDisable(boolean disable) {
        this.disable = disable;
        return this;
    }

    public List<DubbingJoinAreaItem> getGradeList() {
        return gradeList;
    }

    public DubbingJoinAreaItem setGradeList(List<DubbingJoinAreaItem> gradeList) {
        this.gradeList = gradeList;
        return this;
    }
}
