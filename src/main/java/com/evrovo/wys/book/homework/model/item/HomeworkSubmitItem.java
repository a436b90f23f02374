/*
 * Collects the values of one completion report as ten strings with getters and setters, so even
 * counts such as listenTimes are held as text. It implements neither Parcelable nor Serializable,
 * so it cannot be put into a Bundle as either.
 */
package com.evrovo.wys.book.homework.model.item;

/**
 * 提交一项作业完成情况
 */
public class HomeworkSubmitItem {

    private String userId;
    private String homeworkId;
    private String resourceId;
    private String clazzId;
    private String chapterNo;
    private String chapterPage;
    /**
     * Unlike the int listenTimes of HomeworkDetailItem, this one is a string, so an int count must
     * be turned into text first, e.g. 3 becomes "3".
     */
    private String listenTimes; //完成次数
    /**
     * status is free text here; nothing in this class limits which values it takes.
     */
    private String status;
    private String detailId;
    private String tf; //答题结果

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getChapterNo() {
        return chapterNo;
    }

    public void setChapterNo(String chapterNo) {
        this.chapterNo = chapterNo;
    }

    public String getChapterPage() {
        return chapterPage;
    }

    public void setChapterPage(String chapterPage) {
        this.chapterPage = chapterPage;
    }

    public String getListenTimes() {
        return listenTimes;
    }

    public void setListenTimes(String listenTimes) {
        this.listenTimes = listenTimes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getTf() {
        return tf;
    }

    public void setTf(String tf) {
        this.tf = tf;
    }
}
