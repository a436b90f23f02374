/*
 * Describes one item of an assigned homework together with the device's state for its file, and
 * moves between components as a Parcelable. Its thirty fields fall into two groups: what the
 * homework asks for, such as module, book, unit, chapters, required counts, the server file path,
 * status, resources and questions, and what the device tracks, namely suffix, saved path, database
 * id, update flag and download status. setFilePath is the only setter with logic, deriving suffix
 * from the path. writeToParcel and the Parcel constructor move every field in one fixed order that
 * mixes strings, ints, a byte and two lists.
 */
package com.evrovo.wys.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.wys.book.download.model.DownLoadItem;
import com.evrovo.wys.book.listenExercise.ListenExercise;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业中的一项：模块、资源、完成要求，以及本地下载状态
 */
public class HomeworkDetailItem implements Parcelable {
    /**
     * moduleId is a string here, while BaseHomeworkItem keeps its module id as the int moudleId,
     * so matching the two needs a conversion such as Integer.parseInt or String.valueOf.
     */
    private String moduleId; //模块id
    private String moduleName;
    private String homeworkId;
    private String detailId;
    private String resourceId;
    private String bookId;
    private String bookName;
    private String bookImage;
    private String unitName;
    private String unitSubName;
    private String chapterPage; //点读页，逗号分隔
    private String chapterNo; //课文章节，逗号分隔
    private int listenTimes; //要求完成次数
    private int quantity; //单词数
    private int subjectCount; //题数
    private int hasTalk;
    private int language;
    private int challengeTimes; //挑战次数
    private int voicetestTimes; //及格次数
    private int isHScreen; //1 = 横版
    private String filePath; //服务器上的文件路径
    private String updateDate;
    private String status; //"0" = 未完成
    private List<DownLoadItem> resourceList;
    private List<ListenExercise> questionList;
    /**
     * Starts as an empty string and changes only through setFilePath or a parcel, so on an object
     * built with the no-argument constructor it is never null.
     */
    private String suffix = "";
    private String saveFilePath = ""; //保存的路径
    /**
     * Stays at -1 until setSqlId stores a database id, and it is carried in the parcel like the
     * other fields.
     */
    private int sqlId = -1; //数据库存储id
    private boolean needUpdate; //是否需要更新
    private int downLoadStatus; //下载状态

    /**
     * Leaves the numbers at 0, needUpdate false, suffix and saveFilePath as empty strings and
     * sqlId at -1; every other reference stays null until its setter runs.
     */
    public HomeworkDetailItem() {
    }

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

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookImage() {
        return bookImage;
    }

    public void setBookImage(String bookImage) {
        this.bookImage = bookImage;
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

    public String getChapterNo() {
        return chapterNo;
    }

    public void setChapterNo(String chapterNo) {
        this.chapterNo = chapterNo;
    }

    public int getListenTimes() {
        return listenTimes;
    }

    public void setListenTimes(int listenTimes) {
        this.listenTimes = listenTimes;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getSubjectCount() {
        return subjectCount;
    }

    public void setSubjectCount(int subjectCount) {
        this.subjectCount = subjectCount;
    }

    public int getHasTalk() {
        return hasTalk;
    }

    public void setHasTalk(int hasTalk) {
        this.hasTalk = hasTalk;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getChallengeTimes() {
        return challengeTimes;
    }

    public void setChallengeTimes(int challengeTimes) {
        this.challengeTimes = challengeTimes;
    }

    public int getVoicetestTimes() {
        return voicetestTimes;
    }

    public void setVoicetestTimes(int voicetestTimes) {
        this.voicetestTimes = voicetestTimes;
    }

    public int getIsHScreen() {
        return isHScreen;
    }

    public void setIsHScreen(int isHScreen) {
        this.isHScreen = isHScreen;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The suffix is taken from the path from its last dot on: "unit1/a.zip" gives ".zip".
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        // A null, empty or dotless path leaves suffix as it was, which is "" on a new object;
        // setting "a/b.mp3" and then "a/b" keeps ".mp3".
        if (!TextUtils.isEmpty(filePath) && filePath.contains(".")) {
            // lastIndexOf picks the final dot, so "a/b.tar.gz" gives ".gz", not ".tar.gz".
            this.suffix = filePath.substring(filePath.lastIndexOf("."));
        }
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<DownLoadItem> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<DownLoadItem> resourceList) {
        this.resourceList = resourceList;
    }

    public List<ListenExercise> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<ListenExercise> questionList) {
        this.questionList = questionList;
    }

    /**
     * There is no setSuffix, so the value comes only from setFilePath or from the parcel.
     */
    public String getSuffix() {
        return suffix;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public int getSqlId() {
        return sqlId;
    }

    public void setSqlId(int sqlId) {
        this.sqlId = sqlId;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public int getDownLoadStatus() {
        return downLoadStatus;
    }

    public void setDownLoadStatus(int downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in declaration order, and the Parcel constructor must read the same kind
     * at the same position; a field added in one place but not the other shifts every later read
     * onto the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.moduleId);
        dest.writeString(this.moduleName);
        dest.writeString(this.homeworkId);
        dest.writeString(this.detailId);
        dest.writeString(this.resourceId);
        dest.writeString(this.bookId);
        dest.writeString(this.bookName);
        dest.writeString(this.bookImage);
        dest.writeString(this.unitName);
        dest.writeString(this.unitSubName);
        dest.writeString(this.chapterPage);
        dest.writeString(this.chapterNo);
        dest.writeInt(this.listenTimes);
        dest.writeInt(this.quantity);
        dest.writeInt(this.subjectCount);
        dest.writeInt(this.hasTalk);
        dest.writeInt(this.language);
        dest.writeInt(this.challengeTimes);
        dest.writeInt(this.voicetestTimes);
        dest.writeInt(this.isHScreen);
        dest.writeString(this.filePath);
        dest.writeString(this.updateDate);
        dest.writeString(this.status);
        // writeTypedList stores each DownLoadItem without its class name, so the reader must name
        // DownLoadItem.CREATOR; a null list is written as a count of -1.
        dest.writeTypedList(this.resourceList);
        // writeList tags each question with its type, so the reader needs only a class loader to
        // find the element class rather than a creator.
        dest.writeList(this.questionList);
        dest.writeString(this.suffix);
        dest.writeString(this.saveFilePath);
        dest.writeInt(this.sqlId);
        // A byte of 1 or 0 stands for the boolean, and the reader treats any nonzero byte as true.
        dest.writeByte(this.needUpdate ? (byte) 1 : (byte) 0);
        dest.writeInt(this.downLoadStatus);
    }

    /**
     * filePath is assigned directly here, not through setFilePath, so suffix comes from the parcel
     * rather than being derived again.
     */
    protected HomeworkDetailItem(Parcel in) {
        this.moduleId = in.readString();
        this.moduleName = in.readString();
        this.homeworkId = in.readString();
        this.detailId = in.readString();
        this.resourceId = in.readString();
        this.bookId = in.readString();
        this.bookName = in.readString();
        this.bookImage = in.readString();
        this.unitName = in.readString();
        this.unitSubName = in.readString();
        this.chapterPage = in.readString();
        this.chapterNo = in.readString();
        this.listenTimes = in.readInt();
        this.quantity = in.readInt();
        this.subjectCount = in.readInt();
        this.hasTalk = in.readInt();
        this.language = in.readInt();
        this.challengeTimes = in.readInt();
        this.voicetestTimes = in.readInt();
        this.isHScreen = in.readInt();
        this.filePath = in.readString();
        this.updateDate = in.readString();
        this.status = in.readString();
        // createTypedArrayList returns null for a count of -1, so a null resourceList stays null
        // across the trip.
        this.resourceList = in.createTypedArrayList(DownLoadItem.CREATOR);
        // readList appends into an existing list, so a new one is made first; a questionList that
        // was null when written comes back as this empty list.
        this.questionList = new ArrayList<>();
        in.readList(this.questionList, ListenExercise.class.getClassLoader());
        this.suffix = in.readString();
        this.saveFilePath = in.readString();
        this.sqlId = in.readInt();
        this.needUpdate = in.readByte() != 0;
        this.downLoadStatus = in.readInt();
    }

    /**
     * Android finds this public static field by name when rebuilding the object, and other code
     * can use it directly, e.g. createTypedArrayList(HomeworkDetailItem.CREATOR).
     */
    public static final Parcelable.Creator<HomeworkDetailItem> CREATOR = new Parcelable.Creator<HomeworkDetailItem>() {
        @Override
        public HomeworkDetailItem createFromParcel(Parcel source) {
            return new HomeworkDetailItem(source);
        }

        @Override
        public HomeworkDetailItem[] newArray(int size) {
            return new HomeworkDetailItem[size];
        }
    };
}
