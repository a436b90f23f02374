/*
 * Plain getter and setter bean for one discovery group: its id, module id, name, background and
 * thumbnail images, and the list of directory items shown under it.
 */
package com.evrovo.wys.main.find.model;

import com.evrovo.wys.expand.model.ExpandDirectoryItem;

import java.util.List;

/**
 * 发现的一组（拓展或素养的一个模块）与它的专题
 */
public class FindGroupItem {

    private String id;
    private String moduleId;
    private String name;
    private String bgkImg;
    private String thumbImg;
    /**
     * Stored exactly as passed to setThemeList, with no copy, and stays null until it is set.
     */
    private List<ExpandDirectoryItem> themeList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBgkImg() {
        return bgkImg;
    }

    public void setBgkImg(String bgkImg) {
        this.bgkImg = bgkImg;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public List<ExpandDirectoryItem> getThemeList() {
        return themeList;
    }

    public void setThemeList(List<ExpandDirectoryItem> themeList) {
        this.themeList = themeList;
    }
}
