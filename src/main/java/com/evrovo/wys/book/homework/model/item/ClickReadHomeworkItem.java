/*
 * Adds the selected pages, a count and a resource id to the shared homework fields and carries all
 * of them through Parcel. writeToParcel lets the base class write its eight fields first and then
 * appends these three, and the Parcel constructor reads them back in that same order. Its own
 * CREATOR returns a ClickReadHomeworkItem rather than the base type.
 */
package com.evrovo.wys.book.homework.model.item;

import android.os.Parcel;

/**
 * 课本点读作业：一个单元里选中的页（pageIndexs）与章节，听 listenTimes 遍；count 为选中的题数。
 */
public class ClickReadHomeworkItem extends BaseHomeworkItem {
    private String pageIndexs;
    /**
     * count is set on its own; neither it nor the base subjectCount is computed from the other
     * here, so both must be filled.
     */
    private int count;
    private String resourceId;

    public ClickReadHomeworkItem() {
    }

    public String getPageIndexs() {
        return pageIndexs;
    }

    public void setPageIndexs(String pageIndexs) {
        this.pageIndexs = pageIndexs;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pageIndexs);
        dest.writeInt(count);
        dest.writeString(resourceId);
    }

    protected ClickReadHomeworkItem(Parcel in) {
        super(in);
        pageIndexs = in.readString();
        count = in.readInt();
        resourceId = in.readString();
    }

    public static final Creator<ClickReadHomeworkItem> CREATOR = new Creator<ClickReadHomeworkItem>() {
        @Override
        public ClickReadHomeworkItem createFromParcel(Parcel source) {
            return new ClickReadHomeworkItem(source);
        }

        @Override
        public ClickReadHomeworkItem[] newArray(int size) {
            return new ClickReadHomeworkItem[size];
        }
    };
}
