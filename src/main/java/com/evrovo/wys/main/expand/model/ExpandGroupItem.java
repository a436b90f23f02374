/*
 * Holds one group of content as handed to ExpandPresenter: names, images, module identifier,
 * father flag, sort value, remarks and the ExpandDetailsItem entries it contains. The presenter
 * reads isFather and moduleId to decide which rows the group becomes. Image setters expand
 * non-empty paths through LoadingHelper.getImageUrl. The class parcels itself field by field,
 * writing the nested list as a typed list of ExpandDetailsItem.
 */
package com.evrovo.wys.main.expand.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.wys.LoadingHelper;

import java.util.List;

public class ExpandGroupItem implements Parcelable {
    private String id;
    private String name;
    private String thumbImg;
    private String bgkImg;
    /**
     * ExpandPresenter compares this with empty, "-1" and "h" in any case to choose the group's
     * rows.
     */
    private String moduleId;
    /**
     * When true, ExpandPresenter turns the group into a header entry whatever its moduleId.
     */
    private boolean isFather;
    private int sort;
    private String remarks;
    private String createDate;

    /**
     * Detail items of the group, passed unchanged into a directory or child row by
     * ExpandPresenter.
     */
    private List<ExpandDetailsItem> moduleIist;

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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public boolean isFather() {
        return isFather;
    }

    public void setFather(boolean father) {
        isFather = father;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getBgkImg() {
        return bgkImg;
    }

    public void setBgkImg(String bgkImg) {
        // Empty input keeps the previous value; a non-empty path is stored in the form returned by
        // LoadingHelper.getImageUrl.
        if(!TextUtils.isEmpty(bgkImg)){
            this.bgkImg = LoadingHelper.getImageUrl(bgkImg);
        }
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        if(!TextUtils.isEmpty(thumbImg)){
            this.thumbImg = LoadingHelper.getImageUrl(thumbImg);
        }
    }

    public List<ExpandDetailsItem> getModuleIist() {
        return moduleIist;
    }

    public void setModuleIist(List<ExpandDetailsItem> moduleIist) {
        this.moduleIist = moduleIist;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.thumbImg);
        dest.writeString(this.bgkImg);
        dest.writeString(this.moduleId);
        // The flag is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isFather ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sort);
        dest.writeString(this.remarks);
        dest.writeString(this.createDate);
        dest.writeTypedList(this.moduleIist);
    }

    public ExpandGroupItem() {
    }

    /**
     * Reads in the writeToParcel order and assigns fields directly, so image addresses that were
     * already expanded are not passed through getImageUrl again.
     */
    protected ExpandGroupItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.thumbImg = in.readString();
        this.bgkImg = in.readString();
        this.moduleId = in.readString();
        this.isFather = in.readByte() != 0;
        this.sort = in.readInt();
        this.remarks = in.readString();
        this.createDate = in.readString();
        // Returns null when a null list was written.
        this.moduleIist = in.createTypedArrayList(ExpandDetailsItem.CREATOR);
    }

    public static final Creator<ExpandGroupItem> CREATOR = new Creator<ExpandGroupItem>() {
        @Override
        public ExpandGroupItem createFromParcel(Parcel source) {
            return new ExpandGroupItem(source);
        }

        @Override
        public ExpandGroupItem[] newArray(int size) {
            return new ExpandGroupItem[size];
        }
    };
}
