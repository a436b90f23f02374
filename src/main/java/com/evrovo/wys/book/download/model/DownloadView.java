/*
 * Screen contract for the download page: a display callback for each kind of list, per-row success
 * or failure given by group and child index, and hooks for the start of loading and for a sent
 * email.
 */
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
     * The row's group and child index, as passed to sendEmail.
     */
    void onEmailSent(int groupIndex, int childIndex);
}
