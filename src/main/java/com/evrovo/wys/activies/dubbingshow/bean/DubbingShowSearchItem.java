/*
 * The same type serves as both a filter row and an option inside it. A type-2 row keeps its
 * options, also DubbingShowSearchItem, in mdata. The meaning of selected depends on use: the
 * checked state for "all", the reminder being shown for a title, and the chosen state for an
 * option. Setters return this for chaining.
 */
package com.evrovo.wys.activies.dubbingshow.bean;

import java.util.List;

/**
 * 配音秀筛选框的一行。itemType：0 全部，1 分组标题（selected 时显示 subTitle 的提醒），2 选项行（mdata 为选项）
 */
public class DubbingShowSearchItem {
    private int itemType;
    private String title;
    private String subTitle;
    private boolean selected;
    private List<DubbingShowSearchItem> mdata;

    public int getItemType() {
        return itemType;
    }

    public DubbingShowSearchItem setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DubbingShowSearchItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public DubbingShowSearchItem setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public DubbingShowSearchItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public List<DubbingShowSearchItem> getMdata() {
        return mdata;
    }

    public DubbingShowSearchItem setMdata(List<DubbingShowSearchItem> mdata) {
        this.mdata = mdata;
        return this;
    }
}
