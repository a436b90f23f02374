/*
 * Holds a class's details as fastjson maps them from the obj of clazz/get. ClazzInfoModel and
 * ClazzListModel both produce it, and ClazzListBean extends it for rows of the class list. Being
 * Serializable, it can be put whole into an Intent extra.
 */
package com.evrovo.wys.me.clazz.model.bean;

import java.io.Serializable;

/**
 * A class as clazz/get returns it (obj), filled by fastjson. Passed to ClazzJoinActivity as a
 * Serializable.
 */
public class ClazzInfoBean implements Serializable {
    /**
     * The id is what loadClazzNotice takes, while clazzNo is what clazz/get and the member list
     * request take.
     */
    private String id;
    private String clazzNo;
    private String clazzName;
    private String teacherName;
    private String schoolName;
    private String remarks;
    /**
     * A primitive int, so it stays 0 when the JSON has no such key.
     */
    private int studentCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClazzNo() {
        return clazzNo;
    }

    public void setClazzNo(String clazzNo) {
        this.clazzNo = clazzNo;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }
}
