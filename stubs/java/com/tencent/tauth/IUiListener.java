// Stand-in for the QQ SDK's IUiListener (the SDK is not served): how a QQ sign-in, share or
// user-info request reports its outcome.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
