/*
 * Sends the points requests for point records, sign-in info and the points for a rule, and reports
 * results through a PointCallback. Unlike MallModel, it builds an HttpCallback directly for each
 * call and parses the body in onMySuccess.
 */
package com.evrovo.wys.point.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import java.util.List;

import org.json.JSONException;

public class PointModel extends HttpCallbackFactory{
    public interface PointCallback extends RequestCallback {
        void onRecordsLoaded(int totalCount, int totalPage, List<PointRecordItem> records);

        void onSignInfoLoaded(SignPointInfo signInfo);

        void onRulePointLoaded(PointRuleEnum rule, int point);
    }

    public void getPointRecords(String userId, int page, int pageSize, final PointCallback callback) {
        ApiClient.getInstance().getApiService().listPointRecords(userId, page, pageSize).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel baseCallModel) {
                // obj holds the page object. Its count and totalPage read as 0 when missing, and
                // list is parsed into PointRecordItem.
                JSONObject jsonObject = JSON.parseObject(baseCallModel.obj.toString());
                int totalCount = jsonObject.getIntValue("count");
                int totalPage = jsonObject.getIntValue("totalPage");
                List<PointRecordItem> records = JSON.parseArray(jsonObject.getString("list"), PointRecordItem.class);
                callback.onRecordsLoaded(totalCount, totalPage, records);
            }

            @Override
            public void onMyFailure(BaseCallModel baseCallModel) {
                // A server failure and a transport error both end in onFailed: the first with the
                // server's msg, the second with the error text.
                callback.onFailed(baseCallModel.msg);
            }

            @Override
            public void onMyError(String throwable) {
                callback.onFailed(throwable);
            }
        });
    }

    public void getSignInfo(String userId, final PointCallback callback) {
        ApiClient.getInstance().getApiService().getSignInfo(userId).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel baseCallModel) throws JSONException {
                // Sign info comes from attributes, not obj. With no attributes the callback still
                // fires, with null.
                if (baseCallModel.attributes != null) {
                    SignPointInfo signInfo = JSON.parseObject(baseCallModel.attributes.toString(), SignPointInfo.class);
                    callback.onSignInfoLoaded(signInfo);
                } else {
                    callback.onSignInfoLoaded(null);
                }
            }

            @Override
            public void onMyFailure(BaseCallModel baseCallModel) {
                callback.onFailed(baseCallModel.msg);
            }

            @Override
            public void onMyError(String throwable) {
                callback.onFailed(throwable);
            }
        });
    }

    /**
     * 获取积分规则对应的积分
     */
    public void getRulePoint(String userId, final PointRuleEnum rule, final PointCallback callback) {
        // Sends the rule's key, not its name, and reports the server's answer as the point amount
        // for that rule.
        ApiClient.getInstance().getApiService().updatePoint(userId, rule.getKey())
                .enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel baseCallModel) {
                // obj must be an integer in text form; for example "20" gives 20. Otherwise
                // Integer.parseInt throws NumberFormatException.
                callback.onRulePointLoaded(rule,Integer.parseInt(baseCallModel.obj.toString()));
            }

            @Override
            public void onMyFailure(BaseCallModel baseCallModel) {
                callback.onFailed(baseCallModel.msg);
            }

            @Override
            public void onMyError(String throwable) {
                callback.onFailed(throwable);
            }
        });
    }
}
