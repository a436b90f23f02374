/*
 * Network model for book payment: it sends requests through ApiClient's service and hands the
 * parsed results to an OnPayListener. WXPay and AliPay build the same JSON body, the user id under
 * "puserId" plus one key/value pair chosen by the caller. They differ only in the endpoint and in
 * the class the reply's obj is parsed into. getBookList fetches the books for the user of the
 * current session. The calls are enqueued, so results reach the listener only after the method has
 * returned.
 */
package com.evrovo.wys.book.wysbook;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.pay.BookPayItem;
import com.evrovo.wys.pay.BookWXPayItem;
import com.evrovo.wys.pay.PayParamsItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayModel extends HttpCallbackFactory {

    public void WXPay(PayParamsItem payParamsItem, final OnPayListener callback) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("puserId", payParamsItem.getPuserId());
            // The field name comes from the item rather than being fixed, so the body carries
            // whatever key the caller set.
            obj.put(payParamsItem.getKey(), payParamsItem.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().getApiService().addWysWxpayCurrency(obj.toString()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel resultInfo) {
                // A success reply without obj is reported through onFailed, so each path shown
                // here calls exactly one listener method.
                if (resultInfo.obj != null) {
                    // obj is turned back into text and parsed with fastjson into the order item
                    // that the WX payment needs.
                    BookWXPayItem bookWXPayItem = JSON.parseObject(resultInfo.obj.toString(), BookWXPayItem.class);
                    callback.loadWXPayOrder(bookWXPayItem);
                } else {
                    callback.onFailed("获取支付订单异常~");
                }

            }

            @Override
            public void onMyFailure(BaseCallModel resultInfo) {
                callback.onFailed(resultInfo.msg);
            }

            @Override
            public void onMyError(String errorMsg) {
                callback.onFailed(errorMsg);
            }

        });
    }

    public void AliPay(PayParamsItem payParamsItem, final OnPayListener callback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("puserId", payParamsItem.getPuserId());
            obj.put(payParamsItem.getKey(), payParamsItem.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same flow as WXPay, but it uses the Ali endpoint and parses the reply into a
        // BookPayItem.
        ApiClient.getInstance().getApiService().addWysAlipayCurrency(obj.toString()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel resultInfo) {
                if (resultInfo.obj != null) {
                    BookPayItem bookPayItem = JSON.parseObject(resultInfo.obj.toString(), BookPayItem.class);
                    callback.loadAliPayOrder(bookPayItem);
                } else {
                    callback.onFailed("获取支付订单异常~");
                }

            }

            @Override
            public void onMyFailure(BaseCallModel resultInfo) {
                callback.onFailed(resultInfo.msg);
            }

            @Override
            public void onMyError(String errorMsg) {
                callback.onFailed(errorMsg);
            }
        });
    }

    /**
     * 获取图书列表
     *
     * @param callback
     */
    public void getBookList(final OnPayListener callback) {

        // The user id comes from UserSession, not from a parameter, so the list always belongs to
        // the user who is signed in.
        ApiClient.getInstance().getApiService().getBookWysList(UserSession.getUserId()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel resultInfo) throws JSONException {
                // obj is read as a JSON array, and each element becomes a WYSBook.
                List<WYSBook> wysBooks = JSON.parseArray(resultInfo.obj.toString(), WYSBook.class);
                callback.loadData(wysBooks);
            }

            @Override
            public void onMyFailure(BaseCallModel resultInfo) {
                callback.onFailed(resultInfo.msg);
            }

            @Override
            public void onMyError(String errorMsg) {
                // Transport errors go to onError with code 0 and an empty string, not to onFailed
                // as in the payment methods.
                callback.onError(new HttpErrorItem(0, "", errorMsg));
            }
        });
    }

    /**
     * Adds the three result callbacks to those inherited from RequestCallback; onFailed and
     * onError, which the methods above also call, come from there.
     */
    public interface OnPayListener extends RequestCallback {
        void loadData(List<WYSBook> data);

        void loadWXPayOrder(BookWXPayItem bookWXPayItem);

        void loadAliPayOrder(BookPayItem bookPayItem);

    }

}
