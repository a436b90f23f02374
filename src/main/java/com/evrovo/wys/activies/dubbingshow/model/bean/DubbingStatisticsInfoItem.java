/*
 * Holds one user's entry in one activity: whose it is and where (userId, activityId, divisionId),
 * contact details, the vote count, both ranks and today's vote flag. It nests a
 * DubbingUserRoleDivisionItem, itself a JsonParcelable, so the division and its resource go along
 * when this object is parcelled through CREATOR. The fields name, phone, school, address, teacher
 * and guidePhone match by name the details that DubbingShowPresenter.submitDubbing sends again
 * with id.
 */
package com.evrovo.wys.activies.dubbingshow.model.bean;

import com.evrovo.wys.framework.model.JsonParcelable;

/**
 * 用户在一个活动中的参赛信息：参赛号、联系资料、赛区、票数与排名
 */
public class DubbingStatisticsInfoItem extends JsonParcelable {
    /**
     * The entry's own id, separate from userId and activityId, which only say whose entry it is
     * and in which activity.
     */
    private String id;
    private String userId;
    private String activityId;
    /**
     * 赛区id
     */
    private String divisionId;
    /**
     * 参赛号
     */
    private String competitionNum;
    private String name;
    private String phone;
    private String school;
    private String address;
    /**
     * 指导老师
     */
    private String teacher;
    /**
     * 指导老师电话
     */
    private String guidePhone;
    /**
     * Text only; nothing here loads or checks the photo.
     */
    private String userPhoto;
    /**
     * 票数
     */
    private int voteNum;
    /**
     * 赛区排名
     */
    private int myRank;
    /**
     * 总榜排名，0 为还没有
     */
    private int totalRank;
    /**
     * 今天是否已投票
     */
    private boolean like;
    /**
     * 所在赛区与配音资源
     */
    private DubbingUserRoleDivisionItem dubbingDivision;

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

    /**
     * Returns the plain division id kept beside dubbingDivision, which holds the full division
     * object; nothing in this class keeps the two in step.
     */
    public String getDivisionId() {
        return divisionId;
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public String getCompetitionNum() {
        return competitionNum;
    }

    public void setCompetitionNum(String competitionNum) {
        this.competitionNum = competitionNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getGuidePhone() {
        return guidePhone;
    }

    public void setGuidePhone(String guidePhone) {
        this.guidePhone = guidePhone;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    /**
     * A plain int counter; myRank and totalRank are separate values and are not derived from it
     * here.
     */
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

    public int getTotalRank() {
        return totalRank;
    }

    public void setTotalRank(int totalRank) {
        this.totalRank = totalRank;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    /**
     * Returns the stored instance itself, so changes made through it show in this entry too.
     */
    public DubbingUserRoleDivisionItem getDubbingDivision() {
        return dubbingDivision;
    }

    public void setDubbingDivision(DubbingUserRoleDivisionItem dubbingDivision) {
        this.dubbingDivision = dubbingDivision;
    }

    /**
     * Reads instances back from a Parcel through JsonParcelable's creator helper.
     */
    public static final Creator<DubbingStatisticsInfoItem> CREATOR = creator(DubbingStatisticsInfoItem.class);
}
