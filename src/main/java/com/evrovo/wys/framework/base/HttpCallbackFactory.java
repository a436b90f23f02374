/*
 * Builds an HttpCallback that splits each response between two listeners: successful results go to
 * a JsonResultCallback, either parsed into JSON objects or as the raw model, while failures and
 * errors go to a RequestCallback. The listeners and flag are captured by the returned anonymous
 * instance, so the factory keeps no state of its own.
 */
package com.evrovo.wys.framework.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import org.json.JSONException;

public class HttpCallbackFactory {

    /**
     * 返回 json 格式的 {@link HttpCallback}
     * @param requestCallback status callback
     * @param jsonCallback data callback
     */
    public HttpCallback getBaseHttpCallback(
                                               final boolean isJsonResult,
                                               final RequestCallback requestCallback,
                                               final JsonResultCallback jsonCallback) {
        // Only the listener for the path taken is used: jsonCallback must be non-null for
        // successes, and requestCallback must be non-null for failures and errors.
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onMySuccess(BaseCallModel result) throws JSONException {
                if (isJsonResult) {
                    JSONObject objJson = null;
                    JSONObject attributesJson = null;
                    // obj and attributes are each parsed from their string form; a null field or
                    // an empty string gives null, e.g. missing attributes yields
                    // onJsonResult(objJson, null).
                    if(result.obj != null && !TextUtils.isEmpty(result.obj.toString()))
                        objJson = JSON.parseObject(result.obj.toString());
                    if(result.attributes != null && !TextUtils.isEmpty(result.attributes.toString()))
                        attributesJson = JSON.parseObject(result.attributes.toString());
                    jsonCallback.onJsonResult(objJson, attributesJson);

                } else {
                    jsonCallback.onModelResult(result);
                }
            }

            @Override
            public void onMyFailure(BaseCallModel result) {
                // Failures pass on only the model's msg.
                requestCallback.onFailed(result.msg);
            }

            @Override
            public void onMyError(String error) {
                // Errors are wrapped with 0 and an empty string as the first two constructor
                // arguments and the error text as the third.
                requestCallback.onError(new HttpErrorItem(0, "", error));
            }
        };
        return httpCallback;
    }

    /**
     * 回调状态的接口
     */
    public interface RequestCallback {
        /**
         * onSuccess is not called by the callback built here; successful results go to the
         * JsonResultCallback.
         */
        void onSuccess(String msg);
        void onFailed(String msg);
        void onError(HttpErrorItem item);
    }

    /**
     * 回调数据的接口
     */
    public interface JsonResultCallback {
        void onJsonResult(JSONObject objJsonResult, JSONObject attributesJsonResult);
        void onModelResult(BaseCallModel model);
    }
}
