/*
 * Daily sentence record. It has eleven string fields: id, title, date, image and audio paths, and
 * a first and a second content, translation and usage. It also has two ints, mp3Time and
 * scanCount. It is filled through setters and sent between components as a Parcelable.
 * writeToParcel writes the eleven strings and then the two ints, and the Parcel constructor reads
 * them back in that same order.
 */
package com.evrovo.wys.main.sentence.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 每日一句：一句（或一问一答两句）英语，带翻译、用法、配图与音频
 */
public class SentenceItem implements Parcelable {

    /**
     * Rebuilds each instance through the protected Parcel constructor. newArray returns an array
     * of the requested size with null entries.
     */
    public static final Creator<SentenceItem> CREATOR = new Creator<SentenceItem>() {
        @Override
        public SentenceItem createFromParcel(Parcel parcel) {
            return new SentenceItem(parcel);
        }

        @Override
        public SentenceItem[] newArray(int size) {
            return new SentenceItem[size];
        }
    };

    private String id;
    private String title;
    private String publishDate;
    private String imagePath;
    private String filePath;
    private String content;
    private String translate;
    private String usage;
    /**
     * The second sentence of a question-and-answer pair. Together with translateSec and usageSec
     * it mirrors content, translate and usage, and it is unused when the item holds a single
     * sentence.
     */
    private String contentSec;
    private String translateSec;
    private String usageSec;
    private int mp3Time;
    /**
     * The read counter that SentenceAdapter shows followed by the read label.
     */
    private int scanCount;

    public SentenceItem() {
    }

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

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getContentSec() {
        return contentSec;
    }

    public void setContentSec(String contentSec) {
        this.contentSec = contentSec;
    }

    public String getTranslateSec() {
        return translateSec;
    }

    public void setTranslateSec(String translateSec) {
        this.translateSec = translateSec;
    }

    public String getUsageSec() {
        return usageSec;
    }

    public void setUsageSec(String usageSec) {
        this.usageSec = usageSec;
    }

    /**
     * 评测时长（毫秒），0 表示未定
     */
    public int getMp3Time() {
        return mp3Time;
    }

    public void setMp3Time(int mp3Time) {
        this.mp3Time = mp3Time;
    }

    public int getScanCount() {
        return scanCount;
    }

    public void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(publishDate);
        parcel.writeString(imagePath);
        parcel.writeString(filePath);
        parcel.writeString(content);
        parcel.writeString(translate);
        parcel.writeString(usage);
        parcel.writeString(contentSec);
        parcel.writeString(translateSec);
        parcel.writeString(usageSec);
        // The two ints go last, after all the strings. The constructor reads them with readInt at
        // the same positions, and any mismatch would misread every field after it.
        parcel.writeInt(mp3Time);
        parcel.writeInt(scanCount);
    }

    /**
     * Protected, so only CREATOR and subclasses build an instance from a Parcel. Fields must be
     * read in writeToParcel's order, one by one.
     */
    protected SentenceItem(Parcel parcel) {
        id = parcel.readString();
        title = parcel.readString();
        publishDate = parcel.readString();
        imagePath = parcel.readString();
        filePath = parcel.readString();
        content = parcel.readString();
        translate = parcel.readString();
        usage = parcel.readString();
        contentSec = parcel.readString();
        translateSec = parcel.readString();
        usageSec = parcel.readString();
        mp3Time = parcel.readInt();
        scanCount = parcel.readInt();
    }
}
