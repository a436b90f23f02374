// Stand-in for LogUtils of the com.iss.access library (no registry serves it): the two calls the
// app makes write to android.util.Log under one tag.
package com.iss.access.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
