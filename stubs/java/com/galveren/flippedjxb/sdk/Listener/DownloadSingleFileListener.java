// Stand-in for the reader SDK's DownloadSingleFileListener (the SDK, a host program, is not
// served): how FlippedjxbFile reports a book download and its unzipping, on the main thread.
package com.galveren.flippedjxb.sdk.Listener;

public abstract class DownloadSingleFileListener {

    public abstract void onDownloadStart();

    public abstract void onDownloadProgress(long downLoadSize, long totalSize, String currentMessage);

    public abstract void onDownloadSuccess();

    public abstract void onPause();

    public abstract void onError(int errCode, String msgInfo);

    public abstract void onMessage(String message);

    public void onUnzipStart() {
    }

    public abstract void onUnzipProgress();

    public void onUnzipSuccess() {
    }
}
