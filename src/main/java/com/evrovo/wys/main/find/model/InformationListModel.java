/*
 * Requests one page of news for a search key and category, unpacks the paging fields from the
 * response attributes, and reports them through InformationListCallback. Server-side failures go
 * to onFailed with the server message, and transport errors go to onError wrapped in an
 * HttpErrorItem.
 */
package com.evrovo.wys.main.find.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.main.find.presenter.InformationPresenter;
import com.evrovo.wys.news.NewsListItem;

import org.json.JSONObject;

import java.util.List;

import retrofit2.Call;

public class InformationListModel extends HttpCallbackFactory {

    public void loadInformation(String key, final InformationPresenter.InformationType type, int page, int rows, final InformationListCallback callback) {
        //获取服务器返回的新闻列表
        Call<JSONObject> call = ApiClient.getInstance().getApiService().getAppNewsList(key, page, rows, type.getType());
        call.enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) {
                // attributes carries total, totalPage and dataList. When it is absent the callback
                // gets a null list, total 0 and totalPage 1, so paging code sees a single empty
                // page.
                if (model.attributes != null) {
                    com.alibaba.fastjson.JSONObject s = JSON.parseObject(model.attributes.toString());
                    // getIntValue yields 0 when a key is missing, so a partial attributes object
                    // gives zero totals instead of throwing.
                    int total = s.getIntValue("total");
                    int totalPage = s.getIntValue("totalPage");
                    String dataList = s.getString("dataList");
                    List<NewsListItem> items = JSON.parseArray(dataList, NewsListItem.class);
                    callback.onInformationLoaded(type, items, total, totalPage);
                } else {
                    callback.onInformationLoaded(type, null, 0, 1);
                }
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                callback.onFailed(model.msg);
            }

            @Override
            public void onMyError(String str) {
                // Transport errors have no server response, so they are wrapped with 0, an empty
                // string and the raw error text.
                callback.onError(new HttpErrorItem(0, "", str));
            }
        });
    }

    public interface InformationListCallback extends RequestCallback {
        void onInformationLoaded(InformationPresenter.InformationType type, List<NewsListItem> items, int total, int totalPage);
    }
}
