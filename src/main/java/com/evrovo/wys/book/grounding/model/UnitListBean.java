/*
 * Plain data holder for one practice unit, with getters and setters for its id, display name,
 * answer image and listening audio, all kept as strings.
 */
package com.evrovo.wys.book.grounding.model;

/**
 * 配套练习的一个单元：答案图片与听力材料音频
 */
public class UnitListBean {
    private String id;
    /**
     * AnswerUnitAdapter shows this as the group title.
     */
    private String name;
    /** 答案图片 */
    private String image;
    /** 听力材料音频 */
    private String mp3;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }
}
