/*
 * Requests one page of shop books, filtered by subject, grade, version, type and search text, and
 * reports the page through BookListCallback. onJsonResult reads count, totalPage and list from the
 * response JSON and passes them to onBooksLoaded. onModelResult is left empty, so only the JSON
 * path delivers data.
 */
package com.evrovo.wys.mall.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;

import java.util.List;

public class MallBookModel extends HttpCallbackFactory {
    public void fetchBooks(String subject, String gradeid, String versionid, String typeid, String search, int pageSize, int pageNum, BookListCallback callback) {
        JsonResultCallback result = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
            }

            @Override
            public void onJsonResult(JSONObject jsonObject, JSONObject dataJson) {
                // fastjson's getIntValue yields 0 when the key is absent, so a missing count or
                // totalPage arrives as 0.
                int count = jsonObject.getIntValue("count");
                int total = jsonObject.getIntValue("totalPage");
                // If list is absent this can be null, which is why the presenter replaces a null
                // list with an empty one.
                List<MallBookItem> list = JSON.parseArray(jsonObject.getString("list"), MallBookItem.class);
                callback.onBooksLoaded(count, total, list);
            }
        };
        // The search text is passed first here, ahead of the filters, matching the parameter order
        // of getShopBooks.
        ApiClient.getInstance().getApiService().getShopBooks(search, subject, gradeid, versionid, typeid, pageSize, pageNum)
                .enqueue(getBaseHttpCallback(true, callback, result));
    }

    public interface BookListCallback extends RequestCallback {
        void onBooksLoaded(int total, int pages, List<MallBookItem> books);
    }
}
