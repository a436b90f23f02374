/*
 * Loads the user's class list along with its extra data, and looks up one class by its number.
 * loadClazzList reads the raw BaseCallModel in onModelResult: obj is parsed as an array of
 * ClazzListBean, and attributes as an object holding applyState and clazzTitle. All three reach
 * onClazzListLoaded in one call. loadClazzDetail reads obj in onJsonResult and maps it to a
 * ClazzInfoBean. Both methods report to the same ClazzListCallback.
 */
package com.evrovo.wys.me.clazz.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzListBean;

import java.util.List;

/**
 * Reads the user's classes (clazz/myclazzList: obj the classes, attributes.applyState the
 * student's pending apply, attributes.clazzTitle the list's heading) and a class by its number
 * (clazz/get), which a student looks up before joining.
 */
public class ClazzListModel extends HttpCallbackFactory {

    public interface ClazzListCallback extends RequestCallback {
        void onClazzListLoaded(List<ClazzListBean> clazzList, ApplyStateBean bean, String clazzTitle);

        void onClazzDetailLoaded(ClazzInfoBean bean);
    }

    public void loadClazzList(String userId, final ClazzListCallback callback) {
        JsonResultCallback result = new JsonResultCallback() {
            @Override
            public void onJsonResult(JSONObject obj, JSONObject attributes) {
            }

            @Override
            public void onModelResult(BaseCallModel model) {
                // Unlike ApplyStudentModel, a null obj here gives a null list rather than an empty
                // one, so the receiver must handle null.
                List<ClazzListBean> list = model.obj == null ? null : JSON.parseArray(model.obj.toString(), ClazzListBean.class);
                // Missing attributes become an empty object, so the two lookups below return null
                // instead of throwing.
                JSONObject attributes = model.attributes == null ? new JSONObject() : JSON.parseObject(model.attributes.toString());
                // getJSONObject returns null when the key is absent, and the bean passed on is
                // then null, meaning there is no pending apply.
                JSONObject state = attributes.getJSONObject("applyState");
                // getString gives null when clazzTitle is absent.
                callback.onClazzListLoaded(list, state == null ? null : state.toJavaObject(ApplyStateBean.class),
                        attributes.getString("clazzTitle"));
            }
        };
        ApiClient.getInstance().getApiService().getMyClazzList(userId).enqueue(getBaseHttpCallback(false, callback, result));
    }

    public void loadClazzDetail(String clazzNo, final ClazzListCallback callback) {
        JsonResultCallback result = new JsonResultCallback() {
            @Override
            public void onJsonResult(JSONObject obj, JSONObject attributes) {
                callback.onClazzDetailLoaded(obj.toJavaObject(ClazzInfoBean.class));
            }

            @Override
            public void onModelResult(BaseCallModel model) {
            }
        };
        // The same request as ClazzInfoModel.loadClazzInfo, but the result goes to
        // onClazzDetailLoaded.
        ApiClient.getInstance().getApiService().getClazz(clazzNo).enqueue(getBaseHttpCallback(true, callback, result));
    }
}
