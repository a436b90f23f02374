package com.evrovo.wys.book.homework.student.view;

import com.evrovo.wys.book.download.model.DownLoadItem;
import com.evrovo.wys.book.homework.model.item.HomeworkDetailItem;
import com.evrovo.wys.book.word.model.WordDictationItem;
import com.evrovo.wys.book.word.model.WordDictationListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 作作业主页面的回调
 */

public interface HomeworkCallback {
    /**
     * 显示通知消息
     */
    void  showNotice(String message);

    void showToast(String message);


    void showHomeworkList(ArrayList<HomeworkDetailItem> list);


    /**
     * Passes the dictation list, the homework it belongs to, the words to dictate and the
     * download path.
     */
    void  startDictation(WordDictationListItem parentItem,HomeworkDetailItem homeworkItem,List<WordDictationItem> itemList,String downloadPath);

    void openHomework(HomeworkDetailItem item, String savePath);


    /**
     * Passes the item to download together with the homework it belongs to and the save path.
     */
    void startDownload(DownLoadItem downLoadItem,HomeworkDetailItem homeworkItem,String savePath);



}
