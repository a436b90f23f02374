/*
 * Requests a payment order from the server for one item and delivers the parsed order to a
 * PayCallback. Both methods post a JSON body holding puserId plus the single key/value pair from
 * PayParamsItem. They differ only in endpoint and in whether the reply is parsed into
 * BookWXPayItem or BookPayItem. Replies arrive asynchronously through enqueue.
 */
package com.evrovo.wys.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.server.ApiClient;

public class PayModel extends HttpCallbackFactory {
    /**
     * Adds one success callback per payment channel to RequestCallback, whose onFailed receives
     * every failure here.
     */
    public interface PayCallback extends RequestCallback {
        void onWxOrder(BookWXPayItem payItem);
        void onAliOrder(BookPayItem payItem);
    }

    //获取微信支付签名
    public void requestWxOrder(PayParamsItem item, PayCallback callback) {
        JSONObject object = new JSONObject();
        object.put("puserId", item.getPuserId());
        // The key names the item kind, such as bookId with the item's id, so one endpoint serves
        // every kind.
        object.put(item.getKey(), item.getValue());

        ApiClient.getInstance().getApiService().addWxpayCurrency(object.toString()).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) {
                // A success response without obj is reported as a failure with a fixed message
                // instead of passing null on.
                if (model.obj != null) {
                    BookWXPayItem wxPayItem = JSON.parseObject(model.obj.toString(), BookWXPayItem.class);
                    callback.onWxOrder(wxPayItem);
                } else {
                    callback.onFailed("获取支付订单异常~");
                }
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                // Server failures forward the server's msg, which the presenter checks for
                // have_buy_books; transport errors forward their text.
                callback.onFailed(model.msg);
            }

            @Override
            public void onMyError(String t) {
                callback.onFailed(t);
            }
        });
    }

    //获取阿里支付签名
    public void requestAliOrder(PayParamsItem item, PayCallback callback) {
        JSONObject object = new JSONObject();
        object.put("puserId", item.getPuserId());
        object.put(item.getKey(), item.getValue());

        // Same flow as requestWxOrder, against the Alipay endpoint and parsing obj into
        // BookPayItem.
        ApiClient.getInstance().getApiService().addAlipayCurrency(object.toString()).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) {
                if (model.obj != null) {
                    BookPayItem item = JSON.parseObject(model.obj.toString(), BookPayItem.class);
                    callback.onAliOrder(item);
                } else {
                    callback.onFailed("获取支付订单异常~");
                }
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                callback.onFailed(model.msg);
            }

            @Override
            public void onMyError(String t) {
                callback.onFailed(t);
            }
        });
    }

}
