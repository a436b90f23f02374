/*
 * Plain data holder for one writing contest work's detail: author id, image file, like count and
 * whether the current user liked it, with one getter and one setter per field and no other logic.
 */
package com.evrovo.wys.contest.module.bean;

/**
 * 一件书写参赛作品的详情
 */
public class WritingPhotoShowItem {
    /**
     * 作者id
     */
    private String puserId;
    /**
     * 作品图片
     */
    private String imgFile;
    /**
     * 点赞数
     */
    private int likes;
    /**
     * 当前用户是否已点赞
     */
    private boolean like;

    public String getPuserId() {
        return puserId;
    }

    public void setPuserId(String puserId) {
        this.puserId = puserId;
    }

    public String getImgFile() {
        return imgFile;
    }

    public void setImgFile(String imgFile) {
        this.imgFile = imgFile;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    /**
     * Boolean property exposed as isLike and setLike under JavaBean naming.
     */
    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
