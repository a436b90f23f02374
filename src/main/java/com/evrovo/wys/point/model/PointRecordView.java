/*
 * View contract for showing the first page of point records and appending later pages.
 */
package com.evrovo.wys.point.model;

import com.evrovo.wys.framework.base.BaseView;

import java.util.List;

public interface PointRecordView extends BaseView {
    void showRecords(List<PointRecordItem> records);

    void showMoreRecords(List<PointRecordItem> records);
}
