/*
 * One comment under a video: author name and image, text, like and reply counts, and a date
 * string. The constructor sets all of them once, and there are no setters.
 */
package com.evrovo.wys.expand.expandPlay.comments.model;

/**
 * 视频的一条评论
 */
public class ExpandPlayCommentsItem {
    private String id;
    private String name;
    private String image;
    private String content;
    private int likes;
    /**
     * Number of replies to this comment, not the comment text.
     */
    private int comments;
    private String date;

    /**
     * Arguments go into the fields in the same order. Counts are stored as given, with no check
     * for negative values.
     */
    public ExpandPlayCommentsItem(String id, String name, String image, String content, int likes, int comments, String date) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.content = content;
        this.likes = likes;
        this.comments = comments;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public int getLikes() {
        return likes;
    }

    public int getComments() {
        return comments;
    }

    public String getDate() {
        return date;
    }
}
