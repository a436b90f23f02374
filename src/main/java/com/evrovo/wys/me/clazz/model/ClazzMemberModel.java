/*
 * Fetches the first page of a class's members and maps obj to a ClazzMemberBean, which holds the
 * count and the member list.
 */
package com.evrovo.wys.me.clazz.model;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.me.clazz.model.bean.ClazzMemberBean;

/**
 * Reads the members of a class by its number (obj of clazz/clazzMemberList: count and list), all
 * on one page.
 */
public class ClazzMemberModel extends HttpCallbackFactory {

    /**
     * Sent as the page size on every request. Only page 1 is asked for, so at most 200 members
     * arrive.
     */
    private static final int PAGE_SIZE = 200;

    public interface ClazzMemberCallback extends RequestCallback {
        void onMemberInfoLoaded(ClazzMemberBean bean);
    }

    public void loadMemberInfo(String clazzNo, final ClazzMemberCallback callback) {
        JsonResultCallback result = new JsonResultCallback() {
            @Override
            public void onJsonResult(JSONObject obj, JSONObject attributes) {
                callback.onMemberInfoLoaded(obj.toJavaObject(ClazzMemberBean.class));
            }

            @Override
            public void onModelResult(BaseCallModel model) {
            }
        };
        // The arguments are the class number, the page size, and page 1.
        ApiClient.getInstance().getApiService().listClazzMembers(clazzNo, PAGE_SIZE, 1)
                .enqueue(getBaseHttpCallback(true, callback, result));
    }
}
