/*
 * Plain bean holding name, photo and finish time, all as strings. HomeworkReportModel builds a
 * list of these with fastjson, which uses the implicit no-arg constructor and the setters.
 */
package com.evrovo.wys.book.homework.student.model;

/**
 * 作业报告里最先完成作业的学生（按完成先后排好），updateDate 为完成时间。
 */
public class FirstCompleteHomeworkItem {
    private String name;
    private String photo;
    private String updateDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
