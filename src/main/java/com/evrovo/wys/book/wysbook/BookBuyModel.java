/*
 * Requests the goods list for one remarks code through the shared API service and relays the
 * outcome to an OnBookListener. The call is queued with enqueue, so the listener is invoked later
 * rather than before getBookList returns. A successful response goes to loadData as parsed
 * BuyBookBean items. A server-reported failure passes only its message to onFailed. A transport
 * error is wrapped in an HttpErrorItem for onError.
 */
package com.evrovo.wys.book.wysbook;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookBuyModel extends HttpCallbackFactory {

    public void getBookList(String remarks, final OnBookListener bookListener) {
        ApiClient.getInstance().getApiService().getGoodsList(remarks)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel model) throws JSONException {
                        // model.obj is parsed as a JSON array of BuyBookBean; loadData receives the
                        // whole list unfiltered.
                        List<BuyBookBean> buyBookBeanList = JSON.parseArray(model.obj.toString(), BuyBookBean.class);
                        bookListener.loadData(buyBookBeanList);
                    }

                    @Override
                    public void onMyFailure(BaseCallModel model) {
                        bookListener.onFailed(model.msg);
                    }

                    @Override
                    public void onMyError(String msg) {
                        // Code 0 marks a transport error here, while BuyBookPresenter wraps
                        // onFailed messages with code 1, so the two paths stay distinguishable.
                        bookListener.onError(new HttpErrorItem(0, "", msg));
                    }
                });
    }


    /**
     * Besides loadData, implementers must also supply the RequestCallback methods;
     * BuyBookPresenter implements onSuccess, onFailed and onError alongside it.
     */
    public interface OnBookListener extends RequestCallback {
        void loadData(List<BuyBookBean> bookList);
    }
}
