package com.evrovo.wys.dubbing.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.JSON;

/**
 * 看图配音的一位配音用户：点赞、评论、分享与收听的次数
 */
public class KanTuPeiYinUserItem implements Parcelable {
    private String userId;
    private String userName;
    private String userPhoto;
    private String resourceId;
    private int shareTimes;
    /**
     * 收听次数
     */
    private int hitTimes;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<KanTuPeiYinUserItem> CREATOR = new Creator<KanTuPeiYinUserItem>() {
        @Override
        public KanTuPeiYinUserItem createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), KanTuPeiYinUserItem.class);
        }

        @Override
        public KanTuPeiYinUserItem[] newArray(int size) {
            return new KanTuPeiYinUserItem[size];
        }
    };
}
