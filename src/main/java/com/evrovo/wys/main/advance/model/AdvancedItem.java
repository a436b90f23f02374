/*
 * Plain data holder for one module entry: id, name, module id, thumbnail and remarks, each with a
 * getter and setter. Parcel support comes from JsonParcelable through the CREATOR built by its
 * creator helper for this class.
 */
package com.evrovo.wys.main.advance.model;

import com.evrovo.wys.framework.model.JsonParcelable;

/**
 * 进阶、首页配套练习里的一个模块：moduleId 决定点击后打开的页面，remarks 为其附带的编号（如拓展视频的目录）
 */
public class AdvancedItem extends JsonParcelable {

    public static final Creator<AdvancedItem> CREATOR = creator(AdvancedItem.class);

    private String id;
    private String name;
    private String moduleId;
    private String thumbImg;
    private String remarks;

    /**
     * Leaves every field null until it is set.
     */
    public AdvancedItem() {
    }

    /**
     * 服务器的模块到来之前，只有名称的占位条目
     */
    public AdvancedItem(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
