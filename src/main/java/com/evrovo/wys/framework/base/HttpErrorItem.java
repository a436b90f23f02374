package com.evrovo.wys.framework.base;

/**
 * A request error handed to a view: its type (0 transport, 1 server failure), a code and the
 * message to show.
 */
public class HttpErrorItem {
    private int type;
    private String code;
    private String msg;

    public HttpErrorItem(int type, String code, String msg) {
        this.type = type;
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public HttpErrorItem setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * The type: 0 for a transport error (no network).
     */
    public int getId() {
        return type;
    }
}
