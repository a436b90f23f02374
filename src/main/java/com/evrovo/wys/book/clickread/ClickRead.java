/*
 * Plain data for a click-read book: its base folder, one audio file and a list of pages. Each page
 * has an image and the areas that ClickReadView draws and matches taps against. Paths are relative
 * to mBaseFilePath, so a full path is the two strings joined.
 */
package com.evrovo.wys.book.clickread;

import java.util.ArrayList;

/**
 * 一本点读书：文件夹、录音文件和各页（页图与点读区域）
 */
public class ClickRead {

    // 点读包所在的文件夹，以 "/" 结尾
    public String mBaseFilePath;

    // 录音文件，相对 mBaseFilePath
    public String mMp3Name;

    public ArrayList<ClickReadPage> mPages;

    /**
     * 一页：页图（相对 mBaseFilePath）和它的点读区域
     */
    public static class ClickReadPage {
        public String imagePath;
        public ArrayList<ClickReadArea> areas;
    }

    /**
     * 一个点读区域：页图像素坐标中的矩形、录音中的起止秒数、翻译，以及是否为背诵区域
     */
    public static class ClickReadArea {
        public int index;
        public int page;
        public float left;
        public float top;
        public float right;
        public float bottom;
        public float begin;
        public float end;
        public String translate;
        public boolean recite;
    }
}
