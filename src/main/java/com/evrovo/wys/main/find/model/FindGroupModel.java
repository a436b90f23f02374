/*
 * Fetches the modules of a given type under a group id and hands the parsed FindGroupItem list
 * back through FindGroupCallback. The groupId is passed back with the result so a caller with
 * several requests in flight can tell which group answered.
 */
package com.evrovo.wys.main.find.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;

import java.util.List;

public class FindGroupModel extends HttpCallbackFactory {
    public void loadFindGroups(final String groupId, final String type, FindGroupCallback callback) {
        JsonResultCallback jsonResultCallback = new JsonResultCallback() {
            @Override
            public void onJsonResult(JSONObject backgroundJson, JSONObject mainJson) {

            }

            @Override
            public void onModelResult(BaseCallModel model) {
                // A null obj still fires the callback with the groupId and a null list, so
                // receivers must handle null rather than expect an empty list.
                if (model.obj == null) {
                    callback.onGroupsLoaded(groupId, null);
                } else {
                    List<FindGroupItem> groupItems = JSON.parseArray(model.obj.toString(), FindGroupItem.class);
                    callback.onGroupsLoaded(groupId, groupItems);
                }
            }
        };
        ApiClient.getInstance().getApiService().getNewModules(type, groupId)
                .enqueue(getBaseHttpCallback(false, callback, jsonResultCallback));
    }

    public interface FindGroupCallback extends RequestCallback {
        void onGroupsLoaded(String groupId, List<FindGroupItem> items);
    }
}
