/*
 * Plain model of one textbook. MyExpandableListViewAdapter shows its image as the cover and its
 * name as the label.
 */
package com.evrovo.wys.book.wysbook;

/**
 * 一本课本：id、点读书的 wysBookId、名称、封面，以及起点（remarks，如“三年级起点”）
 */
public class WYSBookBean {
    private String id;
    /**
     * Kept apart from id. Pass the one the target call expects, because the two identify different
     * things.
     */
    private String wysBookId;
    private String name;
    private String image;
    /**
     * Stored and returned as given; nothing here parses it.
     */
    private String remarks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWysBookId() {
        return wysBookId;
    }

    public void setWysBookId(String wysBookId) {
        this.wysBookId = wysBookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
