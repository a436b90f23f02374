/*
 * Sends the points-mall requests through the shared ApiClient service and turns each response into
 * a call on a MallCallback. Each method builds a JsonResultCallback and hands it, with the
 * caller's callback, to getBaseHttpCallback, then queues the request with enqueue. The paged list
 * requests pass true and read their data in onJsonResult. The single-result requests pass false
 * and read theirs in onModelResult, leaving the other handler of each pair empty.
 */
package com.evrovo.wys.point.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;

import java.util.List;

public class MallModel extends HttpCallbackFactory {
    /**
     * Receives the parsed result of each request, one method per request. Success messages,
     * failures and errors arrive through the onSuccess, onFailed and onError methods inherited
     * from RequestCallback.
     */
    public interface MallCallback extends RequestCallback {
        void onMallItemsLoaded(List<MallItem> mallItems);

        void onGoodsLoaded(int totalCount, int totalPage, List<GoodsItem> goodsItems);

        void onExchanged(GoodsItem item, boolean requestVip);

        void onProductLogsLoaded(int totalCount, int totalPage, List<ProductLogItem> logItems);

        void onShippingInfoLoaded(ShippingInfo shippingInfo);
    }

    public void getMallItems(String userId, final MallCallback callback) {
        JsonResultCallback jsonResultCallback = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
                // The response obj is turned into text and parsed by fastjson as an array of
                // MallItem, so obj must render as JSON array text.
                List<MallItem> items = JSON.parseArray(model.obj.toString(), MallItem.class);
                callback.onMallItemsLoaded(items);
            }

            @Override
            public void onJsonResult(JSONObject jsonObject, JSONObject attributesObject) {

            }
        };

        ApiClient.getInstance().getApiService().listProducts(userId).enqueue(getBaseHttpCallback(false, callback, jsonResultCallback));
    }

    public void getGoods(String userId, String barCode, int pageSize, int page, final MallCallback callback) {
        JsonResultCallback jsonResultCallback = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {

            }

            @Override
            public void onJsonResult(JSONObject jsonObject, JSONObject attributesObject) {
                // fastjson's getIntValue gives 0 when a key is missing, so an absent count or
                // totalPage reaches the callback as 0. The list field is parsed from its string
                // form into GoodsItem objects.
                int totalCount = jsonObject.getIntValue("count");
                int totalPage = jsonObject.getIntValue("totalPage");
                List<GoodsItem> goodsItems = JSON.parseArray(jsonObject.getString("list"), GoodsItem.class);
                callback.onGoodsLoaded(totalCount, totalPage, goodsItems);
            }
        };

        ApiClient.getInstance().getApiService().listProductByType(barCode, userId, pageSize, page).enqueue(getBaseHttpCallback(true, callback, jsonResultCallback));
    }

    public void exchangeGoods(final String userId, final GoodsItem item, String contacts, String provinceCode, String provinceName,
                              String cityCode, String cityName, String countryCode, String countryName, String contactAddr,
                              String phone, String idNumber, final MallCallback callback) {
        JsonResultCallback jsonResultCallback = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
                // requestVip stays false when the response has no attributes. Otherwise it takes
                // the isUpToVipProduct flag, which getBooleanValue also reads as false when the
                // key is absent.
                boolean requestVip = false;
                if (model.attributes != null) {
                    requestVip = JSON.parseObject(model.attributes.toString())
                            .getBooleanValue("isUpToVipProduct");
                }
                callback.onExchanged(item, requestVip);
            }

            @Override
            public void onJsonResult(JSONObject jsonObject, JSONObject attributesObject) {

            }
        };

        // Only the item's id goes to the server. The final item reference is handed back unchanged
        // in onExchanged so the presenter can deduct that item's point cost.
        ApiClient.getInstance().getApiService().exchangeProduct(userId, item.getId(), contacts, provinceCode, provinceName, cityCode, cityName,
                countryCode, countryName, contactAddr, phone, idNumber)
                .enqueue(getBaseHttpCallback(false, callback, jsonResultCallback));
    }

    public void getProductLogs(String userId, int pageSize, int page, final MallCallback callback) {
        JsonResultCallback jsonResultCallback = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {

            }

            @Override
            public void onJsonResult(JSONObject jsonObject, JSONObject attributesObject) {
                // The exchange log page has the same shape as the goods page, with count,
                // totalPage and list, but here the list is parsed into ProductLogItem.
                int totalCount = jsonObject.getIntValue("count");
                int totalPage = jsonObject.getIntValue("totalPage");
                List<ProductLogItem> goodsItems = JSON.parseArray(jsonObject.getString("list"), ProductLogItem.class);
                callback.onProductLogsLoaded(totalCount, totalPage, goodsItems);
            }
        };

        ApiClient.getInstance().getApiService().listExchangeLogs(userId, pageSize, page).enqueue(getBaseHttpCallback(true, callback, jsonResultCallback));
    }

    public void getShippingInfo(String userId, String id, final MallCallback callback) {
        JsonResultCallback jsonResultCallback = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
                // A missing obj yields null instead of a parse attempt, so onShippingInfoLoaded
                // must accept null.
                ShippingInfo info = model.obj != null ? JSON.parseObject(model.obj.toString(), ShippingInfo.class) : null;
                callback.onShippingInfoLoaded(info);
            }

            @Override
            public void onJsonResult(JSONObject jsonObject, JSONObject attributesObject) {

            }
        };

        ApiClient.getInstance().getApiService().getExchangeContactInfo(userId, id).enqueue(getBaseHttpCallback(false, callback, jsonResultCallback));
    }
}
