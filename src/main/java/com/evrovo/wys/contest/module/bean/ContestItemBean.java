/*
 * Parcelable contest record holding an id, title, image and a list of groups that are themselves
 * ContestItemBean instances. Because a contest and its groups share one type, they nest
 * recursively when written to or read from a Parcel.
 */
package com.evrovo.wys.contest.module.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 比赛（活动）：标题、图片与分组，分组也是 ContestItemBean（id 为组别 id）
 */
public class ContestItemBean implements Parcelable {

    /**
     * Rebuilds a bean through the protected Parcel constructor; the same CREATOR is passed back
     * into createTypedArrayList, so nested groups are read with it too.
     */
    public static final Creator<ContestItemBean> CREATOR = new Creator<ContestItemBean>() {
        @Override
        public ContestItemBean createFromParcel(Parcel parcel) {
            return new ContestItemBean(parcel);
        }

        @Override
        public ContestItemBean[] newArray(int size) {
            return new ContestItemBean[size];
        }
    };

    private String id;
    private String title;
    private String image;
    /**
     * Null until set or parsed; writeTypedList writes a null list as a marker that
     * createTypedArrayList reads back as null.
     */
    private List<ContestItemBean> groups;

    public ContestItemBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<ContestItemBean> getGroups() {
        return groups;
    }

    public void setGroups(List<ContestItemBean> groups) {
        this.groups = groups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(image);
        parcel.writeTypedList(groups);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (id, title, image, groups);
     * changing either side alone misaligns every later read.
     */
    protected ContestItemBean(Parcel parcel) {
        id = parcel.readString();
        title = parcel.readString();
        image = parcel.readString();
        groups = parcel.createTypedArrayList(CREATOR);
    }
}
