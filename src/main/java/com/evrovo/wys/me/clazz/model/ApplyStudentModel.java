/*
 * Fetches the students waiting to join a class as a list of ApplyStudentBean. Unlike most of the
 * class models here, it passes false to getBaseHttpCallback and reads the whole BaseCallModel in
 * onModelResult, parsing obj as a JSON array; onJsonResult is left empty.
 */
package com.evrovo.wys.me.clazz.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.me.clazz.model.bean.ApplyStudentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the students waiting to join a class (obj of clazz/getApplyMemberList; none is an empty
 * list).
 */
public class ApplyStudentModel extends HttpCallbackFactory {

    public interface ApplyStudentCallback extends RequestCallback {
        void onApplyStudentsLoaded(List<ApplyStudentBean> items);
    }

    public void loadApplyStudents(String clazzId, final ApplyStudentCallback callback) {
        JsonResultCallback result = new JsonResultCallback() {
            @Override
            public void onJsonResult(JSONObject obj, JSONObject attributes) {
            }

            @Override
            public void onModelResult(BaseCallModel model) {
                // A null obj becomes an empty list, so the view is never handed null. Otherwise
                // obj is turned back into JSON text and parsed as an array: two entries give a
                // list of two beans in the server's order.
                callback.onApplyStudentsLoaded(model.obj == null ? new ArrayList<ApplyStudentBean>()
                        : JSON.parseArray(model.obj.toString(), ApplyStudentBean.class));
            }
        };
        ApiClient.getInstance().getApiService().getApplyMemberList(clazzId)
                .enqueue(getBaseHttpCallback(false, callback, result));
    }
}
