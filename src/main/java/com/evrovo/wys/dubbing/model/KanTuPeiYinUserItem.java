/*
 * Carries one dubbing user's entry as a JSON-parcelable value: who the user is, the resource the
 * dubbing belongs to, counts of shares, listens, likes and comments, the average rating, and two
 * flags about the viewing user. There is no logic beyond getters and setters. Any count shown on
 * screen is whatever a setter last stored.
 */
package com.evrovo.wys.dubbing.model;

import com.evrovo.wys.framework.model.JsonParcelable;

/**
 * 看图配音的一位配音用户：点赞、评论、分享与收听的次数
 */
public class KanTuPeiYinUserItem extends JsonParcelable {
    /**
     * Id of the user this entry describes; the like and evaluate flags below describe the viewer
     * instead.
     */
    private String userId;
    private String userName;
    /**
     * Photo reference of that user, kept as a plain string.
     */
    private String userPhoto;
    /**
     * Id of the resource the dubbing belongs to.
     */
    private String resourceId;
    /**
     * Share count. Like the other counters, it is an int and stays 0 until a setter fills it.
     */
    private int shareTimes;
    /**
     * 收听次数
     */
    private int hitTimes;
    /**
     * Like count. setLike does not change it, so the caller must adjust this number when the flag
     * flips.
     */
    private int likesTimes;
    /**
     * 评论数
     */
    private int evaluateTimes;
    /**
     * 平均评分
     */
    private double evaluateAvgStar;
    /**
     * 当前用户是否已点赞
     */
    private boolean like;
    /**
     * 当前用户是否已评论
     */
    private boolean evaluate;
    /**
     * Last update time, kept as the string that was received, not as a parsed date.
     */
    private String updateDate;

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

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getShareTimes() {
        return shareTimes;
    }

    public void setShareTimes(int shareTimes) {
        this.shareTimes = shareTimes;
    }

    public int getHitTimes() {
        return hitTimes;
    }

    public void setHitTimes(int hitTimes) {
        this.hitTimes = hitTimes;
    }

    public int getLikesTimes() {
        return likesTimes;
    }

    public void setLikesTimes(int likesTimes) {
        this.likesTimes = likesTimes;
    }

    public int getEvaluateTimes() {
        return evaluateTimes;
    }

    public void setEvaluateTimes(int evaluateTimes) {
        this.evaluateTimes = evaluateTimes;
    }

    public double getEvaluateAvgStar() {
        return evaluateAvgStar;
    }

    public void setEvaluateAvgStar(double evaluateAvgStar) {
        this.evaluateAvgStar = evaluateAvgStar;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isEvaluate() {
        return evaluate;
    }

    public void setEvaluate(boolean evaluate) {
        this.evaluate = evaluate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Android finds this static field by name when it rebuilds the entry from a parcel; it comes
     * from the inherited creator helper.
     */
    public static final Creator<KanTuPeiYinUserItem> CREATOR = creator(KanTuPeiYinUserItem.class);
}
