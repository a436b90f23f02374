/*
 * Holds one banner entry as string and boolean fields with getters and setters, and implements
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor handle the same fields in the same order, so the two must always change together.
 * The image setter stores the result of AppUtil.resolveImageUrl, but the Parcel constructor stores
 * the parcelled image unchanged. isBottomBanner works out placement from the position string.
 */
package com.evrovo.wys.main.find.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.wys.AppUtil;

/**
 * Every string field stays null and every flag stays false until a setter or the Parcel
 * constructor fills it in.
 */
public class BannerItem implements Parcelable {
    private String id;
    private String createDate;
    private String updateDate;
    private String title;
    private String content;
    private String image;
    private String hits;
    private String hitsZh;
    private String isTop;
    private String companyId;
    private String type;
    private String isPublish;
    private boolean isShare;
    private String sharePage;
    private String typeName;

    private boolean teacherShow;
    private boolean studentShow;
    private boolean vipShow;
    private String position; // 0顶部，1底部
    private String remarks;

    /**
     * A null or empty position counts as bottom. Otherwise only the exact string "1" counts as
     * bottom, so "0" or any other value, including " 1" with a leading space, returns false.
     */
    public boolean isBottomBanner() {
        return TextUtils.isEmpty(position) ? true : "1".equals(position);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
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

    public String getImage() {
        return image;
    }

    /**
     * getImage returns this resolved value, not the raw argument passed here.
     */
    public void setImage(String image) {
        this.image = AppUtil.resolveImageUrl(image);
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getHitsZh() {
        return hitsZh;
    }

    public void setHitsZh(String hitsZh) {
        this.hitsZh = hitsZh;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public String getSharePage() {
        return sharePage;
    }

    public void setSharePage(String sharePage) {
        this.sharePage = sharePage;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean isTeacherShow() {
        return teacherShow;
    }

    public void setTeacherShow(boolean teacherShow) {
        this.teacherShow = teacherShow;
    }

    public boolean isStudentShow() {
        return studentShow;
    }

    public void setStudentShow(boolean studentShow) {
        this.studentShow = studentShow;
    }

    public boolean isVipShow() {
        return vipShow;
    }

    public void setVipShow(boolean vipShow) {
        this.vipShow = vipShow;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Returns 0 because only strings and single bytes are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in declaration order, and each boolean goes out as one byte: 1 for true, 0
     * for false. Nothing but this order tells the Parcel constructor which value belongs to which
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.image);
        dest.writeString(this.hits);
        dest.writeString(this.hitsZh);
        dest.writeString(this.isTop);
        dest.writeString(this.companyId);
        dest.writeString(this.type);
        dest.writeString(this.isPublish);
        dest.writeByte(this.isShare ? (byte) 1 : (byte) 0);
        dest.writeString(this.sharePage);
        dest.writeString(this.typeName);
        dest.writeByte(this.teacherShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.studentShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vipShow ? (byte) 1 : (byte) 0);
        dest.writeString(this.position);
        dest.writeString(this.remarks);
    }

    /**
     * Leaves all strings null and all flags false, so callers fill the object through the setters.
     */
    public BannerItem() {
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field on only one side shifts every later value into the wrong field. Any
     * non-zero byte reads as true. The image is assigned directly, so resolveImageUrl is not
     * applied a second time.
     */
    protected BannerItem(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.image = in.readString();
        this.hits = in.readString();
        this.hitsZh = in.readString();
        this.isTop = in.readString();
        this.companyId = in.readString();
        this.type = in.readString();
        this.isPublish = in.readString();
        this.isShare = in.readByte() != 0;
        this.sharePage = in.readString();
        this.typeName = in.readString();
        this.teacherShow = in.readByte() != 0;
        this.studentShow = in.readByte() != 0;
        this.vipShow = in.readByte() != 0;
        this.position = in.readString();
        this.remarks = in.readString();
    }

    /**
     * The Parcel framework looks for a public static field named CREATOR to rebuild BannerItem
     * objects. newArray only allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<BannerItem> CREATOR = new Parcelable.Creator<BannerItem>() {
        @Override
        public BannerItem createFromParcel(Parcel source) {
            return new BannerItem(source);
        }

        @Override
        public BannerItem[] newArray(int size) {
            return new BannerItem[size];
        }
    };
}
