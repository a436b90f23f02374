/*
 * Holds one dubbing resource as listed. It adds name, cover, id and purchase, free and competition
 * flags to the download state it inherits, and moves between screens as a Parcelable.
 * writeToParcel and the Parcel constructor must handle fields in the same order: the base fields,
 * then the three strings, then the three flags as bytes.
 */
package com.evrovo.wys.dubbing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.wys.book.download.model.DownLoadPubItem;

/**
 * 看图配音的一项：下载状态之外，名称、封面、配音id，以及是否已购买、是否免费、是否比赛作品
 */
public class KanTuPeiYinListItem extends DownLoadPubItem implements Parcelable {

    private String name;
    private String coverImage; //封面图
    private String dubbingId;
    private boolean isCompetition; //是否比赛
    private boolean isBuy; //是否已购买
    private boolean isFree; //是否免费

    /**
     * Strings start empty rather than null, so an item parsed without these fields still has text
     * to show.
     */
    public KanTuPeiYinListItem() {
        this.name = "";
        this.coverImage = "";
        this.dubbingId = "";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getDubbingId() {
        return dubbingId;
    }

    public void setDubbingId(String dubbingId) {
        this.dubbingId = dubbingId;
    }

    public boolean isCompetition() {
        return isCompetition;
    }

    public void setCompetition(boolean competition) {
        isCompetition = competition;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first, because the parcel constructor calls super(in) first.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.coverImage);
        dest.writeString(this.dubbingId);
        // Each boolean takes one byte, 1 for true and 0 for false; the constructor reads any
        // nonzero byte as true.
        dest.writeByte(this.isCompetition ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBuy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);
    }

    protected KanTuPeiYinListItem(Parcel in) {
        // super(in) must read exactly what super.writeToParcel wrote, or each field below reads
        // from the wrong position.
        super(in);
        this.name = in.readString();
        this.coverImage = in.readString();
        this.dubbingId = in.readString();
        this.isCompetition = in.readByte() != 0;
        this.isBuy = in.readByte() != 0;
        this.isFree = in.readByte() != 0;
    }

    /**
     * Android finds this public static CREATOR by name when rebuilding an item, for example when
     * reading one back from an Intent extra.
     */
    public static final Parcelable.Creator<KanTuPeiYinListItem> CREATOR = new Parcelable.Creator<KanTuPeiYinListItem>() {
        @Override
        public KanTuPeiYinListItem createFromParcel(Parcel source) {
            return new KanTuPeiYinListItem(source);
        }

        @Override
        public KanTuPeiYinListItem[] newArray(int size) {
            return new KanTuPeiYinListItem[size];
        }
    };
}
