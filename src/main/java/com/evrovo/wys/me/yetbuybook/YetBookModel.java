/*
 * Fetches the signed-in user's purchased goods list through the shared API client and reports the
 * outcome to a single listener. The request runs asynchronously. On success the response
 * attributes are parsed again as JSON to read the server's currentTime and the data array, which
 * fastjson maps into YetBookBean objects. Server-side failures reach onFailed with the response
 * message, and transport errors reach onError wrapped in an HttpErrorItem with code 0.
 */
package com.evrovo.wys.me.yetbuybook;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YetBookModel extends HttpCallbackFactory{

    /**
     * Adds a success path to the generic request callback that carries the parsed list and the
     * server time.
     */
    public interface OnYetBookListener extends RequestCallback{
        void loadData(List<YetBookBean> list, long currentTime);
    }

    public void getYetBookList(final OnYetBookListener bookListener){
        ApiClient.getInstance().getApiService().getUserBuyGoodsList(UserSession.getUserId())
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel response) throws JSONException {
                        // The attributes are turned into text and parsed with org.json so that
                        // single keys can be read. A missing currentTime or data key makes getLong
                        // or getString throw JSONException out of onMySuccess.
                        JSONObject object=new JSONObject(response.attributes.toString());
                        long currentTime=object.getLong("currentTime");
                        List<YetBookBean> list=JSON.parseArray(object.getString("data"),YetBookBean.class);
                        bookListener.loadData(list,currentTime);
                    }

                    @Override
                    public void onMyFailure(BaseCallModel response) {
                        bookListener.onFailed(response.msg);
                    }

                    @Override
                    public void onMyError(String s) {
                        bookListener.onError(new HttpErrorItem(0,"",s));
                    }
                });
    }
}
