/*
 * Wraps the two sentence requests of the API service. loadSentences fetches one page of a month's
 * sentences and hands the page index, the total page count and the parsed list to a
 * SentenceListCallback. updateHits sends a read count and ignores every outcome. Page responses
 * pass through the callback that getBaseHttpCallback from the parent factory builds around the
 * JSON handler.
 */
package com.evrovo.wys.main.sentence.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import java.util.List;

/**
 * 每日一句的数据
 */
public class SentenceModel extends HttpCallbackFactory {

    /**
     * Sentences published in a month ("2024-3"), optionally matching content, one page of pageSize.
     */
    public void loadSentences(String publishDate, String content, final int pageIndex, int pageSize, final SentenceListCallback callback) {
        JsonResultCallback jsonCallback = new JsonResultCallback() {
            @Override
            public void onJsonResult(JSONObject obj, JSONObject attributes) {
                // A null result body is reported as page count 0 with a null list, and the caller
                // decides how to show an empty page.
                if (obj == null) {
                    callback.onSentencesLoaded(pageIndex, 0, null);
                    return;
                }
                // dataList holds the page's items as a JSON array string, which is parsed straight
                // into SentenceItem objects. totalPage becomes the page count, and getIntValue
                // yields 0 when it is missing.
                List<SentenceItem> list = JSON.parseArray(obj.getString("dataList"), SentenceItem.class);
                callback.onSentencesLoaded(pageIndex, obj.getIntValue("totalPage"), list);
            }

            @Override
            public void onModelResult(BaseCallModel model) {
            }
        };
        // The page size and page index are passed in that order, the reverse of this method's
        // parameters.
        ApiClient.getInstance().getApiService().getSentences(publishDate, content, pageSize, pageIndex)
                .enqueue(getBaseHttpCallback(true, callback, jsonCallback));
    }

    /**
     * Counts one more reader of the sentence.
     */
    public void updateHits(String sentenceId) {
        ApiClient.getInstance().getApiService().updateSentenceHits(sentenceId)
                .enqueue(new HttpCallback<org.json.JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel model) {
                    }

                    @Override
                    public void onMyFailure(BaseCallModel model) {
                    }

                    @Override
                    public void onMyError(String error) {
                    }
                });
    }

    public interface SentenceListCallback extends RequestCallback {
        void onSentencesLoaded(int pageIndex, int pageCount, List<SentenceItem> list);
    }
}
