/*
 * Holds one news entry: id, title, summary, date, hit count, image, share page and a share flag.
 * It can move between screens either by Java serialization or as an Android Parcel. A Parcel
 * carries no field names, so writeToParcel and the Parcel constructor must handle the fields in
 * the same order. Android calls CREATOR to rebuild the object on the receiving side.
 */
package com.evrovo.wys.news;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 资讯列表的一条（也是首页各页签的轮播图）；页面之间按 Serializable 或 Parcelable 传递
 */
public class NewsListItem implements Serializable, Parcelable {

    private String id;
    private String title;
    private String summary;
    private String date;
    /**
     * 阅读数
     */
    private int hits;
    private String image;
    /**
     * 分享页的图片地址
     */
    private String sharePage;
    /**
     * 详情页能否分享
     */
    private boolean is_share;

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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSharePage() {
        return sharePage;
    }

    public void setSharePage(String sharePage) {
        this.sharePage = sharePage;
    }

    /**
     * Getter keeps the field's underscore name; code that maps this bean by accessor names sees
     * the property through is_share and setIs_share.
     */
    public boolean is_share() {
        return is_share;
    }

    public void setIs_share(boolean is_share) {
        this.is_share = is_share;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, title, summary, date, hits, image, sharePage, then the flag; a field
        // added here must be added at the same position in the Parcel constructor, or every later
        // field is read into the wrong slot.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.date);
        dest.writeInt(this.hits);
        dest.writeString(this.image);
        dest.writeString(this.sharePage);
        // The flag travels as one byte, 1 for true and 0 for false.
        dest.writeByte(this.is_share ? (byte) 1 : (byte) 0);
    }

    public NewsListItem() {
    }

    protected NewsListItem(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.date = in.readString();
        this.hits = in.readInt();
        this.image = in.readString();
        this.sharePage = in.readString();
        // Any non-zero byte reads back as true, which matches the 1 or 0 written above.
        this.is_share = in.readByte() != 0;
    }

    public static final Parcelable.Creator<NewsListItem> CREATOR = new Parcelable.Creator<NewsListItem>() {
        @Override
        public NewsListItem createFromParcel(Parcel source) {
            // Always builds a plain NewsListItem from the Parcel.
            return new NewsListItem(source);
        }

        @Override
        public NewsListItem[] newArray(int size) {
            return new NewsListItem[size];
        }
    };
}
