/*
 * Describes one dubbing-show activity: its texts, two int counters, and start and end times as
 * long values. Its cities and grades are packed as comma-separated strings, which getCityList and
 * getGradeList unpack through split. Extending JsonParcelable, with the CREATOR at the end, lets
 * the whole object be put into a Bundle or Intent.
 */
package com.evrovo.wys.activies.dubbingshow.model.bean;

import android.text.TextUtils;

import com.evrovo.wys.framework.model.JsonParcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 配音秀活动：标题、封面、详情（HTML）、报名人数、起止时间与赛区、年级（逗号分隔）
 */
public class ActivityInfoItem extends JsonParcelable {
    private String id;
    private String title;
    private String activityUrl;
    private String activitiesDetail;
    private String showAddress;
    private int initNumber;
    private int signNumber;
    private long startTime;
    private long endTime;
    /**
     * 服务器当前时间，与起止时间比较
     */
    private long systime;
    private String citys;
    private String grades;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getActivitiesDetail() {
        return activitiesDetail;
    }

    public void setActivitiesDetail(String activitiesDetail) {
        this.activitiesDetail = activitiesDetail;
    }

    public String getShowAddress() {
        return showAddress;
    }

    public void setShowAddress(String showAddress) {
        this.showAddress = showAddress;
    }

    public int getInitNumber() {
        return initNumber;
    }

    public void setInitNumber(int initNumber) {
        this.initNumber = initNumber;
    }

    public int getSignNumber() {
        return signNumber;
    }

    public void setSignNumber(int signNumber) {
        this.signNumber = signNumber;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getSystime() {
        return systime;
    }

    public void setSystime(long systime) {
        this.systime = systime;
    }

    public String getCitys() {
        return citys;
    }

    public void setCitys(String citys) {
        this.citys = citys;
    }

    public String getGrades() {
        return grades;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }

    /**
     * Builds a new list on every call, so a change made through setCitys shows up on the next
     * call.
     */
    public List<String> getCityList() {
        return split(citys);
    }

    public List<String> getGradeList() {
        return split(grades);
    }

    /**
     * Null or empty text gives an empty, modifiable ArrayList. Any other text gives a fixed-size
     * list backed by the split array, on which add or remove throws. String.split drops trailing
     * empty pieces and trims nothing: "A,B," gives [A, B], "A,,B" gives [A, , B] and "A, B" keeps
     * the space before B.
     */
    private static List<String> split(String text) {
        return TextUtils.isEmpty(text) ? new ArrayList<String>() : Arrays.asList(text.split(","));
    }

    /**
     * Android reads a Parcelable back through its public static CREATOR; this one comes from
     * JsonParcelable's creator helper for this class.
     */
    public static final Creator<ActivityInfoItem> CREATOR = creator(ActivityInfoItem.class);
}
