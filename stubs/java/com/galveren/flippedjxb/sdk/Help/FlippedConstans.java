// Stand-in for the reader SDK's FlippedConstans (the SDK, a host program, is not served): the ways
// a book can be opened.
package com.galveren.flippedjxb.sdk.Help;

public class FlippedConstans {

    public enum OPENBOOK_TYPE {
        FULL
    }
}
