/*
 * Wraps a submitted flag and a list of user audio items, mapped from JSON by fastjson and passed
 * between components as a Parcelable; writeToParcel and the Parcel constructor must handle the two
 * fields in the same order.
 */
package com.evrovo.wys.activies.dubbingshow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.evrovo.wys.dubbing.model.KanTuPeiYinUserAudioItem;

import java.util.List;

public class DubbingInfo2Item implements Parcelable {

    /**
     * 是否提交
     */
    @JSONField(name = "isSubmit")
    private boolean isSubmit = true;

    /**
     * 用户配音资料信息数据
     */
    private List<KanTuPeiYinUserAudioItem> dubbingInfo;

    public DubbingInfo2Item() {
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }

    public List<KanTuPeiYinUserAudioItem> getDubbingInfo() {
        return dubbingInfo;
    }

    public void setDubbingInfo(List<KanTuPeiYinUserAudioItem> dubbingInfo) {
        this.dubbingInfo = dubbingInfo;
    }


    public static final Creator<DubbingInfo2Item> CREATOR = new Creator<DubbingInfo2Item>() {
        @Override
        public DubbingInfo2Item createFromParcel(Parcel in) {
            return new DubbingInfo2Item(in);
        }

        @Override
        public DubbingInfo2Item[] newArray(int size) {
            return new DubbingInfo2Item[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes as one byte, 1 or 0, then the typed list; a null list is read back as null
        // by createTypedArrayList.
        dest.writeByte((byte) (this.isSubmit ? 1 : 0));
        dest.writeTypedList(this.dubbingInfo);
    }

    protected DubbingInfo2Item(Parcel in) {
        this.isSubmit = in.readByte() != 0;
        this.dubbingInfo = in.createTypedArrayList(KanTuPeiYinUserAudioItem.CREATOR);
    }


}
