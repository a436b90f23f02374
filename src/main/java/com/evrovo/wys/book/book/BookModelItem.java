/*
 * Serializable value for one module of a book, kept in BookInfoItem's list. id and name can be
 * changed after construction, but image and hasNewMessage are fixed by the constructor because
 * they have no setters.
 */
package com.evrovo.wys.book.book;

import java.io.Serializable;

/**
 * 图书的一个模块（课本点读、听课文...）：id、名称、图标，以及是否有新消息
 */
public class BookModelItem implements Serializable {

    private String id;
    private String name;
    private int image;
    private boolean hasNewMessage;

    public BookModelItem(String id, String name, int image, boolean hasNewMessage) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.hasNewMessage = hasNewMessage;
    }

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

    public int getImage() {
        return image;
    }

    public boolean isHasNewMessage() {
        return hasNewMessage;
    }
}
