/*
 * Book store entry with title, image, remarks, price and the tbId product id, all strings, passed
 * between components as a Parcelable. The Parcel constructor, used by CREATOR, reads the five
 * strings in the order writeToParcel writes them.
 */
package com.evrovo.wys.mall.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 书城的一本书（shopBook/getBooks 的 list 的一项），tbId 是它在淘宝的商品id
 */
public class MallBookItem implements Parcelable {
    private String title;
    private String image;
    private String remarks;
    /**
     * Kept as a string, and no arithmetic is done on it in this class.
     */
    private String priceYuan;
    private String tbId;

    public MallBookItem() {
    }

    /**
     * Read order must match writeToParcel. Inserting a field in only one of the two methods shifts
     * every later value.
     */
    protected MallBookItem(Parcel in) {
        title = in.readString();
        image = in.readString();
        remarks = in.readString();
        priceYuan = in.readString();
        tbId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(remarks);
        dest.writeString(priceYuan);
        dest.writeString(tbId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform looks up this field by name to rebuild instances. newArray returns an array of
     * nulls of the given size.
     */
    public static final Creator<MallBookItem> CREATOR = new Creator<MallBookItem>() {
        @Override
        public MallBookItem createFromParcel(Parcel in) {
            return new MallBookItem(in);
        }

        @Override
        public MallBookItem[] newArray(int size) {
            return new MallBookItem[size];
        }
    };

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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPriceYuan() {
        return priceYuan;
    }

    public void setPriceYuan(String priceYuan) {
        this.priceYuan = priceYuan;
    }

    public String getTbId() {
        return tbId;
    }

    public void setTbId(String tbId) {
        this.tbId = tbId;
    }
}
