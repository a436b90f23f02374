// Stand-in for the Weibo SDK's ErrorInfo (the SDK is not served): the error, code and request read
// from a Weibo error message in JSON; a message that is not JSON is kept whole as the error.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {

    public String error;
    public String error_code;
    public String request;

    public static ErrorInfo parse(String text) {
        ErrorInfo info = new ErrorInfo();
        try {
            JSONObject obj = new JSONObject(text);
            info.error = obj.optString("error");
            info.error_code = obj.optString("error_code");
            info.request = obj.optString("request");
        } catch (JSONException | NullPointerException e) {
            info.error = text;
        }
        return info;
    }

    @Override
    public String toString() {
        return "error: " + error + ", error_code: " + error_code + ", request: " + request;
    }
}
