/*
 * Holds a class notice mapped from clazz/getClazzNotice. When a class has no notice,
 * ClazzInfoModel passes null instead of an empty bean.
 */
package com.evrovo.wys.me.clazz.model.bean;

/**
 * A class's notice (obj of clazz/getClazzNotice).
 */
public class ClazzNoticeBean {
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
