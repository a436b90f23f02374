package com.evrovo.wys.book.word.model;

import android.content.Context;

import com.evrovo.wys.framework.model.BaseModel;
import com.evrovo.wys.framework.model.DownLoadFileDefine;

/**
 * 单词下载model
 */

public class WordDownloadModel extends BaseModel {

    public String downloadPath;

    private Context context;

    public WordDownloadModel(Context context) {
        super();

        this.context = context;
    }

    /**
     * 生成单词下载文件路径
     */
    public void downloadWord(String wysWordUrl, String wysBookId, String version) {

        // Only computes the local file path; nothing is fetched here. Callers read the result from
        // downloadPath after this returns.
        downloadPath = DownLoadFileDefine.getDownloadFilePath(
                wysWordUrl,
                DownLoadFileDefine.eDownLoadFileName.eDownLoadWord,
                wysBookId,
                version
        );

    }

}
