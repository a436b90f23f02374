/*
 * Talks to the reply and evaluate endpoints through ApiClient and keeps the paging state in its
 * own fields. The refresh and load-more methods set the page number and then call a fetch method.
 * That method requests that page and, on success, reads the totals and the item list from the
 * response and passes them to the callback. On failure the page is stepped back, so the next
 * load-more asks for the same page again. Reply and evaluate fetches share one page and
 * totalPageCount, so this state reflects whichever list was fetched last.
 */
package com.evrovo.wys.news.replyList;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import java.util.List;

import org.json.JSONException;

/**
 * 回复评论业务
 */
public class NewsReplyModel extends HttpCallbackFactory {

    /**
     * Sent unchanged as the page size with every list request.
     */
    private int pageSize = 20;//每页记录数
    private int page = 1;//页码
    private int totalCount = 0;//总记录数
    /**
     * Stays 0 until a successful fetch, and while it is 0, load-more returns at once.
     */
    private int totalPageCount = 0;//总页数

    public void fetchReplies(String newsId, final ReplyCallback callback) {

        ApiClient.getInstance()
                .getApiService()
                .getReplyList(newsId, this.pageSize, this.page)
                .enqueue(new HttpCallback<org.json.JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel baseCallModel) {

                        // Parsed with fastjson from the string form of obj; this JSONObject is
                        // fastjson's, not the org.json type named in the callback generic.
                        JSONObject jsonObject = JSON.parseObject(baseCallModel.obj.toString());

                        // getIntValue gives 0 for a missing key, so a response without totalPage
                        // leaves load-more disabled.
                        totalCount = jsonObject.getIntValue("total");
                        totalPageCount = jsonObject.getIntValue("totalPage");

                        List<NewsReplyItem> items = JSON.parseArray(jsonObject.getString("dataList"), NewsReplyItem.class);
                        // The page passed is the field's value at the moment the response arrives.
                        callback.onPageLoaded(items, page);

                    }

                    @Override
                    public void onMyFailure(BaseCallModel baseCallModel) {
                        // Undoes the increment made by load-more, so a retry asks for the same
                        // page; page 1 is never taken below 1.
                        if (page > 1) page--;
                        callback.onFailed(baseCallModel.msg);

                    }

                    @Override
                    public void onMyError(String errStr) {
                        if (page > 1) page--;
                        callback.onFailed(errStr);
                    }
                });
    }

    public void refreshReplies(String newsId, final ReplyCallback callback) {
        // Resetting to 1 before fetching makes the next load-more ask for page 2.
        page = 1;
        fetchReplies(newsId, callback);
    }

    public void loadMoreReplies(String newsId, final ReplyCallback callback) {
        if (totalPageCount == 0)
            return;
        // Example with totalPageCount 3: from page 3 this gives 4, which stays. From page 4 it
        // gives 5, which is clamped back to 4, so repeated calls past the end keep requesting page
        // 4.
        page++;
        //页码最多为总页数+1
        if (page > totalPageCount)
            page = totalPageCount + 1;
        fetchReplies(newsId, callback);
    }

    public void submitReply(String userId, String replyText, String newsId, final ReplyCallback callback) {
        // Posts without touching the paging fields, and on success only reports onSubmitted,
        // reading nothing from the response.
        ApiClient.getInstance().getApiService().addNewsReply(userId, replyText, newsId).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel baseCallModel) {
                callback.onSubmitted();
            }

            @Override
            public void onMyFailure(BaseCallModel baseCallModel) {
                callback.onFailed(baseCallModel.msg);
            }

            @Override
            public void onMyError(String errStr) {
                callback.onFailed(errStr);
            }
        });
    }

    public void submitSubReply( String evaluateId, String userId, String text, String parentId, final ReplyCallback callback ){
        // Sends userId, evaluateId, parentId and the text with null as the last argument, an order
        // that differs from this method's own parameter order.
        ApiClient.getInstance().getApiService().addActivityComment(userId, evaluateId, parentId, text, null).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel baseCallModel) throws JSONException {
                callback.onSubmitted();
            }

            @Override
            public void onMyFailure(BaseCallModel baseCallModel) {
                callback.onFailed(baseCallModel.msg);
            }

            @Override
            public void onMyError(String errStr) {
                callback.onFailed(errStr);
            }
        });
    }

    public void fetchEvaluates(String evaluateId, String userId, String parentId, final ReplyCallback callback) {

        ApiClient.getInstance()
                .getApiService()
                .getActivityEvaluates(userId, parentId, evaluateId, this.pageSize, this.page)
                .enqueue(new HttpCallback<org.json.JSONObject>() {

                    @Override
                    public void onMySuccess(BaseCallModel baseCallModel) throws JSONException {
                        // Unlike fetchReplies, the data is read from attributes and the list from
                        // the "evaluateList" key.
                        JSONObject jsonObject = JSON.parseObject(baseCallModel.attributes.toString());
                        totalCount = jsonObject.getIntValue("total");
                        totalPageCount = jsonObject.getIntValue("totalPage");
                        List<NewsReplyItem> items = JSON.parseArray(jsonObject.getString("evaluateList"), NewsReplyItem.class);
                        callback.onPageLoaded(items, page);
                    }

                    @Override
                    public void onMyFailure(BaseCallModel baseCallModel) {
                        if (page > 1) page--;
                        callback.onFailed(baseCallModel.msg);
                    }

                    @Override
                    public void onMyError(String errStr) {
                        if (page > 1) page--;
                        callback.onFailed(errStr);
                    }
                });
    }

    public void refreshEvaluates(String evaluateId, String userId, String parentId, final ReplyCallback callback) {
        page = 1;
        fetchEvaluates(evaluateId, userId, parentId, callback);
    }

    /**
     * Same clamping rule as loadMoreReplies, applied to the same shared page fields.
     */
    public void loadMoreEvaluates(String evaluateId, String userId, String parentId, final ReplyCallback callback) {
        if (totalPageCount == 0)
            return;

        page++;
        //页码最多为总页数+1
        if (page > totalPageCount)
            page = totalPageCount + 1;

        fetchEvaluates(evaluateId, userId, parentId, callback);
    }

    public interface ReplyCallback extends RequestCallback {

        /**
         * page is the page number the model requested, not a count of items.
         */
        void onPageLoaded(List<NewsReplyItem> items, int page);

        void onSubmitted();

    }

}
