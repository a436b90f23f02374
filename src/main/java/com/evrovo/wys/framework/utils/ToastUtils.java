/*
 * Static helpers shared across screens: short and icon toasts, network and installed-package
 * checks, typed reads and writes of one private SharedPreferences file, input checks by regular
 * expression, dp and screen-size math, image decode sampling, whole-file UTF-8 text I/O and small
 * formatters. No helper keeps state in the class. The only shared state is the settings file
 * behind prefs, which every get and put helper goes through, so a key written by one helper is
 * read back by the matching typed getter. checkNetState both tests connectivity and shows the
 * warning toast, and startTask relies on it to decide whether a download may begin.
 */
package com.evrovo.wys.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示与常用的小工具
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int msgRes) {
        // The resource id is turned into text first, so an id that does not name a string resource
        // fails here with the Resources lookup error rather than showing an empty toast.
        showToast(context, context.getString(msgRes));
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 带图标的提示，如获得积分
     */
    public static void showIconToast(Context context, int iconRes, String msg) {
        // The toast shows a custom view: a vertical, centred layout with the icon above the text.
        // The toast itself is centred on screen with no offset.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        TextView text = new TextView(context);
        text.setText(msg);
        layout.addView(icon);
        layout.addView(text);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as no active network, so the method
        // answers false instead of failing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 是否安装了手机QQ
     */
    public static boolean isQQInstalled(Context context) {
        try {
            // Presence is tested by asking PackageManager for the package's info; a
            // NameNotFoundException means it is not installed, and flags 0 asks only for the basic
            // info.
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 应用的设置项（SharedPreferences）
     */
    private static SharedPreferences prefs(Context context) {
        // Every settings helper opens this same private file, so all keys share one namespace;
        // reading a key with a different type from the one stored makes SharedPreferences throw
        // ClassCastException.
        return context.getSharedPreferences("wys_settings", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put already sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * 应用的版本名（versionName），读不到时为空串
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing versionName is mapped to the empty string so callers never have to check
            // for null.
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 手机号码：1 开头的 11 位数字
     */
    public static boolean isPhoneNumber(String phone) {
        // matches requires the whole string to fit: "1" plus exactly ten digits, so 11 digits in
        // total with no spaces, dashes or country prefix.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 密码：只有数字和字母，4-20 位（各页面另查自己的最短长度）
     */
    public static boolean isValidPassword(String password) {
        // Only ASCII letters and digits pass, from 4 to 20 characters; for example "abc" fails on
        // length and "abc_123" fails on the underscore.
        return password != null && password.matches("[0-9A-Za-z]{4,20}");
    }

    /**
     * 邮箱地址，如 "lily@example.com"
     */
    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // 下载与点读
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * 是否已记下该标记（如引导已显示过）
     */
    public static boolean isFlagSet(Context context, String key) {
        // A key that was never written reads as false.
        return getBoolean(context, key, false);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // The int is widened to float and rounded the same way as in dip2px.
        return dip2px(context, dp);
    }

    /**
     * 图片解码的缩小倍数（2 的幂），使像素数不超过 maxNumOfPixels、短边不小于 minSideLength（-1 为不限）
     */
    public static int computeSampleSize(android.graphics.BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Each pass doubles the sample while the scaled pixel count still exceeds the limit and,
        // when a minimum side is set, halving once more keeps the shorter side at or above it. A
        // 4000x3000 image with a 1,000,000-pixel limit and no minimum goes 1 (12,000,000), 2
        // (3,000,000), 4 (750,000) and returns 4. With minSideLength 800 it stops at 2 because
        // 3000 / 4 = 750 is below 800. A maxNumOfPixels of -1 returns 1.
        double w = options.outWidth;
        double h = options.outHeight;
        int sample = 1;
        while (maxNumOfPixels != -1 && (w / sample) * (h / sample) > maxNumOfPixels
                && (minSideLength == -1 || Math.min(w, h) / (sample * 2) >= minSideLength)) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * 读出整个文本文件（UTF-8）
     */
    public static String readFile(String path) throws java.io.IOException {
        // The whole file is read into memory at once, so this suits small text files.
        return new String(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), "UTF-8");
    }

    /**
     * 写文本文件（UTF-8），没有的目录先建好
     */
    public static void writeFile(String content, String path) throws java.io.IOException {
        java.io.File file = new java.io.File(path);
        if (file.getParentFile() != null) {
            // mkdirs builds any missing parent folders; Files.write then creates the file or
            // truncates an existing one before writing.
            file.getParentFile().mkdirs();
        }
        java.nio.file.Files.write(file.toPath(), content.getBytes("UTF-8"));
    }

    /**
     * 开始下载任务；没有网络时提示并不开始
     */
    public static void startTask(Context context, com.liulishuo.filedownloader.BaseDownloadTask task) {
        // checkNetState returns true when there is no network and has already shown the toast, so
        // the task starts only when it returns false.
        if (!checkNetState(context)) {
            task.start();
        }
    }

    /**
     * 没有网络时提示，返回 true
     */
    public static boolean checkNetState(Context context) {
        if (isNetworkAvailable(context)) {
            return false;
        }
        showToast(context, "网络不可用，请检查网络设置");
        return true;
    }

    /**
     * 页面已在关闭时不再响应操作
     */
    public static boolean shouldBlock(android.app.Activity activity) {
        // True once the activity is finishing, for example after finish has been called.
        return activity.isFinishing();
    }

    // 发现：查词、翻译、资讯、每日一句、识字
    /**
     * 英文月份缩写，如 12 月得到 "Dec"
     */
    public static String getMonthText(java.util.Calendar cal) {
        // The English locale keeps the abbreviation the same whatever the device language.
        return new java.text.SimpleDateFormat("MMM", java.util.Locale.ENGLISH).format(cal.getTime());
    }

    /**
     * 缩略图按 4:3 的高度，如宽 400 得到 300
     */
    public static int getHeightByWidth(int width) {
        // Multiplying before dividing keeps precision, and integer division drops the remainder,
        // so 401 gives 1203 / 4 = 300.
        return width * 3 / 4;
    }

    /**
     * 服务器返回的报文。报文是明文 JSON，原样返回。
     */
    public static String decodeBody(String body) {
        return body;
    }

    /**
     * 以逗号连接，如 {1,3,5} 得到 "1,3,5"
     */
    public static String join(int[] values) {
        StringBuilder builder = new StringBuilder();
        // Commas go only between values, so an empty array gives "".
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }

    // 作业
    /**
     * 把参数填进带 HTML 标签的模板（String.format 的写法）后转成带样式的文字
     */
    public static android.text.Spanned fromHtml(String template, Object... args) {
        // The template is filled by String.format first, so a literal percent sign in it must be
        // written "%%"; the resulting markup is then parsed into styled text.
        return android.text.Html.fromHtml(String.format(template, args));
    }

    // 图书、购买与商城
    /**
     * 当前网络："null"（没有网络）、"wifi" 或 "mobile"
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // The result is the four-letter string "null", not a null reference; any connected network
        // that is not Wi-Fi, such as Ethernet, is reported as "mobile".
        if (info == null || !info.isConnected()) {
            return "null";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * 是否安装了手机淘宝
     */
    public static boolean isTaoBaoInstalled(Context context) {
        try {
            // Same check as isQQInstalled, for a different package name.
            context.getPackageManager().getPackageInfo("com.taobao.taobao", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 以逗号连接，如 {"a","b"} 得到 "a,b"
     */
    public static String joinArray(String[] values) {
        return android.text.TextUtils.join(",", values);
    }

    /**
     * 毫秒时间显示为日期，如 2024-05-01
     */
    public static String formatDate(long time) {
        // SimpleDateFormat uses the device's default time zone, so the same millisecond value can
        // show a different day on devices in different zones.
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date(time));
    }

    // 首页与各页签
    /**
     * 本机的设备号（Android ID）
     */
    public static String getDeviceId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }
}
