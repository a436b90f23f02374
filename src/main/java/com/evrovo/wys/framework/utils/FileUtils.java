/*
 * Wraps java.io.File and StatFs for the app's storage paths. It offers existence checks, recursive
 * delete, recursive suffix stripping, folder sizes, readable sizes, and free and total space on
 * external storage. The many same-named methods are plain aliases that each delegate to one
 * implementation.
 */
package com.evrovo.wys.framework.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.util.Locale;

/**
 * 文件工具：存储根目录、文件是否存在、删除、改名、大小
 */
public class FileUtils {

    /**
     * 存储卡根目录，应用的文件都在它的 /yyb 下
     */
    public static String getSdcardPath() {
        // Uses the primary external storage root, not an app-specific directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getRootPath() {
        return getSdcardPath();
    }

    public static String getRootDir() {
        return getSdcardPath();
    }

    /**
     * 文件或文件夹是否存在；空路径为不存在
     */
    public static boolean exists(String path) {
        // Empty or null paths short-circuit before a File is built.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    /**
     * 删除文件或整个文件夹；删除后不再存在时返回 true，空路径返回 false
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        deleteAll(file);
        // The result is judged by existence afterwards, so a path that never existed also returns
        // true.
        return !file.exists();
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    public static boolean deleteDir(String path) {
        return deleteFile(path);
    }

    public static boolean deleteDirectory(String path) {
        return deleteFile(path);
    }

    private static void deleteAll(File file) {
        // Children are deleted before the folder itself because File.delete fails on a non-empty
        // directory. listFiles gives null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /**
     * 去掉文件夹里（含子文件夹）以 suffix 结尾的文件名的后缀，例如 "p1.jpg" 改名为 "p1"，
     * 资源包里的图片和声音按不带后缀的名字读取
     */
    public static void renameFilesBySuffix(String dirPath, String suffix) {
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(suffix)) {
            return;
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                renameFilesBySuffix(file.getPath(), suffix);
            } else if (file.getName().endsWith(suffix) && file.getName().length() > suffix.length()) {
                String name = file.getName();
                file.renameTo(new File(file.getParentFile(), name.substring(0, name.length() - suffix.length())));
            }
        }
    }

    public static void renameFiles(String dirPath, String suffix) {
        renameFilesBySuffix(dirPath, suffix);
    }

    public static void processFiles(String dirPath, String suffix) {
        renameFilesBySuffix(dirPath, suffix);
    }

    /**
     * 删除文件名的后缀（同 renameFilesBySuffix）
     */
    public static void deleteFilesBySuffix(String dirPath, String suffix) {
        renameFilesBySuffix(dirPath, suffix);
    }

    /**
     * 文件夹（含子文件夹）里所有文件的字节数；null 或不存在为 0
     */
    public static long getFolderSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        // A plain file counts as itself, so passing a file returns its length.
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getFolderSize(file);
            }
        }
        return size;
    }

    public static long getFileSize(File file) {
        // Folders and missing files give 0 here, unlike getFolderSize.
        return file != null && file.isFile() ? file.length() : 0;
    }

    /**
     * 字节数转为可读的大小，例如 1536 为 "1.50KB"
     */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // The loop stops at GB, so 2^40 bytes gives "1024.00GB"; values under 1024 print as whole
        // bytes, for example "1023B".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot on devices whose locale uses a comma.
        return unit == 0 ? size + "B" : String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * 存储卡总空间
     */
    public static String getSdSize(Context context) {
        StatFs statFs = new StatFs(getSdcardPath());
        // Formatter.formatFileSize picks the unit and localizes the text for the context.
        return Formatter.formatFileSize(context, statFs.getTotalBytes());
    }

    /**
     * 存储卡剩余空间
     */
    public static String getRemainingSize(Context context) {
        StatFs statFs = new StatFs(getSdcardPath());
        return Formatter.formatFileSize(context, statFs.getAvailableBytes());
    }

    public static String getSdSizeText(Context context) {
        // Queries StatFs twice, once for each figure.
        return "剩余" + getRemainingSize(context) + "/总共" + getSdSize(context);
    }
}
