/*
 * Gives callers one shared AnalyticsTracker whose methods only write each event to Logcat under
 * the Analytics tag. Resumes, pauses, page starts and ends, logins, process kills and purchases
 * become info lines, and reported errors become error lines.
 */
package com.evrovo.wys.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * 统计：界面的显示与隐藏、异常上报。没有接入统计服务，事件写入日志。
 */
public class AnalyticsHolder {
    private static final String TAG = "Analytics";

    public static class AnalyticsTracker {
        /**
         * Created eagerly when the class loads, so getInstance() needs no locking.
         */
        private static final AnalyticsTracker instance = new AnalyticsTracker();

        public static AnalyticsTracker getInstance() {
            return instance;
        }

        public void onResume(Activity activity) {
            // Only the activity's simple class name is logged.
            Log.i(TAG, "resume " + activity.getClass().getSimpleName());
        }

        public void onPause(Activity activity) {
            Log.i(TAG, "pause " + activity.getClass().getSimpleName());
        }

        public void onPageStart(String page) {
            Log.i(TAG, "page start " + page);
        }

        public void onPageEnd(String page) {
            Log.i(TAG, "page end " + page);
        }

        public void onLogin(Context context, String userId) {
            Log.i(TAG, "login " + userId);
        }

        /**
         * Errors are logged at error level; every other event is logged at info.
         */
        public void reportError(Context context, String error) {
            Log.e(TAG, error);
        }

        /**
         * 进程将被结束（崩溃后重启或退出）
         */
        public void onKillProcess(Context context) {
            Log.i(TAG, "kill process");
        }

        /**
         * 一笔支付成功：订单、商品说明与金额
         */
        public void trackPurchase(Context context, String userId, String orderId, String body, String fee) {
            // Fields are joined by single spaces, for example "purchase u1 o9 VIP 30".
            Log.i(TAG, "purchase " + userId + " " + orderId + " " + body + " " + fee);
        }
    }
}
