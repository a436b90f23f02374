/*
 * Describes a division as a city plus a grade, together with the dubbing resource assigned to it:
 * id, name, package address, cover and update time. It repeats the resource fields of
 * ActivityDivisionItem and adds city, grade and resourceCover. Unlike that class it extends
 * JsonParcelable, which lets DubbingStatisticsInfoItem carry it when that object is parcelled.
 */
package com.evrovo.wys.activies.dubbingshow.model.bean;

import com.evrovo.wys.framework.model.JsonParcelable;

/**
 * 用户可参加（或已参加）的赛区：城市、年级与该赛区的配音资源
 */
public class DubbingUserRoleDivisionItem extends JsonParcelable {
    /**
     * The division's id; the resource has its own resourceId.
     */
    private String id;
    /**
     * 赛区城市
     */
    private String city;
    /**
     * 年级
     */
    private String grade;
    /**
     * 配音资源id
     */
    private String resourceId;
    /**
     * Like the other resource fields here, text stored and returned unchanged by its getter and
     * setter.
     */
    private String resourceName;
    /**
     * 资源包地址
     */
    private String resourceAddress;
    /**
     * 资源封面
     */
    private String resourceCover;
    /**
     * 资源更新时间
     */
    private String updateDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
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

    public String getResourceCover() {
        return resourceCover;
    }

    public void setResourceCover(String resourceCover) {
        this.resourceCover = resourceCover;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * JsonParcelable's creator helper rebuilds this class from a Parcel, both on its own and
     * nested in DubbingStatisticsInfoItem.
     */
    public static final Creator<DubbingUserRoleDivisionItem> CREATOR = creator(DubbingUserRoleDivisionItem.class);
}
