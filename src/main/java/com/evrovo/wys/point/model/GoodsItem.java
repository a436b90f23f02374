/*
 * Holds one exchangeable product as parsed from server JSON: its id, point cost, image, name, an
 * optional dubbing id, and two flags, one for whether the dubbing is bought and one for whether
 * the user can afford it. The presenter sets the affordability flag by comparing the cost with the
 * user's points. The item moves between Android components as a Parcelable, with its seven fields
 * written and read in one fixed order.
 */
package com.evrovo.wys.point.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.wys.LoadingHelper;

public class GoodsItem implements Parcelable {
    private String id;
    private int point;
    private String image;
    private String name;
    private String dubbingId;
    private boolean dubbinghasBuy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        // A null or empty image leaves the field as it was, which is null for a new item. Any
        // other value is stored only after LoadingHelper.getImageUrl converts it, so getImage
        // returns the converted form.
        if (!TextUtils.isEmpty(image)) {
            this.image = LoadingHelper.getImageUrl(image);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDubbingId() {
        return dubbingId;
    }

    public void setDubbingId(String dubbingId) {
        this.dubbingId = dubbingId;
    }

    public boolean isDubbinghasBuy() {
        return dubbinghasBuy;
    }

    public void setDubbinghasBuy(boolean dubbinghasBuy) {
        this.dubbinghasBuy = dubbinghasBuy;
    }

    /**
     * 是否能兑换，默认情况下能不能兑换，取决于当前用户积分是否足够
     */
    private boolean isCanexchange = false;

    public boolean isCanexchange() {
        return isCanexchange;
    }

    public void setCanexchange(boolean canexchange) {
        isCanexchange = canexchange;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.point);
        dest.writeString(this.image);
        dest.writeString(this.name);
        dest.writeString(this.dubbingId);
        // Booleans travel as one byte, 1 for true and 0 for false. The Parcel constructor reads
        // every field back in this exact order, so adding a field means changing both methods the
        // same way.
        dest.writeByte(this.dubbinghasBuy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCanexchange ? (byte) 1 : (byte) 0);
    }

    public GoodsItem() {
    }

    /**
     * Assigns the image field directly, so an image that was already converted is not passed
     * through setImage a second time.
     */
    protected GoodsItem(Parcel in) {
        this.id = in.readString();
        this.point = in.readInt();
        this.image = in.readString();
        this.name = in.readString();
        this.dubbingId = in.readString();
        this.dubbinghasBuy = in.readByte() != 0;
        this.isCanexchange = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GoodsItem> CREATOR = new Parcelable.Creator<GoodsItem>() {
        @Override
        public GoodsItem createFromParcel(Parcel source) {
            return new GoodsItem(source);
        }

        @Override
        public GoodsItem[] newArray(int size) {
            return new GoodsItem[size];
        }
    };
}
