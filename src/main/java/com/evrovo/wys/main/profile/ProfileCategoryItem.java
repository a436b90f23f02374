/*
 * Holds one row of the profile screen's outer list. Its view type decides which fields matter: the
 * header uses user, title and point, and the menu row uses menuItemList. horizontalItems is
 * carried for the type-3 row. Setters return the same instance, so callers build an item, and
 * later change one, in a single chained expression. The Parcelable part writes and reads the
 * fields in one fixed order.
 */
package com.evrovo.wys.main.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.wys.framework.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心列表的分类条目，按itemViewType区分头部、分隔和菜单列表
 */

public class ProfileCategoryItem implements Parcelable {

    private int id;
    /**
     * Matched against ProfileCategoryAdapter's layout switch: 2 is the header, 4 the nested menu,
     * -1 and -2 spacers, and any other value the shared template layout.
     */
    private int itemViewType;
    private String title;
    private User user;
    private List<ProfileMenuItem> menuItemList;
    private List<ProfileMenuItem> horizontalItems;
    /**
     * Points shown on the header. The adapter also forwards this value into the nested menu.
     */
    private int point;

    public int getId() {
        return id;
    }

    public ProfileCategoryItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public ProfileCategoryItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ProfileCategoryItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public User getUser() {
        return user;
    }

    public ProfileCategoryItem setUser(User user) {
        this.user = user;
        return this;
    }

    public List<ProfileMenuItem> getMenuItemList() {
        return menuItemList;
    }

    public ProfileCategoryItem setMenuItemList(List<ProfileMenuItem> menuItemList) {
        this.menuItemList = menuItemList;
        return this;
    }

    public List<ProfileMenuItem> getHorizontalItems() {
        return horizontalItems;
    }

    public ProfileCategoryItem setHorizontalItems(List<ProfileMenuItem> horizontalItems) {
        this.horizontalItems = horizontalItems;
        return this;
    }

    public int getPoint() {
        return point;
    }

    /**
     * Returns this, so a caller can change an item already in an adapter, as in
     * getItem(0).setPoint(n), and pass that same object back to update.
     */
    public ProfileCategoryItem setPoint(int point) {
        this.point = point;
        return this;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, view type, title, user, point, menu list, horizontal list) must
        // match the read order in the Parcel constructor. Any reordering misreads every field
        // after it.
        dest.writeInt(this.id);
        dest.writeInt(this.itemViewType);
        dest.writeString(this.title);
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.point);
        dest.writeList(this.menuItemList);
        dest.writeList(this.horizontalItems);
    }

    public ProfileCategoryItem() {
    }

    protected ProfileCategoryItem(Parcel in) {
        this.id = in.readInt();
        this.itemViewType = in.readInt();
        this.title = in.readString();
        // The User class loader lets readParcelable locate the concrete Creator.
        this.user = in.readParcelable(User.class.getClassLoader());
        this.point = in.readInt();
        // Both lists are rebuilt as new ArrayLists and filled from the parcel, so an unparcelled
        // item never has null lists. An item made with the no-arg constructor keeps null lists
        // until they are set.
        this.menuItemList = new ArrayList<ProfileMenuItem>();
        in.readList(this.menuItemList, ProfileMenuItem.class.getClassLoader());
        this.horizontalItems = new ArrayList<ProfileMenuItem>();
        in.readList(this.horizontalItems, ProfileMenuItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<ProfileCategoryItem> CREATOR = new Parcelable.Creator<ProfileCategoryItem>() {
        @Override
        public ProfileCategoryItem createFromParcel(Parcel source) {
            return new ProfileCategoryItem(source);
        }

        @Override
        public ProfileCategoryItem[] newArray(int size) {
            return new ProfileCategoryItem[size];
        }
    };
}
