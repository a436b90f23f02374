/*
 * Deletes one named file from the app's cache directory; a missing file is simply left alone.
 */
package com.evrovo.wys.framework.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存目录下的缓存文件，如图书列表 bookList.cache；登录或注册后清除上一个用户的缓存
 */
public class CacheUtils {

    public static void clearCache(Context context, String fileName) {
        new File(context.getCacheDir(), fileName).delete();
    }
}
