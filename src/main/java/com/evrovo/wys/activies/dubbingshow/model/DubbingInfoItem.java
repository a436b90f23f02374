/*
 * Holds a submitted flag and a list of DubbingShowSubmitBean entries, mapped from JSON by fastjson
 * and passed between components as a Parcelable whose read order mirrors its write order.
 */
package com.evrovo.wys.activies.dubbingshow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class DubbingInfoItem implements Parcelable {

    /**
     * 是否提交
     */
    @JSONField(name = "isSubmit")
    private boolean isSubmit = true;

    /**
     * 配音提交数据
     */
    private List<DubbingShowSubmitBean> dubbingInfo;

    public DubbingInfoItem() {
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }

    public List<DubbingShowSubmitBean> getDubbingInfo() {
        return dubbingInfo;
    }

    public void setDubbingInfo(List<DubbingShowSubmitBean> dubbingInfo) {
        this.dubbingInfo = dubbingInfo;
    }


    public static final Creator<DubbingInfoItem> CREATOR = new Creator<DubbingInfoItem>() {
        @Override
        public DubbingInfoItem createFromParcel(Parcel in) {
            return new DubbingInfoItem(in);
        }

        @Override
        public DubbingInfoItem[] newArray(int size) {
            return new DubbingInfoItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a 1/0 byte for the flag, then the typed list; reading goes through
        // DubbingShowSubmitBean.CREATOR, so that type must write and read itself in matching
        // order.
        dest.writeByte((byte) (this.isSubmit ? 1 : 0));
        dest.writeTypedList(this.dubbingInfo);
    }

    protected DubbingInfoItem(Parcel in) {
        this.isSubmit = in.readByte() != 0;
        this.dubbingInfo = in.createTypedArrayList(DubbingShowSubmitBean.CREATOR);
    }
}
