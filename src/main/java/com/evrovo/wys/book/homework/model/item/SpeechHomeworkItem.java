/*
 * Adds the two required counts to the shared homework fields and carries them through Parcel after
 * the base fields, with CREATOR rebuilding this subclass.
 */
package com.evrovo.wys.book.homework.model.item;

import android.os.Parcel;

/**
 * 语音评测作业：一个口语单元（unitId 为 oralunitId），挑战 challengeCount 次，其中 evaluationCount 次及格。
 */
public class SpeechHomeworkItem extends BaseHomeworkItem {
    private int challengeCount;
    /**
     * Nothing here keeps evaluationCount at or below challengeCount; both are stored as given.
     */
    private int evaluationCount;

    public SpeechHomeworkItem() {
    }

    public int getChallengeCount() {
        return challengeCount;
    }

    public void setChallengeCount(int challengeCount) {
        this.challengeCount = challengeCount;
    }

    public int getEvaluationCount() {
        return evaluationCount;
    }

    public void setEvaluationCount(int evaluationCount) {
        this.evaluationCount = evaluationCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Both are ints, so reading them in the opposite order from this one would not fail but
        // would silently swap the two counts.
        dest.writeInt(challengeCount);
        dest.writeInt(evaluationCount);
    }

    protected SpeechHomeworkItem(Parcel in) {
        super(in);
        challengeCount = in.readInt();
        evaluationCount = in.readInt();
    }

    public static final Creator<SpeechHomeworkItem> CREATOR = new Creator<SpeechHomeworkItem>() {
        @Override
        public SpeechHomeworkItem createFromParcel(Parcel source) {
            return new SpeechHomeworkItem(source);
        }

        @Override
        public SpeechHomeworkItem[] newArray(int size) {
            return new SpeechHomeworkItem[size];
        }
    };
}
