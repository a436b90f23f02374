/*
 * A Serializable option of a listening question. isRight and userSelected are string flags where
 * only "1" means true, as ListenExercise.isUserRight compares them, so null or any other value
 * counts as false.
 */
package com.evrovo.wys.book.listenExercise;

import java.io.Serializable;

/**
 听力练习题的一个选项
 */
public class ListenExerciseOption implements Serializable {
    /** 选项内容 */
    private String content;
    /** "1" 为正确答案 */
    private String isRight;
    /** "1" 为用户选中，在本地答题时设置 */
    private String userSelected;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsRight() {
        return isRight;
    }

    public void setIsRight(String isRight) {
        this.isRight = isRight;
    }

    public String getUserSelected() {
        return userSelected;
    }

    public void setUserSelected(String userSelected) {
        this.userSelected = userSelected;
    }
}
