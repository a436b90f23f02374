/*
 * Creates WeChat Pay and Alipay orders for a VIP plan and refreshes the user's VIP state, all
 * through ApiClient, with results delivered to an OnPayListener. Both order methods send the same
 * JSON body: puserId plus one extra pair whose key and value come from the PayParamsItem. On
 * success, fastjson parses the response's obj into BookWXPayItem or BookPayItem. A null obj, a
 * server failure or a transport error all go to onFailed as a message, so no method here calls
 * onError.
 */
package com.evrovo.wys.me.vipcenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.pay.BookPayItem;
import com.evrovo.wys.pay.BookWXPayItem;
import com.evrovo.wys.pay.PayParamsItem;

public class VipPayModel extends HttpCallbackFactory {
    public void VipWXPay(PayParamsItem orderJson, final OnPayListener callback){
        JSONObject jsonObject;
        jsonObject = new JSONObject();
        // With puserId "u1", key "VIPTypeId" and value "3", the body sent is a JSON object holding
        // puserId "u1" and VIPTypeId "3".
        jsonObject.put("puserId",orderJson.getPuserId());
        jsonObject.put(orderJson.getKey(),orderJson.getValue());

        ApiClient.getInstance().getApiService().addWxpayVipOrder(jsonObject.toString()).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel obj) {
                // A success without a payload is reported as a failure with a fixed message, so
                // the presenter still clears loading.
                if (obj.obj != null) {
                    BookWXPayItem payItem = JSON.parseObject(obj.obj.toString(), BookWXPayItem.class);
                    callback.loadWXPayOrder(payItem);
                } else {
                    callback.onFailed("获取支付订单异常~");
                }
            }

            @Override
            public void onMyFailure(BaseCallModel obj) {
                callback.onFailed(obj.msg);
            }

            @Override
            public void onMyError(String message) {
                // Transport errors take the same onFailed path as server failures, as plain text.
                callback.onFailed(message);
            }
        });
    }

    public void VipAliPay(PayParamsItem orderJson, final OnPayListener callback){

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("puserId",orderJson.getPuserId());
        jsonObject.put(orderJson.getKey(),orderJson.getValue());

        ApiClient.getInstance().getApiService().addAlipayVipOrder(jsonObject.toString()).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel obj) {
                if (obj.obj != null) {
                    BookPayItem payItem = JSON.parseObject(obj.obj.toString(), BookPayItem.class);
                    callback.loadAliPayOrder(payItem);
                } else {
                    callback.onFailed("获取支付订单异常~");
                }
            }

            @Override
            public void onMyFailure(BaseCallModel obj) {
                callback.onFailed(obj.msg);
            }

            @Override
            public void onMyError(String message) {
                callback.onFailed(message);
            }
        });
    }

    //获取个人信息详细
    public void updateUserInfo(String queryUserId, final OnPayListener loginListener) {

        // Reads isVIP and vipEndDate from the response's attributes, not its obj. When attributes
        // is null, no listener method runs.
        ApiClient.getInstance().getApiService().getPuserInfo(queryUserId).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel obj) {
                if (obj.attributes != null) {
                    JSONObject userObj = JSON.parseObject(obj.attributes.toString());
                    boolean isVip = userObj.getBoolean("isVIP");
                    String endDate = userObj.getString("vipEndDate");
                    loginListener.getUserType(isVip,endDate);
                }
            }

            @Override
            public void onMyFailure(BaseCallModel obj) {
                loginListener.onFailed(obj.msg);
            }

            @Override
            public void onMyError(String message) {
                loginListener.onFailed(message);
            }
        });
    }

    /**
     * One listener type serves all three requests, and on success each request invokes only its
     * own method.
     */
    public interface OnPayListener extends RequestCallback {
        void getUserType(boolean isVip,String vipEndDate);
        void loadWXPayOrder(BookWXPayItem wxPayItem);
        void loadAliPayOrder(BookPayItem payItem);
    }
}
