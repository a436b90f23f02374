/*
 * Extends the dubbing picture item with one more string, the server-side original path of the
 * picture, which callers set and read through a plain getter and setter.
 */
package com.evrovo.wys.dubbing.model;

import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingPicItem;

/**
 * 看图配音的一张图片（图片文件名在资源包 bookimgs/ 下，原音在 record/ 下），加上提交配音时用的原始路径
 */
public class KanTuPeiYinPictureItem extends DubbingPicItem {
    /**
     * 图片在服务器上的原始路径，提交配音时使用
     */
    private String pictureOriginalFile;

    public String getPictureOriginalFile() {
        return pictureOriginalFile;
    }

    public void setPictureOriginalFile(String pictureOriginalFile) {
        this.pictureOriginalFile = pictureOriginalFile;
    }

    /**
     * Android looks up a static field with exactly this name when it rebuilds this class from a
     * parcel; here it comes from the inherited creator helper, with this class passed in.
     */
    public static final Creator<KanTuPeiYinPictureItem> CREATOR = creator(KanTuPeiYinPictureItem.class);
}
