/*
 * Adds small helpers on top of ToastUtils: tips, emoji checks, design-size scaling, file names and
 * mm:ss times.
 */
package com.evrovo.wys.framework.utils;

import android.content.Context;

/**
 * 常用工具：提示、校验与尺寸。ToastUtils 的工具在这里也可用（如 showToast、isPhoneNumber）。
 */
public class CommonUtils extends ToastUtils {

    /**
     * 分享结果等短提示
     */
    public static void showTip(Context context, String msg) {
        showToast(context, msg);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 是否含表情等补充平面或符号区的字符
     */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A surrogate half means a code point beyond the Basic Multilingual Plane, where most
            // emoji live. 0x2600 to 0x27BF covers miscellaneous symbols and dingbats, and 0xFE0F
            // is the emoji variation selector.
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按设计稿比例换算尺寸：size 对应设计值 from 时，设计值 to 的大小
     */
    public static int getScaledSize(int size, double from, double to) {
        // The result truncates toward zero: size 750, from 375 and to 100 gives 200.
        return (int) (size * to / from);
    }

    /**
     * 按图片宽高比（width:height）由宽度得到高度
     */
    public static int getScaledHeight(int width, double ratioWidth, double ratioHeight) {
        // Width 300 at 16:9 gives 300 * 9 / 16 = 168.75, which truncates to 168.
        return getScaledSize(width, ratioWidth, ratioHeight);
    }

    /**
     * 路径或网址的最后一段，如 "http://a/b/c.mp3" 得到 "c.mp3"
     */
    public static String getFileName(String path) {
        // A path without '/' is returned whole, because lastIndexOf gives -1.
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 秒数格式化为 分:秒，如 75 得到 "01:15"
     */
    public static String formatTime(int seconds) {
        // Minutes are not capped, so 6000 seconds gives "100:00".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
