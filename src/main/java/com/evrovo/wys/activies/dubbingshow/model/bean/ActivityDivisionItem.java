/*
 * Holds one dubbing resource of a division as five string fields with plain getters and setters.
 * DubbingUserRoleDivisionItem carries the same resource fields plus city, grade and cover. Unlike
 * that class, this one does not extend JsonParcelable and has no CREATOR.
 */
package com.evrovo.wys.activies.dubbingshow.model.bean;

/**
 * 赛区的配音资源
 */
public class ActivityDivisionItem {
    private String id;
    private String resourceId;
    private String resourceName;
    private String resourceAddress;
    /**
     * Kept as text, never parsed into a date.
     */
    private String updateDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceAddress() {
        return resourceAddress;
    }

    public void setResourceAddress(String resourceAddress) {
        this.resourceAddress = resourceAddress;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

}
