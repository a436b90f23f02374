/*
 * Serializable entry for one work in a writing contest group: the author's id, name and photo, the
 * work's image and group, its rank, its like, share and comment counts, and whether the current
 * user has liked it. WritingContestUserPresenter fills these from parsed JSON, both for the
 * current user's own entry and for each item of a page. Being Serializable, an item can be put
 * into a Bundle or Intent extra as a whole.
 */
package com.evrovo.wys.contest.module.bean;

import java.io.Serializable;

/**
 * 书写比赛一个组别中的参赛作品：作者、作品图片、点赞与分享次数
 */
public class WritingContestUserItem implements Serializable {
    private String userId;
    private String userName;
    private String userPhoto;
    /**
     * 组别id
     */
    private String gradeId;
    /**
     * 作品图片
     */
    private String imageFile;
    /**
     * 名次
     */
    private int rank;
    /**
     * Counts default to 0 when the parsed JSON has no such field, since Java zero-initialises int
     * fields and nothing here sets them otherwise.
     */
    private int likesTimes;
    /**
     * Held as a plain int with no bound or non-negative check, like the other counters.
     */
    private int shareTimes;
    /**
     * 评论数
     */
    private int evaluateTimes;
    /**
     * 当前用户是否已点赞
     */
    private boolean like;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    /**
     * Rank as delivered by the server; this class neither computes it nor checks it against the
     * list position.
     */
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getLikesTimes() {
        return likesTimes;
    }

    public void setLikesTimes(int likesTimes) {
        this.likesTimes = likesTimes;
    }

    public int getShareTimes() {
        return shareTimes;
    }

    public void setShareTimes(int shareTimes) {
        this.shareTimes = shareTimes;
    }

    public int getEvaluateTimes() {
        return evaluateTimes;
    }

    public void setEvaluateTimes(int evaluateTimes) {
        this.evaluateTimes = evaluateTimes;
    }

    /**
     * The isLike/setLike pair forms the boolean like property under JavaBean naming, which is how
     * fastjson maps it.
     */
    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
