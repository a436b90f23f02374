/*
 * One comment on a news entry: its id, the text, the date, and the commenter's name and photo
 * address. It is a plain bean with getters and setters and no behaviour of its own.
 */
package com.evrovo.wys.news.replyList;

/**
 * 一条评论：内容、日期、评论人名字与头像
 */
public class NewsReplyItem {

    private String id;
    private String content;
    private String date;
    private String pname;
    /**
     * Address of the commenter's avatar, kept as a string and never checked here.
     */
    private String photoUrl;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
