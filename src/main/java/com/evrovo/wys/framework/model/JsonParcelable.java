/*
 * Lets a model cross a Parcel as one JSON string. writeToParcel serializes the whole object with
 * fastjson, and the Creator from creator(type) reads that single string back and parses it into
 * type, so subclasses need properties fastjson can write and read.
 */
package com.evrovo.wys.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Array;

/**
 * 以 JSON 文本写入 Parcel 的 Parcelable：字段按 fastjson 的属性写出和读回
 */
public abstract class JsonParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * type 的 CREATOR
     */
    public static <T> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return JSON.parseObject(in.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                // Array.newInstance builds a real array of type, so the unchecked cast holds at
                // runtime.
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
