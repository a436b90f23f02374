/*
 * Groups the values of one entry submission: the entry record id, the entrant's contact details
 * and the dubbing data as one JSON string. These line up with the arguments of
 * DubbingShowPresenter.submitDubbing, which adds the user id from UserSession itself, so no user
 * id field is kept here. It is a plain bean without JsonParcelable or CREATOR.
 */
package com.evrovo.wys.activies.dubbingshow.model.bean;

/**
 * 提交的参赛资料与配音
 */
public class DubbingSubmitItem {
    /**
     * 参赛记录id
     */
    private String id;
    private String name;
    private String phone;
    private String school;
    /**
     * 省市区+详细地址
     */
    private String address;
    private String teacher;
    private String guidePhone;
    /**
     * 配音数据（JSON）
     */
    private String dubbingInfo;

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

    /**
     * Returns the raw string; nothing here parses or checks the JSON.
     */
    public String getDubbingInfo() {
        return dubbingInfo;
    }

    public void setDubbingInfo(String dubbingInfo) {
        this.dubbingInfo = dubbingInfo;
    }

}
