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
     * 显示通知数量
     */
    void  showNotice(String number);

    void showToast(String message);


    void showHomeworkList(ArrayList<HomeworkDetailItem> list);


    /**
     * Passes the dictation list, the homework it belongs to, the words to dictate and the current
     * user id.
     */
    void  startDictation(WordDictationListItem parentItem,HomeworkDetailItem homeworkItem,List<WordDictationItem> itemList,String userId);

    void openHomework(HomeworkDetailItem item, String userId);


    /**
     * Passes the item to download together with the homework and user it belongs to.
     */
    void startDownload(DownLoadItem downLoadItem,HomeworkDetailItem homeworkItem,String userId);



}
