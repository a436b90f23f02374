/*
 * Holds what a list tip shows: an image resource, whether it is animated, the text, a kind id, and
 * whether to use a translucent backing. The setters return this so calls can be chained. The
 * Parcelable pair writes and reads the five fields in one fixed order.
 */
package com.evrovo.wys.framework.widget.rview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 列表提示（加载中、失败、无网络、无数据）：图片、文字和区分提示种类的 id
 */
public class MRecyclerTipsItem implements Parcelable {
    private int id;
    private int imageResourceId;
    private boolean gif;
    private String tipsText;
    private boolean backgroundTranslucent;

    public int getId() {
        return id;
    }

    public MRecyclerTipsItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public MRecyclerTipsItem setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
        return this;
    }

    public boolean isGif() {
        return gif;
    }

    public MRecyclerTipsItem setGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    public boolean isBackgroundTranslucent() {
        return backgroundTranslucent;
    }

    /**
     * 提示下衬半透明的白底（列表放在有背景图的页面中时）
     */
    public MRecyclerTipsItem setBackgroundTranslucent(boolean backgroundTranslucent) {
        this.backgroundTranslucent = backgroundTranslucent;
        return this;
    }

    public String getTipsText() {
        return tipsText;
    }

    /**
     * 列表行（如 ExpandCategoryItem）经 Parcel 保存时一起写入
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(imageResourceId);
        // Booleans are written as the ints 1 and 0; reading compares the value with 1.
        dest.writeInt(gif ? 1 : 0);
        dest.writeString(tipsText);
        dest.writeInt(backgroundTranslucent ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MRecyclerTipsItem> CREATOR = new Creator<MRecyclerTipsItem>() {
        @Override
        public MRecyclerTipsItem createFromParcel(Parcel in) {
            // Reads in exactly the write order (id, image, gif, text, translucent), so reordering
            // one side breaks the other.
            return new MRecyclerTipsItem().setId(in.readInt()).setImageResourceId(in.readInt()).setGif(in.readInt() == 1)
                    .setTipsText(in.readString()).setBackgroundTranslucent(in.readInt() == 1);
        }

        @Override
        public MRecyclerTipsItem[] newArray(int size) {
            return new MRecyclerTipsItem[size];
        }
    };

    public MRecyclerTipsItem setTipsText(String tipsText) {
        this.tipsText = tipsText;
        return this;
    }
}
