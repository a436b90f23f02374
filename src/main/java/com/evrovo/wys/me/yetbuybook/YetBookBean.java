/*
 * Holds one named group of bought resources with the items in it. Like YetBookItem, it is
 * Serializable, so a whole group, items included, can be passed in an Intent or Bundle.
 */
package com.evrovo.wys.me.yetbuybook;

import java.io.Serializable;
import java.util.List;

/**
 * 已购买的一组资源（书本、配套练习...），getYetBookList 返回的 data 数组的一项
 */
public class YetBookBean implements Serializable {
    /** 分组名称 */
    private String name;
    /** 该组已购买的资源 */
    private List<YetBookItem> resourceList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<YetBookItem> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<YetBookItem> resourceList) {
        this.resourceList = resourceList;
    }
}
