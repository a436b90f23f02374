/*
 * Builds folder paths for downloaded files from the storage root, an optional book id, a category
 * folder from the enum and any number of sub-folder names. Every public path method except the
 * homework one goes through getDownLoadPath, so the many method names all return the same shape of
 * path. None of them creates a folder or touches a file.
 */
package com.evrovo.wys.framework.model;

import com.evrovo.wys.framework.utils.FileUtils;

import android.text.TextUtils;

/**
 * 下载文件的存放位置：存储卡/yyb/[图书id/]类别文件夹/子文件夹/...，返回的文件夹路径都以 "/" 结尾
 */
public class DownLoadFileDefine {

    /**
     * 下载文件的类别，每类一个文件夹
     */
    public enum eDownLoadFileName {
        eDownLoadTuShuDianDu("tsdd"),          // 图书点读
        eDownLoadPeiTaoYingYin("ptyy"),        // 配套影音
        eDownLoadQuWeiLianXi("qwlx"),          // 趣味练习
        eDownLoadFileKanTuPeiYin("ktpy"),      // 看图配音
        eDownLoadWeiKeTang("wkt"),             // 微课堂
        eDownLoadWord("word"),                 // 单词
        eWordSearch("wscache"),                // 查词的发音
        eSentence("sentence"),                 // 每日一句
        eHeadImage("headimage"),               // 头像
        eExpand("expand"),                     // 拓展视频
        eDownLoadFileZiDongShengJi("update");  // 自动升级的安装包

        /**
         * Folder name used on disk. Changing it moves where that category is read and written.
         */
        private final String folder;

        eDownLoadFileName(String folder) {
            this.folder = folder;
        }

        public String getFolder() {
            return folder;
        }
    }

    /**
     * Storage root plus yyb/, then the book id and "/" when the id is not empty. A null id counts
     * as empty.
     */
    private static String getBaseDir(String bookId) {
        String dir = FileUtils.getSdcardPath() + "/yyb/";
        return TextUtils.isEmpty(bookId) ? dir : dir + bookId + "/";
    }

    /**
     * 类别文件夹；图书id为空时各书共用
     */
    public static String getDownLoadDir(String bookId, eDownLoadFileName fileName) {
        return getBaseDir(bookId) + fileName.getFolder() + "/";
    }

    /**
     * 类别文件夹下依次的子文件夹，例如 ("", 看图配音, "r1", "u1") 为 .../yyb/ktpy/r1/u1/
     */
    public static String getDownLoadPath(String bookId, eDownLoadFileName fileName, String... subDirs) {
        StringBuilder path = new StringBuilder(getDownLoadDir(bookId, fileName));
        // Each sub-folder name gets a trailing "/", and with no names the category folder itself
        // is returned. Names are appended as given, so a name that contains "/" adds more levels.
        for (String subDir : subDirs) {
            path.append(subDir).append('/');
        }
        return path.toString();
    }

    /**
     * Same result as getDownLoadPath. This variant and the ones below all return a folder path
     * ending in "/".
     */
    public static String getFilePath(String bookId, eDownLoadFileName fileName, String... subDirs) {
        return getDownLoadPath(bookId, fileName, subDirs);
    }

    public static String getDirPath(String bookId, eDownLoadFileName fileName, String... subDirs) {
        return getDownLoadPath(bookId, fileName, subDirs);
    }

    public static String getDownLoadSubDir(String bookId, eDownLoadFileName fileName, String subDir) {
        return getDownLoadPath(bookId, fileName, subDir);
    }

    /**
     * 资源包解压到的文件夹：类别文件夹/资源id/
     */
    public static String buildSavePath(String bookId, eDownLoadFileName fileName, String id) {
        return getDownLoadPath(bookId, fileName, id);
    }

    public static String getSaveFilePath(String bookId, eDownLoadFileName fileName, String id) {
        return getDownLoadPath(bookId, fileName, id);
    }

    /**
     * Returns the category folder, not a file name. For example, ("", eExpand) gives
     * .../yyb/expand/.
     */
    public static String getFileName(String bookId, eDownLoadFileName fileName) {
        return getDownLoadDir(bookId, fileName);
    }

    /**
     * 类别里某种扩展名文件的文件夹，例如 ("", 看图配音, "zip") 为 .../yyb/ktpy/zip/
     */
    public static String getFileNameWithExtension(String bookId, eDownLoadFileName fileName, String extension) {
        return getDownLoadPath(bookId, fileName, extension);
    }

    /**
     * 某本书某个版本的文件夹（只算路径，不下载）；url 不参与路径
     */
    public static String getDownloadFilePath(String url, eDownLoadFileName fileName, String bookId, String version) {
        // For example, book b1, eDownLoadTuShuDianDu and version v2 give .../yyb/b1/tsdd/v2/.
        return getDownLoadPath(bookId, fileName, version);
    }

    /**
     * 作业资源解压到的文件夹，按图书、用户、资源分开
     */
    public static String getDownLoadFilePath(String bookId, String userId, String resourceId) {
        // Skips the category enum. For example, book b1, user u1 and resource r1 give
        // .../yyb/b1/homework/u1/r1/, and an empty book id gives .../yyb/homework/u1/r1/.
        return getBaseDir(bookId) + "homework/" + userId + "/" + resourceId + "/";
    }
}
