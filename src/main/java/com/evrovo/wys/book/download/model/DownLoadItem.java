/*
 * Extends the shared download item with display data (name, file type, cover image, landscape
 * flag, unit name and accuracy rate) and a list of sub-question beans, and makes the whole item
 * Parcelable. writeToParcel first writes the parent's fields and then this class's fields, and the
 * Parcel constructor reads them back through super(in) in the same order, so both sequences must
 * change together.
 */
package com.evrovo.wys.book.download.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.book.homework.student.model.SubQuestionListBean;

import java.util.List;

public class DownLoadItem extends DownLoadPubItem implements Parcelable {
    private String name;
    private String fileType; //文件类型
    private String coverImage; //封面图
    private boolean isHscreen; //是否是横版的
    private String unitName;
    private String rightRate;//正确率
    private List<SubQuestionListBean> questionList;

    /**
     * Every String field starts empty rather than null, while questionList stays null until it is
     * set.
     */
    public DownLoadItem() {
        this.name = "";
        this.fileType = "";
        this.coverImage = "";
        this.isHscreen = false;
        this.unitName = "";
        this.rightRate = "";
    }

    public String getRightRate() {
        return rightRate;
    }

    public void setRightRate(String rightRate) {
        this.rightRate = rightRate;
    }

    public List<SubQuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<SubQuestionListBean> questionList) {
        this.questionList = questionList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getCoverImage() {
        return coverImage;
    }

    /**
     * A null or empty value is ignored, so the earlier cover (empty by default) is kept. Any other
     * value is stored after LoadingHelper.getImageUrl.
     */
    public void setCoverImage(String coverImage) {
        if(!TextUtils.isEmpty(coverImage))
            this.coverImage = LoadingHelper.getImageUrl(coverImage);
    }

    public boolean isHscreen() {
        return isHscreen;
    }

    public void setHscreen(boolean hscreen) {
        isHscreen = hscreen;
    }


    /**
     * Returns 0 because only strings, bytes and a typed list are written, and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.fileType);
        dest.writeString(this.coverImage);
        // The boolean is written as a single byte, 1 for true and 0 for false; the constructor
        // treats any non-zero byte as true.
        dest.writeByte(this.isHscreen ? (byte) 1 : (byte) 0);
        dest.writeString(this.unitName);
        // The typed list is written before rightRate, and the reader calls createTypedArrayList
        // before readString to match this order; a null list is read back as null.
        dest.writeTypedList(this.questionList);
        dest.writeString(this.rightRate);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, after super(in) has
     * consumed the parent's fields.
     */
    protected DownLoadItem(Parcel in) {
        super(in);
        this.name = in.readString();
        this.fileType = in.readString();
        this.coverImage = in.readString();
        this.isHscreen = in.readByte() != 0;
        this.unitName = in.readString();
        this.questionList = in.createTypedArrayList(SubQuestionListBean.CREATOR);
        this.rightRate = in.readString();
    }

    /**
     * Lets Android rebuild a DownLoadItem from a Parcel, subclass fields included, rather than a
     * bare DownLoadPubItem.
     */
    public static final Parcelable.Creator<DownLoadItem> CREATOR = new Parcelable.Creator<DownLoadItem>() {
        @Override
        public DownLoadItem createFromParcel(Parcel source) {
            return new DownLoadItem(source);
        }

        @Override
        public DownLoadItem[] newArray(int size) {
            return new DownLoadItem[size];
        }
    };
}
