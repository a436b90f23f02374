// Stand-in for the reader SDK's ModuleListener (the SDK, a host program, is not served): how
// opening a book or one of its modules reports its outcome.
package com.galveren.flippedjxb.sdk.Listener;

import android.app.Activity;

import java.lang.ref.WeakReference;

public interface ModuleListener {

    void onActivity(WeakReference<Activity> reference, boolean isShow);

    void onSuccess();

    void onError(int errorCode, String errorMsg);
}
