// Stand-in for the Weibo SDK's WeiboAuthListener (the SDK is not served): how a Weibo sign-in
// reports its outcome.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
