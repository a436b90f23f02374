/*
 * Plain row object for the data cache table: an id, a key and a date, with getters and setters
 * only.
 */
package com.evrovo.wys.framework.db.entity;

/**
 * 数据缓存表的一行：缓存的 key（请求地址）与它的有效期
 */
public class DataCacheInfo {
    private int id;
    private String key;
    /**
     * Kept as a string. Comparing it with the current time is left to the code that reads the row.
     */
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
