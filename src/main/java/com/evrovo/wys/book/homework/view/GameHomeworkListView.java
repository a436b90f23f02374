/*
 * A callback interface through which a homework-assigning presenter delivers one module's
 * resources to the page. Each show method carries the data shape of a different kind of module,
 * and showMessage carries plain text.
 */
package com.evrovo.wys.book.homework.view;

import com.evrovo.wys.book.download.model.DownLoadItem;
import com.evrovo.wys.book.download.model.UnitDownloadListItem;
import com.evrovo.wys.book.homework.model.item.CourseTrainItem;
import com.evrovo.wys.book.speechevaluation.model.SpeechEvaluationListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 布置作业时一个模块的资源列表：GameHomeworkListPresenter 按模块读取后交给页面显示
 */
public interface GameHomeworkListView {

    /** 课文动画的单元（每个单元一组视频） */
    void showUnitDownloads(List<UnitDownloadListItem> data);

    /** 趣味练习的单元（每个单元一组练习） */
    void showUnitDownloadsByModule(List<UnitDownloadListItem> data);

    /** 课本点读、听课文的单元包 */
    void showDownLoads(List<DownLoadItem> data);

    /** 基础训练 */
    void showCourseTrains(CourseTrainItem item);

    /** 语音评测的单元 */
    void showSpeechEvaluations(ArrayList<SpeechEvaluationListItem> data);

    /**
     * Takes text for the page to display, in place of a list.
     */
    void showMessage(String msg);
}
