/*
 * Fetches one page of a directory's video entries through ApiClient. The response is wrapped by
 * the base HTTP callback, which passes parsed JSON to the local handler. From the data object it
 * takes the count, the page total and the list, and hands them to VideoListCallback.
 */
package com.evrovo.wys.expand.expandPlay.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;

import java.util.ArrayList;
import java.util.List;

public class ExpandVideoModel extends HttpCallbackFactory {

    public void loadVideos(final String userId,String dirId,int pageSize,int page,final VideoListCallback callback){
        JsonResultCallback jsonCallback = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {

            }
            @Override
            public void onJsonResult(JSONObject rootObj, JSONObject dataJson) {
                // When there is no data object, the caller still gets a result: total 0, one page
                // and an empty list.
                if (dataJson != null) {
                    int total = dataJson.getIntValue("count");
                    int totalPage = dataJson.getIntValue("totalPage");
                    // The list field is parsed into ExpandVideoItem objects through their
                    // no-argument constructor and setters. The presenter swaps a null list for an
                    // empty one.
                    List<ExpandVideoItem> list = JSON.parseArray(dataJson.getString("list"),
                            ExpandVideoItem.class);
                    callback.onVideosLoaded(total,totalPage,list);
                } else {
                    callback.onVideosLoaded(0,1,new ArrayList<ExpandVideoItem>());
                }
            }
        };
        ApiClient.getInstance().getApiService().getModuleEntrys(userId,dirId,pageSize,page)
                .enqueue(getBaseHttpCallback(true,callback,jsonCallback));
    }



    /**
     * Adds the video-page result to the shared request callbacks.
     */
    public interface VideoListCallback extends RequestCallback{
        void onVideosLoaded(int total,int totalPage,List<ExpandVideoItem> list);
    }
}
