/*
 * One profile menu row or divider, holding an id, label text, an int image and a view type. It
 * extends JsonParcelable and takes its Parcelable CREATOR from that class's creator helper.
 */
package com.evrovo.wys.main.profile;

import com.evrovo.wys.framework.model.JsonParcelable;

/**
 * 个人中心的一个菜单项：id 决定点击后打开的页面；itemViewType 1 为菜单行，-1 为分隔
 */
public class ProfileMenuItem extends JsonParcelable {

    public static final Creator<ProfileMenuItem> CREATOR = creator(ProfileMenuItem.class);

    private int id;
    private String text;
    private int image;
    private int itemViewType;

    public ProfileMenuItem() {
    }

    public ProfileMenuItem(int id, String text, int image) {
        this.id = id;
        this.text = text;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    /**
     * Returns this, so the view type can be set in the same expression as the constructor. Both
     * constructors leave it at 0.
     */
    public ProfileMenuItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }
}
