// Stand-in for the QQ SDK's Global (the SDK is not served): the package name of the app context
// that Tencent.createInstance was given (null before that).
package com.tencent.open.utils;

import android.content.Context;

public class Global {

    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static String getPackageName() {
        return context == null ? null : context.getPackageName();
    }
}
