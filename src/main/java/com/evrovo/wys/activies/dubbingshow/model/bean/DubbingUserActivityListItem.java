/*
 * Describes one leaderboard row: the entrant's ids, name, photo and entry number, one city and
 * grade, the vote count, the rank and whether the user voted for it today. It is a plain bean with
 * getters and setters. It does not extend JsonParcelable, so it has no CREATOR.
 */
package com.evrovo.wys.activies.dubbingshow.model.bean;

/**
 * 排行榜中的一个参赛作品
 */
public class DubbingUserActivityListItem {
    /**
     * 参赛记录（统计）id
     */
    private String id;
    /**
     * userId, activityId and divisionId name the user, activity and division the entry belongs to,
     * while id is the entry record itself.
     */
    private String userId;
    private String activityId;
    private String divisionId;
    private String name;
    private String userPhoto;
    private String competitionNum;
    /**
     * city and grade each hold one value, whereas ActivityInfoItem keeps its cities and grades as
     * comma-separated lists read through split.
     */
    private String city;
    private String grade;
    /**
     * Plain int; nothing here keeps it in step with myRank or like.
     */
    private int voteNum;
    /**
     * 名次
     */
    private int myRank;
    /**
     * 今天是否已投票
     */
    private boolean like;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getDivisionId() {
        return divisionId;
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getCompetitionNum() {
        return competitionNum;
    }

    public void setCompetitionNum(String competitionNum) {
        this.competitionNum = competitionNum;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public int getMyRank() {
        return myRank;
    }

    public void setMyRank(int myRank) {
        this.myRank = myRank;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

}
