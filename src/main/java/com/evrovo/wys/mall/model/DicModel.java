/*
 * Fetches dictionary lists for a set of type keys over the API and returns them as a map from type
 * key to item list. fetchDictionaries joins the keys with ToastUtils.joinArray into one request
 * argument and enqueues getDictInfo through a callback made by getBaseHttpCallback. The anonymous
 * JsonResultCallback does its work in onModelResult, which parses model.obj as a JSON array of
 * objects holding dictType and dictList. The parsed map reaches the caller through
 * DicCallback.onDictionaries.
 */
package com.evrovo.wys.mall.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DicModel extends HttpCallbackFactory {


    public void fetchDictionaries(String[] types, DicCallback callback) {
        JsonResultCallback result = new JsonResultCallback() {
            @Override
            public void onJsonResult(JSONObject jsonObject, JSONObject dataJson) {

            }

            @Override
            public void onModelResult(BaseCallModel model) {
                // When obj is null or blank, the else branch hands over this map while it is still
                // empty, so the caller never receives null.
                Map<String, List<DicItem>> map = new HashMap<>();
                if (model.obj != null && !TextUtils.isEmpty(model.obj.toString())) {
                    JSONArray array = JSON.parseArray(model.obj.toString());
                    for (int i = 0; i < array.size(); ++i) {
                        JSONObject obj = array.getJSONObject(i);
                        // Each dictType becomes a key. A type that appears twice keeps only its
                        // later dictList, because put overwrites the earlier one.
                        map.put(obj.getString("dictType"),
                                JSON.parseArray(obj.getString("dictList"), DicItem.class));
                    }
                } else {
                    callback.onDictionaries(map);
                    return;
                }
                callback.onDictionaries(map);
            }
        };
        ApiClient.getInstance().getApiService().getDictInfo(ToastUtils.joinArray(types))
                .enqueue(getBaseHttpCallback(false, callback, result));
    }


    public interface DicCallback extends RequestCallback {
        void onDictionaries(Map<String, List<DicItem>> dic);
    }
}
