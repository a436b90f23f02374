// Stand-in for the Weibo SDK's RequestListener (the SDK is not served): how a Weibo open-API
// request reports its answer.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
