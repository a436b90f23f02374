/*
 * Fetches one page of directory items for a module through getModuleThemes and reports it to a
 * DirectoryCallback. Each response that reaches onJsonResult yields exactly one
 * onDirectoriesLoaded call. When the info object is null, the callback gets 0 items, 1 page and an
 * empty list. When the info object has no list entry, the callback gets an empty list.
 */
package com.evrovo.wys.expand.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;

import java.util.ArrayList;
import java.util.List;

public class DirectoryModel extends HttpCallbackFactory {
    public interface DirectoryCallback extends HttpCallbackFactory.RequestCallback {
        void onDirectoriesLoaded(int total, int totalPage, List<ExpandDirectoryItem> list);
    }

    /** 展开练习：展开目录列表 */
    public void listDirectories(String moduleId, int pageSize, int page,
                                final DirectoryCallback callback) {
        HttpCallbackFactory.JsonResultCallback listCallback = new HttpCallbackFactory.JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
            }

            @Override
            public void onJsonResult(JSONObject infoData, JSONObject otherData) {
                int total = 0;
                int totalPage = 1;
                List<ExpandDirectoryItem> datas = new ArrayList<>();
                if (infoData != null) {
                    total = infoData.getIntValue("count");
                    // Absent count or totalPage keys read as 0 through getIntValue, so totalPage
                    // can be 0 here, unlike the 1 used when infoData is null.
                    totalPage = infoData.getIntValue("totalPage");
                    if (infoData.get("list") != null) {
                        // The list is only replaced when the entry exists, so a missing list still
                        // reaches the callback as an empty list rather than null.
                        datas = JSON.parseArray(infoData.getString("list"), ExpandDirectoryItem.class);
                    }
                    callback.onDirectoriesLoaded(total, totalPage, datas);
                } else {
                    callback.onDirectoriesLoaded(0, 1, new ArrayList<ExpandDirectoryItem>());
                }
            }
        };
        ApiClient.getInstance().getApiService().getModuleThemes(moduleId, pageSize, page)
                .enqueue(getBaseHttpCallback(true, callback, listCallback));
    }
}
