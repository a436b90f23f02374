/*
 * Holds one module's result from a homework report. fastjson fills it in HomeworkReportModel
 * through the no-arg constructor and setters, and it is passed between Android components as a
 * Parcelable. Adding a field means adding it to writeToParcel and to the Parcel constructor at the
 * same position. Listening results nest as QuestionListBean objects, each holding
 * SubQuestionListBean items, and both nested types are rebuilt through their own CREATOR.
 */
package com.evrovo.wys.book.homework.student.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.wys.book.download.model.DownLoadItem;

import java.util.List;

/**
 * 作业报告中的一项（一个模块的完成情况）
 */
public class HomeworkReportItem implements Parcelable {
    /** 模块id：8 点读，23 单词，20 口语，26 听力，25 兴趣练习，13 视频，32 听课文，38 拍照 */
    private String moduleId;
    private String moduleName;
    private String bookName;
    private String unitName;
    private String unitSubName;
    /** 点读的页码，逗号分隔 */
    private String chapterPage;
    /** 要求的次数 */
    private int listenTimes;
    /** 已完成的次数 */
    private int finishedListenTimes;
    /** 题目数 */
    private int questionCount;
    /** 资源id（口语单元id） */
    private String resourceId;
    /** 提交记录id */
    private String recordId;
    /** 正确率 */
    private String rightRate;
    /** 拍照作业的图片 */
    private List<String> images;
    /**
     * Written with writeTypedList and rebuilt through DownLoadItem.CREATOR, so DownLoadItem must
     * be Parcelable.
     */
    private List<DownLoadItem> resourceList;
    /** 听力练习的大题 */
    private List<QuestionListBean> questionList;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitSubName() {
        return unitSubName;
    }

    public void setUnitSubName(String unitSubName) {
        this.unitSubName = unitSubName;
    }

    public String getChapterPage() {
        return chapterPage;
    }

    public void setChapterPage(String chapterPage) {
        this.chapterPage = chapterPage;
    }

    public int getListenTimes() {
        return listenTimes;
    }

    public void setListenTimes(int listenTimes) {
        this.listenTimes = listenTimes;
    }

    public int getFinishedListenTimes() {
        return finishedListenTimes;
    }

    public void setFinishedListenTimes(int finishedListenTimes) {
        this.finishedListenTimes = finishedListenTimes;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRightRate() {
        return rightRate;
    }

    public void setRightRate(String rightRate) {
        this.rightRate = rightRate;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<DownLoadItem> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<DownLoadItem> resourceList) {
        this.resourceList = resourceList;
    }

    /**
     * Returns null when the JSON had no questionList or a null list was parceled.
     */
    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    /**
     * 听力练习的一道大题与它的小题
     */
    public static class QuestionListBean implements Parcelable {
        private String id;
        /** 大题题目 */
        private String caption;
        /**
         * Rebuilt through SubQuestionListBean.CREATOR, so the sub-questions keep their order
         * across a parcel.
         */
        private List<SubQuestionListBean> questionList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public List<SubQuestionListBean> getQuestionList() {
            return questionList;
        }

        public void setQuestionList(List<SubQuestionListBean> questionList) {
            this.questionList = questionList;
        }

        /**
         * fastjson needs this no-arg constructor, because Java adds no default constructor once
         * the Parcel constructor exists.
         */
        public QuestionListBean() {
        }

        /**
         * Reads id, caption and questionList in the same order writeToParcel writes them.
         */
        protected QuestionListBean(Parcel in) {
            this.id = in.readString();
            this.caption = in.readString();
            // A null list written with writeTypedList comes back as null, not as an empty list.
            this.questionList = in.createTypedArrayList(SubQuestionListBean.CREATOR);
        }

        @Override
        public int describeContents() {
            // No file descriptors are carried, so this returns 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.caption);
            dest.writeTypedList(this.questionList);
        }

        /**
         * Android looks this field up by the name CREATOR to rebuild the object from a Parcel;
         * newArray serves typed arrays.
         */
        public static final Creator<QuestionListBean> CREATOR = new Creator<QuestionListBean>() {
            @Override
            public QuestionListBean createFromParcel(Parcel source) {
                return new QuestionListBean(source);
            }

            @Override
            public QuestionListBean[] newArray(int size) {
                return new QuestionListBean[size];
            }
        };
    }

    /**
     * Kept for the same reason as the nested bean: the Parcel constructor would otherwise leave
     * fastjson without a no-arg constructor.
     */
    public HomeworkReportItem() {
    }

    /** 与 writeToParcel 的顺序一致 */
    protected HomeworkReportItem(Parcel in) {
        this.moduleId = in.readString();
        this.moduleName = in.readString();
        this.bookName = in.readString();
        this.unitName = in.readString();
        this.unitSubName = in.readString();
        this.chapterPage = in.readString();
        // The three counts are ints, so a JSON report lacking them leaves 0, and the parcel then
        // carries 0.
        this.listenTimes = in.readInt();
        this.finishedListenTimes = in.readInt();
        this.questionCount = in.readInt();
        this.resourceId = in.readString();
        this.recordId = in.readString();
        this.rightRate = in.readString();
        // Null images stay null after the trip, because writeStringList writes a null list as -1
        // and createStringArrayList turns -1 back into null.
        this.images = in.createStringArrayList();
        // Typed lists follow the same null rule, and their elements are read through each element
        // type's CREATOR.
        this.resourceList = in.createTypedArrayList(DownLoadItem.CREATOR);
        this.questionList = in.createTypedArrayList(QuestionListBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A mismatch with the Parcel constructor would make every later field read the wrong
        // value.
        dest.writeString(this.moduleId);
        dest.writeString(this.moduleName);
        dest.writeString(this.bookName);
        dest.writeString(this.unitName);
        dest.writeString(this.unitSubName);
        dest.writeString(this.chapterPage);
        dest.writeInt(this.listenTimes);
        dest.writeInt(this.finishedListenTimes);
        dest.writeInt(this.questionCount);
        dest.writeString(this.resourceId);
        dest.writeString(this.recordId);
        dest.writeString(this.rightRate);
        dest.writeStringList(this.images);
        dest.writeTypedList(this.resourceList);
        dest.writeTypedList(this.questionList);
    }

    /**
     * Top-level counterpart of the nested CREATOR; Android requires this exact public static field
     * to unparcel the item.
     */
    public static final Creator<HomeworkReportItem> CREATOR = new Creator<HomeworkReportItem>() {
        @Override
        public HomeworkReportItem createFromParcel(Parcel source) {
            return new HomeworkReportItem(source);
        }

        @Override
        public HomeworkReportItem[] newArray(int size) {
            return new HomeworkReportItem[size];
        }
    };
}
