package com.evrovo.wys.book.homework.view;

import com.evrovo.wys.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.wys.framework.base.BaseView;

import java.util.List;

/**
 * HomeworkPresenter 的回调：提交作业、读取口语评测作业结果
 */
public interface HomeworkSubmitCallback extends BaseView {

    /** 学生的口语评测结果已读取 */
    void onSpeechItemsLoaded(List<HomeworkSpeechShowItem> speechItems);

    /**
     * 作业已提交；needRefresh 为 true 时作业还有未完成的部分（刷新列表），false 时整份作业已完成（看报告）
     */
    void onSubmitted(boolean needRefresh);

    /** 请求失败的提示 */
    void onMessage(String msg);

    /** 作业的得分与完成次数有变化 */
    void onScoreUpdated(String homeworkId, int score, int curCount, int sumCount);
}
