/*
 * Loads a class's details by its number and the class notice by its id. Both results go to one
 * ClazzInfoCallback, through different methods. Each request builds its own JsonResultCallback and
 * reads obj in onJsonResult. The two calls do not depend on each other, so their results may
 * arrive in either order.
 */
package com.evrovo.wys.me.clazz.model;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzNoticeBean;

/**
 * Reads a class by its number (clazz/get) and its notice by its id (clazz/getClazzNotice; a class
 * without a notice answers a null obj).
 */
public class ClazzInfoModel extends HttpCallbackFactory {

    public interface ClazzInfoCallback extends RequestCallback {
        void onClazzInfoLoaded(ClazzInfoBean bean);

        void onClazzNoticeLoaded(ClazzNoticeBean bean);
    }

    public void loadClazzInfo(String clazzNo, final ClazzInfoCallback callback) {
        JsonResultCallback result = new JsonResultCallback() {
            @Override
            public void onJsonResult(JSONObject obj, JSONObject attributes) {
                // obj is mapped field by field onto ClazzInfoBean, and the bean's id is what
                // loadClazzNotice needs.
                callback.onClazzInfoLoaded(obj.toJavaObject(ClazzInfoBean.class));
            }

            @Override
            public void onModelResult(BaseCallModel model) {
            }
        };
        ApiClient.getInstance().getApiService().getClazz(clazzNo).enqueue(getBaseHttpCallback(true, callback, result));
    }

    public void loadClazzNotice(String clazzId, final ClazzInfoCallback callback) {
        JsonResultCallback result = new JsonResultCallback() {
            @Override
            public void onJsonResult(JSONObject obj, JSONObject attributes) {
                // A class with no notice answers a null obj, which is passed on as null rather
                // than calling toJavaObject on it.
                callback.onClazzNoticeLoaded(obj == null ? null : obj.toJavaObject(ClazzNoticeBean.class));
            }

            @Override
            public void onModelResult(BaseCallModel model) {
            }
        };
        // This takes the class id, not the number that loadClazzInfo sends.
        ApiClient.getInstance().getApiService().getClazzNotice(clazzId).enqueue(getBaseHttpCallback(true, callback, result));
    }
}
