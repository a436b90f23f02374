/*
 * Holds one popup message and carries it between components as a Parcelable. type picks the award
 * dialog or a plain one. The fields give a title, body and small print, an image that is either
 * remote or a local resource, and an optional item opened by the button. A Parcel keeps no field
 * names, so writeToParcel and the Parcel constructor must handle the same fields in the same order
 * and types. CREATOR rebuilds instances on the receiving side.
 */
package com.evrovo.wys.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 弹出的消息：服务器推给首页的（JSON 的 "message"），或页面自己组的提示
 */
public class MessageItem implements Parcelable {

    /**
     * 2 为获奖消息（MessageAwardsDialog），其他为一般消息
     */
    private int type;
    private String title;
    private String content;
    /**
     * 正文下的小字
     */
    private String remarks;
    /**
     * 网络图片地址
     */
    private String awardImage;
    /**
     * 本地图片资源 id，0 为没有
     */
    private int showImage;
    /**
     * 点按钮打开的资讯 id，空为不打开
     */
    private String adId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAwardImage() {
        return awardImage;
    }

    public void setAwardImage(String awardImage) {
        this.awardImage = awardImage;
    }

    public int getShowImage() {
        return showImage;
    }

    public void setShowImage(int showImage) {
        this.showImage = showImage;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is int, four strings, int, string. Any new field must be added at the same
        // place here and in the Parcel constructor.
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.remarks);
        dest.writeString(this.awardImage);
        // Written as a plain int, so 0 (no local image) comes back as 0.
        dest.writeInt(this.showImage);
        dest.writeString(this.adId);
    }

    /**
     * Leaves type and showImage at 0, which makes a plain message with no local image until the
     * setters change them.
     */
    public MessageItem() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Parcel's writeString and readString keep
     * null, so unset strings come back null.
     */
    protected MessageItem(Parcel in) {
        this.type = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.remarks = in.readString();
        this.awardImage = in.readString();
        this.showImage = in.readInt();
        this.adId = in.readString();
    }

    /**
     * Android looks for a public static field named CREATOR to rebuild the object, so this name
     * and these modifiers cannot change.
     */
    public static final Parcelable.Creator<MessageItem> CREATOR = new Parcelable.Creator<MessageItem>() {
        @Override
        public MessageItem createFromParcel(Parcel source) {
            return new MessageItem(source);
        }

        @Override
        public MessageItem[] newArray(int size) {
            // Used when an array of MessageItem is read from a Parcel.
            return new MessageItem[size];
        }
    };
}
