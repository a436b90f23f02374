/*
 * Holds one pending join request as ApplyStudentModel parses it. fastjson fills the fields by name
 * through the setters, so renaming a field or a setter breaks the mapping.
 */
package com.evrovo.wys.me.clazz.model.bean;

/**
 * A student asking to join a class (obj of clazz/getApplyMemberList).
 */
public class ApplyStudentBean {
    private String studentId;
    private String studentName;
    private String photo;
    /**
     * The date is kept as the string the server sends; this bean does no date parsing.
     */
    private String applyDate;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }
}
