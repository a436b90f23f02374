/*
 * Fetches the module list for a user id and type id through the shared API client. It parses the
 * reply into AdvancedModuleItem objects and passes them to an AdvancedListCallback, tagged with
 * the type id that was requested. The base class's getBaseHttpCallback wraps both the request
 * callback and the JSON handler for the call.
 */
package com.evrovo.wys.main.advance.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;

import java.util.List;

/**
 * Gets http catagories list by type.
 */
public class AdvancedModel extends HttpCallbackFactory{


    public void loadModules(String userId, String typeId, AdvancedListCallback callback){

        JsonResultCallback jsonCb = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel baseCallModel) {
                // A null obj is reported as a null list rather than as an error, so receivers must
                // handle a null list.
                if (baseCallModel.obj == null){
                    callback.onModulesLoaded(typeId, null);
                }else {
                    // obj is turned back into text and parsed as a JSON array of
                    // AdvancedModuleItem.
                    List<AdvancedModuleItem> list = JSON.parseArray(baseCallModel.obj.toString(), AdvancedModuleItem.class);
                    callback.onModulesLoaded(typeId, list);
                }
            }

            @Override
            public void onJsonResult(JSONObject obj, JSONObject arr) {

            }
        };

        ApiClient.getInstance().getApiService().getModules(userId, typeId).
                enqueue(getBaseHttpCallback(false, callback, jsonCb));

    }



    public interface AdvancedListCallback extends RequestCallback{

        /**
         * typeId is echoed back so a receiver can tell which request a result answers.
         */
        void onModulesLoaded(String typeId, List<AdvancedModuleItem> list);

    }

    public interface AdvancedCallback extends RequestCallback{

    }
}
