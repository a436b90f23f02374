package com.evrovo.wys.book.homework.presenter;

import com.evrovo.wys.book.homework.model.item.HomeworkListItem;

import java.util.List;

/**
 * 作业列表页面（老师的班级作业、学生的作业与作业历史）
 */
public interface HomeworkListView {

    /**
     * 第一页作业
     *
     * @param time 服务器当前时间，作业的发布时间与截止时间与它比较
     */
    void showHomeworkList(List<HomeworkListItem> items, long time);

    /** 下一页作业 */
    void showMoreHomework(List<HomeworkListItem> items, long time);

    /** 请求失败；"no_clazz" 表示还没有加入班级 */
    void showError(String error);
}
