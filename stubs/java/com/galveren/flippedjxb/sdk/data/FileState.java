// Stand-in for the reader SDK's FileState (the SDK, a host program, is not served): where a book
// stands on this device.
package com.galveren.flippedjxb.sdk.data;

public enum FileState {
    NOTDOWNLOAD,
    DOWNLOADING,
    UNZIPSUCCESS
}
