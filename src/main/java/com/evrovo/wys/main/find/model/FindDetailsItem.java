/*
 * Holds one video entry as plain get/set fields and lets Android pass it between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * sequence, because a Parcel carries no field names and values are matched only by position.
 * CREATOR sends createFromParcel to that constructor and newArray to a sized array, each through a
 * small helper method.
 */
package com.evrovo.wys.main.find.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FindDetailsItem implements Parcelable {
    private String id;//ID
    private String createDate;//创建日期
    private String updateDate;//更新日期
    private String name;//视频名称（标题）
    private String subName;//子标题
    private int playTimes;//播放次数
    private String bgkImg;//视频背景图片
    private int time;//视频时长
    private String themeId;//所属专题ID
    private String videoPath;//视频路径
    private String videoSourcePath;//原始视频路径
    private int videoSize;//视频大小
    private int sort;//排序
    private int resourceFrom;//所属存储
    private boolean isHomePage;//是否主页

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public void setBgkImg(String bgkImg) {
        this.bgkImg = bgkImg;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoSourcePath(String videoSourcePath) {
        this.videoSourcePath = videoSourcePath;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setResourceFrom(int resourceFrom) {
        this.resourceFrom = resourceFrom;
    }

    /**
     * The accessors expose this field under the property name homePage (setHomePage/isHomePage),
     * not isHomePage.
     */
    public void setHomePage(boolean homePage) {
        isHomePage = homePage;
    }

    public String getId() {

        return id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getName() {
        return name;
    }

    public String getSubName() {
        return subName;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public String getBgkImg() {
        return bgkImg;
    }

    public int getTime() {
        return time;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoSourcePath() {
        return videoSourcePath;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public int getSort() {
        return sort;
    }

    public int getResourceFrom() {
        return resourceFrom;
    }

    public boolean isHomePage() {
        return isHomePage;
    }

    /**
     * Returns 0 because every field is a String, int or boolean, so no special contents such as
     * file descriptors need flagging.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in declared order. The Parcel constructor below reads them back in that
     * same order, so adding, removing or reordering a field here without mirroring it there shifts
     * every later read onto the wrong value. flags is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.createDate);//创建日期
        dest.writeString(this.updateDate);//更新日期
        dest.writeString(this.name);//视频名称（标题）
        dest.writeString(this.subName);//子标题
        dest.writeInt(this.playTimes);//播放次数
        dest.writeString(this.bgkImg);//视频背景图片
        dest.writeInt(this.time);//视频时长
        dest.writeString(this.themeId);//所属专题ID
        dest.writeString(this.videoPath);//视频路径
        dest.writeString(this.videoSourcePath);//原始视频路径
        dest.writeInt(this.videoSize);//视频大小
        dest.writeInt(this.sort);//排序
        dest.writeInt(this.resourceFrom);//所属存储
        // The flag travels as a single byte, 1 for true and 0 for false, which the != 0 test on
        // read turns back into a boolean.
        dest.writeByte(this.isHomePage ? (byte) 1 : (byte) 0);//是否主页
    }

    /**
     * Leaves every String null, every int 0 and the flag false until the setters fill them.
     */
    public FindDetailsItem() {
    }

    /**
     * Protected, so code outside the class and package unparcels through CREATOR; reads must stay
     * in step with writeToParcel field for field.
     */
    protected FindDetailsItem(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();//创建日期
        this.updateDate = in.readString();//更新日期
        this.name = in.readString();//视频名称（标题）
        this.subName = in.readString();//子标题
        this.playTimes = in.readInt();//播放次数
        this.bgkImg = in.readString();//视频背景图片
        this.time = in.readInt();//视频时长
        this.themeId = in.readString();//所属专题ID
        this.videoPath = in.readString();//视频路径
        this.videoSourcePath = in.readString();//原始视频路径
        this.videoSize = in.readInt();//视频大小
        this.sort = in.readInt();//排序
        this.resourceFrom = in.readInt();//所属存储
        // Any nonzero byte counts as true, so only a written 0 restores false.
        this.isHomePage = in.readByte() != 0; //是否主页
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild FindDetailsItem objects;
     * both overrides only delegate to the helpers below.
     */
    public static final Parcelable.Creator<FindDetailsItem> CREATOR = new Parcelable.Creator<FindDetailsItem>() {
        @Override
        public FindDetailsItem createFromParcel(Parcel source) {
            return createItem(source);
        }

        @Override
        public FindDetailsItem[] newArray(int size) {
            return newItemArray(size);
        }

        public FindDetailsItem createItem(Parcel source) {
            return new FindDetailsItem(source);
        }

        // The returned array has the requested length with every slot null.
        public FindDetailsItem[] newItemArray(int size) {
            return new FindDetailsItem[size];
        }
    };
}
