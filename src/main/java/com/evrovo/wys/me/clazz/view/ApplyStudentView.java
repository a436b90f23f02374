package com.evrovo.wys.me.clazz.view;

import com.evrovo.wys.me.clazz.model.bean.ApplyStudentBean;

import java.util.List;

/**
 * What ApplyStudentPresenter shows: the students applying to a class and the answer to one.
 */
public interface ApplyStudentView {

    void showApplyStudents(List<ApplyStudentBean> items);

    /**
     * @param inClazzBefore the student was in the class before, so joining again earns no points
     */
    void showClazzStatus(String agree, int position, boolean inClazzBefore);

    void showMessage(String msg);
}
