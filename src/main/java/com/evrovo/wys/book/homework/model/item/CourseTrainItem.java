/*
 * Plain data holder shaped like the JSON it is read from: a list of trainings, each with an id, a
 * name and its questions as ListenExercise objects. GameHomeworkListPresenter fills it with
 * fastjson's parseObject, which matches JSON keys to these setters by property name.
 */
package com.evrovo.wys.book.homework.model.item;

import com.evrovo.wys.book.listenExercise.ListenExercise;

import java.util.List;

/**
 * 一本书的基础训练（moduleCoursetrain/list 的 obj）：每个训练一组题，题的 title 为要拍照上传的内容。
 */
public class CourseTrainItem {
    /**
     * Stays null when the presenter makes an empty item for a missing obj, so readers must check
     * it before looping.
     */
    private List<CoursetrainListBean> coursetrainList;

    public List<CoursetrainListBean> getCoursetrainList() {
        return coursetrainList;
    }

    public void setCoursetrainList(List<CoursetrainListBean> coursetrainList) {
        this.coursetrainList = coursetrainList;
    }

    public static class CoursetrainListBean {
        private String id;
        private String name;
        private List<ListenExercise> questionList;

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

        public List<ListenExercise> getQuestionList() {
            return questionList;
        }

        public void setQuestionList(List<ListenExercise> questionList) {
            this.questionList = questionList;
        }
    }
}
