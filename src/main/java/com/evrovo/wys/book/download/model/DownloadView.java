package com.evrovo.wys.book.download.model;

import com.evrovo.wys.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.wys.framework.base.BaseView;

import java.util.List;

/**
 * 下载
 */
public interface DownloadView extends BaseView {

    void showListenList(List<DownLoadItem> downLoadItems);

    void showUnitList(List<UnitDownloadListItem> downLoadItems);

    void showKanTuPeiYinList(List<KanTuPeiYinListItem> kanTuPeiYinListItems);

    void onOperationSuccess(int groupIndex, int childIndex);

    void onOperationFailed(int groupIndex, int childIndex);

    void onLoadingStarted();

    /**
     * Both sizes are int, so values past Integer.MAX_VALUE cannot be reported.
     */
    void onDownloadProgress(int currentSize, int totalSize);
}
