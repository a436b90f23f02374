/*
 * Fetches a student's apply state for one class and hands it to the callback as an ApplyStateBean.
 * The answer is read in onJsonResult from the response's obj, and onModelResult is left empty.
 */
package com.evrovo.wys.me.clazz.model;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.me.clazz.model.bean.ApplyStateBean;

/**
 * Reads a user's apply state for a class (obj of clazz/getStudentApplyStatus).
 */
public class ApplyStateModel extends HttpCallbackFactory {

    public interface ApplyStateCallback extends RequestCallback {
        void onApplyStateLoaded(ApplyStateBean bean);
    }

    public void loadApplyState(String clazzNo, String userId, final ApplyStateCallback callback) {
        JsonResultCallback result = new JsonResultCallback() {
            @Override
            public void onJsonResult(JSONObject obj, JSONObject attributes) {
                // fastjson maps obj's keys onto ApplyStateBean's fields by name, so a key with no
                // matching setter is dropped.
                callback.onApplyStateLoaded(obj.toJavaObject(ApplyStateBean.class));
            }

            @Override
            public void onModelResult(BaseCallModel model) {
            }
        };
        // The call is queued and answered later, so loadApplyState returns before the callback is
        // called.
        ApiClient.getInstance().getApiService().getStudentApplyStatus(clazzNo, userId)
                .enqueue(getBaseHttpCallback(true, callback, result));
    }
}
