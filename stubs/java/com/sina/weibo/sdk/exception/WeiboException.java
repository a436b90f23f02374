// Stand-in for the Weibo SDK's WeiboException (the SDK is not served): the error that the sign-in
// stand-ins hand to their listeners.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
