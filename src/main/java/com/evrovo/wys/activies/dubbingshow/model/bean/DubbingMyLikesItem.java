/*
 * Wraps one statisticsId string with a getter and setter; unlike the JsonParcelable beans beside
 * it, it has no CREATOR.
 */
package com.evrovo.wys.activies.dubbingshow.model.bean;

/**
 * 用户今天投过票的作品
 */
public class DubbingMyLikesItem {
    private String statisticsId;

    public String getStatisticsId() {
        return statisticsId;
    }

    public void setStatisticsId(String statisticsId) {
        this.statisticsId = statisticsId;
    }

}
