/*
 * Sends the video-management requests through the shared ApiClient service and turns each response
 * into one call on a VideoCallback. Every method builds an anonymous JsonResultCallback and passes
 * it, with the caller's callback, to getBaseHttpCallback before queuing the call with enqueue, so
 * results come back later and not from the method itself. The two list methods pass true and read
 * count, totalPage and list from the response's info object in onJsonResult. The three action
 * methods pass false and only report the item position back in onModelResult. The model keeps no
 * state of its own between calls.
 */
package com.evrovo.wys.expand.manager.video;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;

import java.util.List;

public class VideoModel extends HttpCallbackFactory {
    /**
     * Results of this model's requests; onSuccess, onFailed and onError come from RequestCallback,
     * and the presenter implements them alongside these.
     */
    public interface VideoCallback extends HttpCallbackFactory.RequestCallback {
        /**
         * total and totalPage are the server's count and totalPage values; videos is the parsed
         * list for the page that was asked for.
         */
        void onVideosLoaded(int total, int totalPage, List<ExpandVideoItem> videos);

        void onCollectedVideosLoaded(int total, int totalPage, List<ExpandVideoItem> videos);

        /**
         * position is handed back unchanged from the request, so the caller can tell which item
         * the answer belongs to.
         */
        void onCollected(int position);

        void onUncollected(int position);

        void onDeleted(int position);
    }

    /** 视频管理：视频列表 */
    public void listVideos(String userId, int pageSize, int page, final VideoCallback callback) {
        HttpCallbackFactory.JsonResultCallback listCallback = new HttpCallbackFactory.JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
            }

            @Override
            public void onJsonResult(JSONObject infoData, JSONObject otherData) {
                // getIntValue yields 0 when a key is absent, so a response without totals reports
                // 0 items and 0 pages.
                int count = infoData.getIntValue("count");
                int totalPage = infoData.getIntValue("totalPage");
                // The list entry is read back as a string and parsed into ExpandVideoItem objects;
                // the result is passed on as is, and the presenter replaces a null list with an
                // empty one.
                List<ExpandVideoItem> list = JSON.parseArray(infoData.getString("list"), ExpandVideoItem.class);
                callback.onVideosLoaded(count, totalPage, list);
            }
        };
        // Paging uses pageSize and page exactly as given; the presenter decides which page to ask
        // for.
        ApiClient.getInstance().getApiService().getPlayHistory(userId, pageSize, page)
                .enqueue(getBaseHttpCallback(true, callback, listCallback));
    }

    /** 视频管理：收藏列表 */
    public void listCollectedVideos(String userId, int pageSize, int page,
                                    final VideoCallback callback) {
        HttpCallbackFactory.JsonResultCallback listCallback = new HttpCallbackFactory.JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
            }

            @Override
            public void onJsonResult(JSONObject infoData, JSONObject otherData) {
                int count = infoData.getIntValue("count");
                int totalPage = infoData.getIntValue("totalPage");
                List<ExpandVideoItem> list = JSON.parseArray(infoData.getString("list"), ExpandVideoItem.class);
                callback.onCollectedVideosLoaded(count, totalPage, list);
            }
        };
        ApiClient.getInstance().getApiService().getUserCollectResources(userId, pageSize, page)
                .enqueue(getBaseHttpCallback(true, callback, listCallback));
    }

    /** 视频管理：收藏视频 */
    public void collectVideo(String videoId, final int position, String userId,
                             final VideoCallback callback) {
        HttpCallbackFactory.JsonResultCallback collectCallback = new HttpCallbackFactory.JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
                // The position comes from this method's arguments, not from anything in the
                // server's reply.
                callback.onCollected(position);
            }

            @Override
            public void onJsonResult(JSONObject infoData, JSONObject otherData) {
            }
        };
        // collectVideo sends savePlayAction; the action requests pass false to getBaseHttpCallback
        // and rely on onModelResult instead of onJsonResult.
        ApiClient.getInstance().getApiService().savePlayAction(videoId, userId)
                .enqueue(getBaseHttpCallback(false, callback, collectCallback));
    }

    /** 视频管理：取消收藏 */
    public void uncollectVideo(String videoId, final int position, String userId,
                               final VideoCallback callback) {
        HttpCallbackFactory.JsonResultCallback uncollectCallback = new HttpCallbackFactory.JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
                callback.onUncollected(position);
            }

            @Override
            public void onJsonResult(JSONObject infoData, JSONObject otherData) {
            }
        };
        // uncollectVideo sends collectResourceAction with the same videoId and userId pair.
        ApiClient.getInstance().getApiService().collectResourceAction(videoId, userId)
                .enqueue(getBaseHttpCallback(false, callback, uncollectCallback));
    }

    /** 视频管理：删除视频 */
    public void deleteVideo(String videoId, final int position, String userId,
                            final VideoCallback callback) {
        HttpCallbackFactory.JsonResultCallback deleteCallback = new HttpCallbackFactory.JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {
                callback.onDeleted(position);
            }

            @Override
            public void onJsonResult(JSONObject infoData, JSONObject otherData) {
            }
        };
        // deleteVideo sends cancelUserCollection; only the position goes back to the caller on
        // success.
        ApiClient.getInstance().getApiService().cancelUserCollection(videoId, userId)
                .enqueue(getBaseHttpCallback(false, callback, deleteCallback));
    }
}
