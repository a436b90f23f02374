/*
 * Holds one download path that callers fill through either method and then read from the public
 * field. initDownloadPath builds a per-unit directory and downloadWord builds a file path from a
 * URL, book id and version, both through DownLoadFileDefine, so the last call decides the value.
 */
package com.evrovo.wys.book.word.model;

import android.content.Context;

import com.evrovo.wys.framework.model.BaseModel;
import com.evrovo.wys.framework.model.DownLoadFileDefine;

/**
 * 单词下载model
 */

public class WordDownloadModel extends BaseModel {

    /**
     * Null until one of the two methods runs; each call replaces the previous value.
     */
    public String downloadPath;

    private Context context;

    public WordDownloadModel(Context context) {
        super();

        this.context = context;
    }

    /**
     * 一个单元的单词读音存放的目录（以 / 结尾），文件名为单词id加后缀
     */
    public void initDownloadPath(String bookId, String moduleId, String unitId) {
        downloadPath = DownLoadFileDefine.getDownLoadPath(bookId, DownLoadFileDefine.eDownLoadFileName.eDownLoadWord, unitId);
    }

    /**
     * 生成单词下载文件路径
     */
    public void downloadWord(String wysWordUrl, String wysBookId, String version) {

        downloadPath = DownLoadFileDefine.getDownloadFilePath(
                wysWordUrl,
                DownLoadFileDefine.eDownLoadFileName.eDownLoadWord,
                wysBookId,
                version
        );

    }

}
