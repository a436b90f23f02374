/*
 * Holds one bought resource: its id, title, cover, and its purchase and expiry times in
 * milliseconds.
 */
package com.evrovo.wys.me.yetbuybook;

import java.io.Serializable;

/**
 * 已购买的一项资源
 */
public class YetBookItem implements Serializable {
    /** 资源（课本、教辅）id */
    private String resourceId;
    /** 资源名称 */
    private String title;
    /** 封面 */
    private String image;
    /** 购买时间（毫秒） */
    private long createDate;
    /** 有效期至（毫秒），与服务器的 currentTime 比较 */
    private long overDate;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * A primitive long, so it is 0 when the server omits it.
     */
    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    /**
     * Both times are epoch milliseconds. For example, an overDate smaller than the server's
     * currentTime means the resource has expired.
     */
    public long getOverDate() {
        return overDate;
    }

    public void setOverDate(long overDate) {
        this.overDate = overDate;
    }
}
