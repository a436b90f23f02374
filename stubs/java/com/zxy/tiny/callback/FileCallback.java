// Stand-in for Tiny's FileCallback (Tiny is not served): told whether a compression worked and the
// path of the file it wrote.
package com.zxy.tiny.callback;

public interface FileCallback {

    void callback(boolean isSuccess, String outfile);
}
