/*
 * Serves comments to the comments presenter. loadComments builds a JSON result callback with empty
 * handlers and never sends it anywhere. It then answers synchronously with a fixed one-item list,
 * reporting 10 in total and 1 page. None of its arguments are used.
 */
package com.evrovo.wys.expand.expandPlay.comments.model;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.BaseCallModel;

import java.util.ArrayList;
import java.util.List;

public class ExpandPlayCommentsModel extends HttpCallbackFactory {

    public void loadComments(String dirId,String itemId,int pageSize,int page,final CommentsCallback callback){
        JsonResultCallback jsonCallback = new JsonResultCallback() {
            @Override
            public void onModelResult(BaseCallModel model) {

            }
            @Override
            public void onJsonResult(JSONObject rootObj, JSONObject dataJson) {
            }
        };
        List<ExpandPlayCommentsItem> list = new ArrayList<>();
        list.add(new ExpandPlayCommentsItem("1","张三","","好好好",10,0,"2017-05-01"));
        // The callback runs before loadComments returns, so the presenter's handler runs inside
        // refresh or loadMore.
        callback.onCommentsLoaded(10,1,list);
    }

    /**
     * Adds the comments-loaded result to the shared request callbacks.
     */
    public interface CommentsCallback extends RequestCallback{
        void onCommentsLoaded(int total,int totalPage,List<ExpandPlayCommentsItem> list);
    }
}
