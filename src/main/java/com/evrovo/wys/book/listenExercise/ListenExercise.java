/*
 * A Serializable model of one listening question, holding its texts, image and audio paths,
 * analysis and options, so that a list of them can travel in an Intent extra. isUserRight grades
 * the question from the options' "1" flags.
 */
package com.evrovo.wys.book.listenExercise;

import java.io.Serializable;
import java.util.List;

/**
 听力练习的一道题
 */
public class ListenExercise implements Serializable {
    /** 题目id */
    private String id;
    /** 所属练习名称 */
    private String name;
    /** 大题题目 */
    private String caption;
    /** 小题题目 */
    private String title;
    /** 题目图片 */
    private String titleImage;
    /** 题目音频 */
    private String titleMp3;
    /** 解析 */
    private String analyze;
    /**
     * These are the options graded by isUserRight, which iterates over the list and so needs it to
     * be non-null.
     */
    private List<ListenExerciseOption> optionList;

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

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public String getTitleMp3() {
        return titleMp3;
    }

    public void setTitleMp3(String titleMp3) {
        this.titleMp3 = titleMp3;
    }

    public String getAnalyze() {
        return analyze;
    }

    public void setAnalyze(String analyze) {
        this.analyze = analyze;
    }

    public List<ListenExerciseOption> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<ListenExerciseOption> optionList) {
        this.optionList = optionList;
    }

    /**
     * 用户选中的正是全部正确选项时答对；未作答算答错
     */
    public boolean isUserRight() {
        // Grading goes option by option, and any option whose selected flag differs from its right
        // flag fails at once. Passing every option still needs at least one selection, so a
        // question with no right options and nothing selected counts as wrong. For example, right
        // flags 1,0,1 with selections 1,0,1 are right, while selections 1,0,0 are wrong.
        boolean answered = false;
        for (ListenExerciseOption option : optionList) {
            boolean selected = "1".equals(option.getUserSelected());
            if (selected != "1".equals(option.getIsRight())) {
                return false;
            }
            answered |= selected;
        }
        return answered;
    }
}
