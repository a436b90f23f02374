// Stand-in for the QQ SDK's UserInfo (the SDK is not served): no one is signed in to QQ here, so
// getUserInfo calls onError saying so.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(Tencent.ERROR_NOT_INSTALLED, "QQ is not installed", "not signed in to QQ"));
    }
}
