/*
 * Calls the Android version check endpoint with a user id and the installed version name, then
 * turns the response's data object into an UpdateItem for the caller. HTTP outcome handling is
 * delegated to getBaseHttpCallback from HttpCallbackFactory, which hands parsed JSON to the
 * JsonResultCallback defined here.
 */
package com.evrovo.wys.me.update;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;

public class UpdateModel extends HttpCallbackFactory {

    public void checkUpdate(final String userId, String version, final UpdateCallback callback){
        JsonResultCallback hCallback = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel response) {

            }

            @Override
            public void onJsonResult(JSONObject response, JSONObject jObj) {
                // Stays null when the response carries no data object, and the caller then
                // receives null.
                UpdateItem item = null;
                if(jObj!=null){
                    item = new UpdateItem();
                    // Only the exact string "Y" counts as true; any other value gives false.
                    item.setIsneedupdate(jObj.getString("isneedupdate").equals("Y") ? true : false);
                    // When no update is needed, the other fields are not read at all, so
                    // ismustupdate stays false.
                    if (item.isneedupdate()) {
                        item.setIsmustupdate(jObj.getString("ismustupdate").equals("Y") ? true : false);
                        item.setRemoteurl(jObj.getString("remoteurl"));
                        item.setVersion(jObj.getString("version"));
                        item.setDesc(jObj.getString("desc"));
                        item.setVersionNum(jObj.getString("versionNum"));
                    }
                }

                // Called even with a null item, leaving the caller to handle that case.
                callback.onUpdateInfo(item);
            }
        };
        ApiClient.getInstance().getApiService().checkAndroidVersion(userId, version)
                .enqueue(getBaseHttpCallback(true, callback, hCallback));
    }

    public interface UpdateCallback extends RequestCallback{
        void onUpdateInfo(UpdateItem info);
    }
}
