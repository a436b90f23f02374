/*
 * Adds no fields, so it keeps the inherited writeToParcel and needs only a Parcel constructor that
 * calls super(in) and its own CREATOR, so unparceling gives back this class and not a plain
 * BaseHomeworkItem.
 */
package com.evrovo.wys.book.homework.model.item;

import android.os.Parcel;

/**
 * 单词听写作业：一个单词单元，听写 listenTimes 遍。
 */
public class WordDictationHomeworkItem extends BaseHomeworkItem {

    public WordDictationHomeworkItem() {
    }

    protected WordDictationHomeworkItem(Parcel in) {
        super(in);
    }

    public static final Creator<WordDictationHomeworkItem> CREATOR = new Creator<WordDictationHomeworkItem>() {
        @Override
        public WordDictationHomeworkItem createFromParcel(Parcel source) {
            return new WordDictationHomeworkItem(source);
        }

        @Override
        public WordDictationHomeworkItem[] newArray(int size) {
            return new WordDictationHomeworkItem[size];
        }
    };
}
