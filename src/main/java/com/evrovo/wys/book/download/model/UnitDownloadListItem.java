/*
 * Bean for one unit in the grouped download list. DownLoadExpandableAdapter shows unitName as the
 * group title and resourceList as its rows, editing that list in place. A null resourceList shows
 * as a group with no rows.
 */
package com.evrovo.wys.book.download.model;

import java.util.List;

/**
 * 一个单元及其下的下载资源
 */
public class UnitDownloadListItem {

    private String unitId;
    private String unitName;
    private List<DownLoadItem> resourceList;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public List<DownLoadItem> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<DownLoadItem> resourceList) {
        this.resourceList = resourceList;
    }
}
