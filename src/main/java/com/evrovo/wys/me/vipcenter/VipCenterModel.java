/*
 * Fetches the student VIP price list through ApiClient and hands the outcome to an OnVipListener.
 * On success, fastjson parses the response's obj field as a JSON array of VipPriceBean. A
 * server-side failure passes the server's msg to onFailed. A transport error is wrapped as an
 * HttpErrorItem with code 0 and empty text before going to onError.
 */
package com.evrovo.wys.me.vipcenter;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCenterModel extends HttpCallbackFactory {
    public void getVipPriceList(final OnVipListener bookListener) {
        ApiClient.getInstance().getApiService().getSysStudentVipPriceList().enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel obj) throws JSONException {
                List<VipPriceBean> vipPriceBeans = JSON.parseArray(obj.obj.toString(), VipPriceBean.class);
                bookListener.loadData(vipPriceBeans);
            }

            @Override
            public void onMyFailure(BaseCallModel obj) {
                bookListener.onFailed(obj.msg);
            }

            @Override
            public void onMyError(String message) {
                bookListener.onError(new HttpErrorItem(0,"",message));
            }
        });
    }

    public interface OnVipListener extends RequestCallback {
        void loadData(List<VipPriceBean> vipPriceBeans);
    }
}
