/*
 * Requests the module groups for one category and type from the API service and returns the parsed
 * list through a callback that also carries the requested type. The request is enqueued through
 * the parent factory's base HTTP callback. Only the model-result handler does work: it parses the
 * payload's obj field as a JSON array of group items.
 */
package com.evrovo.wys.main.expand.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;

import java.util.List;

public class ExpandGroupModel extends HttpCallbackFactory {

    public static interface ExpandGroupCallback extends RequestCallback{
        public void onExpandGroupsLoaded(String type,List<ExpandGroupItem> items);
    }

    public void loadExpandGroups(final String type, String categoryId, final ExpandGroupCallback callback) {
        JsonResultCallback jsonCallback = new JsonResultCallback() {
            @Override
            public void onJsonResult(JSONObject json, JSONObject data) {

            }

            @Override
            public void onModelResult(BaseCallModel model) {
                // A missing payload is reported as a null list, not an empty one, so callers must
                // check for null.
                if(model.obj == null){
                    callback.onExpandGroupsLoaded(type,null);
                    return;
                }
                // The payload object is turned back into JSON text and parsed as an array of
                // ExpandGroupItem.
                List<ExpandGroupItem> list = JSON.parseArray(model.obj.toString(),ExpandGroupItem.class);
                callback.onExpandGroupsLoaded(type,list);
            }
        };
        // Passing the type back with each result lets a caller tell apart answers to several
        // requests sent with different types.
        ApiClient.getInstance().getApiService().getNewModules(categoryId,type).enqueue(getBaseHttpCallback(false, callback, jsonCallback));
    }

}
