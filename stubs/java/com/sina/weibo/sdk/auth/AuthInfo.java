// Stand-in for the Weibo SDK's AuthInfo (the SDK is not served): the app key, redirect URL and
// scope a Weibo sign-in would use; nothing reads them here, since sign-in is not available.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
