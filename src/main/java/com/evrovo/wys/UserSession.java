/*
 * The logged-in user lives as one JSON string in private SharedPreferences, and getUser parses it
 * again on every call. There is no cached copy, so saveUser takes effect on the very next read.
 * The book field and latestVersion are kept only in memory and are lost when the process dies.
 */
package com.evrovo.wys;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.framework.model.User;

/**
 * 当前登录的用户：以 JSON 保存在 SharedPreferences 中，未登录时为 null
 */
public class UserSession {
    private static final String PREFS_NAME = "user_session";
    private static final String KEY_USER = "user";

    /**
     * 服务器上的最新版本号（检查更新时记下）；已是最新时为 null
     */
    public static String latestVersion;

    /**
     * 首页课本页签当前打开的课本（载入课本时记下）；尚未载入时为 null
     */
    private static BookInfoItem book;

    public static BookInfoItem getBook() {
        return book;
    }

    public static void setBook(BookInfoItem bookInfoItem) {
        book = bookInfoItem;
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static User getUser() {
        String json = prefs().getString(KEY_USER, null);
        // A missing or empty value means no user, so null is returned without parsing.
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, User.class);
    }

    /**
     * 未登录时为空串
     */
    public static String getUserId() {
        User user = getUser();
        // A stored user whose uid is null is treated like being logged out, which gives "".
        return user == null || user.getUid() == null ? "" : user.getUid();
    }

    /**
     * 登录后更新会话。用户每次都从 SharedPreferences 读取，没有需要重新加载的内容
     */
    public static void update() {
    }

    /**
     * 保存登录用户；null 清除本地保存的用户
     */
    public static void saveUser(User user) {
        // Storing null removes the key, so getUser returns null afterwards. apply() updates the
        // in-memory preferences at once and writes to disk in the background.
        prefs().edit().putString(KEY_USER, user == null ? null : JSON.toJSONString(user)).apply();
    }
}
