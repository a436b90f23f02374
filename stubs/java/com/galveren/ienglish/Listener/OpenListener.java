// Stand-in for the reader SDK's OpenListener (the SDK, a host program, is not served): how opening
// a book reports its outcome.
package com.galveren.ienglish.Listener;

public interface OpenListener {

    void onSuccess();

    void onError(int errorCode, String errorMsg);
}
