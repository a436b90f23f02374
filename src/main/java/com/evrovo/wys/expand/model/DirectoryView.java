/*
 * Shows a page of directory items with its page number and the total page count.
 */
package com.evrovo.wys.expand.model;

import com.evrovo.wys.framework.base.BaseView;

import java.util.List;

public interface DirectoryView extends BaseView {
    void showDirectories(int curPage, int totalPage, List<ExpandDirectoryItem> datas);
}
