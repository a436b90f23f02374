/*
 * Declares the callbacks a download flow reports to: the raw server model, the parsed unit list
 * and error text, and a factory that builds a FileDownloadListener for an id and unit id.
 */
package com.evrovo.wys.book.grounding.callback;

import com.evrovo.wys.book.grounding.model.UnitListBean;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.util.List;

public interface DownloadCallback {

    public void onModelResult(BaseCallModel baseCallModel);

    public void onUnitsLoaded(List<UnitListBean> unitList);

    public void onErrorMessage(String string);

    FileDownloadListener createTask(int id, int unitId);

}
