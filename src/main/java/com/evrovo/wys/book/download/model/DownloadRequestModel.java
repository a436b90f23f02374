/*
 * Fetches download-related lists from the server and reports each result through a
 * DownloadCallback. Every method builds an anonymous JsonResultCallback and wraps it with
 * getBaseHttpCallback together with the caller's callback. It then enqueues the API call, so
 * results arrive asynchronously. Lists are parsed with fastjson into item classes; the unit and
 * dubbing loaders pass null when the server sends no object. The record methods only report that
 * the request finished, echoing back values given by the caller.
 */
package com.evrovo.wys.book.download.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;

import java.util.List;

public class DownloadRequestModel extends HttpCallbackFactory {

    /**
     * The caller's callback is also handed to getBaseHttpCallback as its RequestCallback, so one
     * object receives both these typed results and the base request events.
     */
    public interface DownloadCallback extends HttpCallbackFactory.RequestCallback {

        void onListenListLoaded(List<DownLoadItem> downLoadItems);

        void onUnitsLoaded(List<UnitDownloadListItem> unitDownloadListItems);

        void onKanTuPeiYinLoaded(List<KanTuPeiYinListItem> kanTuPeiYinListItems);

        /**
         * Receives the type and position passed to addDownloadRecord, or -1 and -1 after
         * deleteDownloadRecord.
         */
        void onOperationResult(int type, int position);

        void onFileDownloaded(int type,String unitId, String content);
    }

    /**
     * 加载点读文件列表
     */
    public void loadListenList(String bookId, final DownloadRequestModel.DownloadCallback callback) {
        HttpCallbackFactory.JsonResultCallback dataCallback = new HttpCallbackFactory.JsonResultCallback(){

            @Override
            public void onModelResult(BaseCallModel model) {

            }

            @Override
            public void onJsonResult(JSONObject object, JSONObject data) {
                // The list is read from the "listenList" field of the data object and parsed as
                // DownLoadItem.
                List<DownLoadItem> list = JSON.parseArray(data.getString("listenList"), DownLoadItem.class);
                callback.onListenListLoaded(list);
            }
        };
        // This request passes true to getBaseHttpCallback and handles its data in onJsonResult;
        // every other request here passes false and handles it in onModelResult.
        ApiClient.getInstance().getApiService().listListenModule(bookId).enqueue(getBaseHttpCallback(true, callback, dataCallback));
    }

    public void loadUnits(String bookId, final DownloadRequestModel.DownloadCallback callback) {
        HttpCallbackFactory.JsonResultCallback dataCallback = new HttpCallbackFactory.JsonResultCallback(){

            @Override
            public void onModelResult(BaseCallModel model) {

                // When model.obj is null the callback still fires, with null rather than an empty
                // list, so onUnitsLoaded must handle null.
                if (model.obj != null) {
                    List<UnitDownloadListItem> list = JSON.parseArray(model.obj.toString(), UnitDownloadListItem.class);
                    callback.onUnitsLoaded(list);
                } else {
                    callback.onUnitsLoaded(null);
                }
            }

            @Override
            public void onJsonResult(JSONObject object, JSONObject data) {

            }
        };
        // loadUnits, loadUnitsByCourse and loadUnitsByBook parse the same way and all report
        // through onUnitsLoaded; they differ only in the endpoint, so the receiver cannot tell
        // from the callback which one answered.
        ApiClient.getInstance().getApiService().listModuleVideos(bookId).enqueue(getBaseHttpCallback(false, callback, dataCallback));
    }

    public void loadUnitsByCourse(String courseId, final DownloadRequestModel.DownloadCallback callback) {
        HttpCallbackFactory.JsonResultCallback dataCallback = new HttpCallbackFactory.JsonResultCallback(){

            @Override
            public void onModelResult(BaseCallModel model) {

                if (model.obj != null) {
                    List<UnitDownloadListItem> list = JSON.parseArray(model.obj.toString(), UnitDownloadListItem.class);
                    callback.onUnitsLoaded(list);
                } else {
                    callback.onUnitsLoaded(null);
                }
            }

            @Override
            public void onJsonResult(JSONObject object, JSONObject data) {

            }
        };
        // Takes a course id rather than a book id, unlike the other two unit loaders.
        ApiClient.getInstance().getApiService().listModuleResmatQw(courseId).enqueue(getBaseHttpCallback(false, callback, dataCallback));
    }

    /**
     * 加载图书的单元列表
     */
    public void loadUnitsByBook(String bookId, final DownloadRequestModel.DownloadCallback callback) {
        HttpCallbackFactory.JsonResultCallback dataCallback = new HttpCallbackFactory.JsonResultCallback(){

            @Override
            public void onModelResult(BaseCallModel model) {

                if (model.obj != null) {
                    List<UnitDownloadListItem> list = JSON.parseArray(model.obj.toString(), UnitDownloadListItem.class);
                    callback.onUnitsLoaded(list);
                } else {
                    callback.onUnitsLoaded(null);
                }
            }

            @Override
            public void onJsonResult(JSONObject object, JSONObject data) {

            }
        };
        ApiClient.getInstance().getApiService().listModuleVideoByMicro(bookId).enqueue(getBaseHttpCallback(false, callback, dataCallback));
    }

    /**
     * 加载看图配音
     */
    public void loadKanTuPeiYinList(String courseId,String bookId,final DownloadRequestModel.DownloadCallback callback) {
        HttpCallbackFactory.JsonResultCallback dataCallback = new HttpCallbackFactory.JsonResultCallback(){

            @Override
            public void onModelResult(BaseCallModel model) {

                if (model.obj != null) {
                    List<KanTuPeiYinListItem> list = JSON.parseArray(model.obj.toString(), KanTuPeiYinListItem.class);
                    callback.onKanTuPeiYinLoaded(list);
                } else {
                    callback.onKanTuPeiYinLoaded(null);
                }
            }

            @Override
            public void onJsonResult(JSONObject object, JSONObject data) {

            }
        };
        // Both the course id and the book id are sent; the result goes to onKanTuPeiYinLoaded,
        // with null when the response has no object.
        ApiClient.getInstance().getApiService().listDubbingBooks(courseId,bookId).enqueue(getBaseHttpCallback(false, callback, dataCallback));
    }

    /**
     * 下载文件
     */
    public void downloadFile(final String id, final String unitId, final int fileType, final DownloadCallback callback) {

        HttpCallbackFactory.JsonResultCallback dataCallback = new HttpCallbackFactory.JsonResultCallback() {

            @Override
            public void onModelResult(BaseCallModel model) {
                // The string form of model.obj is passed on as the content. fileType and unitId come
                // from the call, so the receiver can match the result to its request.
                callback.onFileDownloaded(fileType,unitId, model.obj.toString());
            }

            @Override
            public void onJsonResult(JSONObject object, JSONObject data) {
            }
        };
        // Only id and unitId are sent to the server; fileType is not sent and reaches the callback
        // only through the closure.
        ApiClient.getInstance().getApiService().getListenRectInfo(id, unitId).enqueue(getBaseHttpCallback(false, callback, dataCallback));
    }

    /**
     * 将下载记录同步到服务器
     */
    public void addDownloadRecord(final int type, final int typeId, final String id, final String unitId, final String titleId, final DownloadRequestModel.DownloadCallback callback) {

        HttpCallbackFactory.JsonResultCallback dataCallback = new HttpCallbackFactory.JsonResultCallback() {

            @Override
            public void onModelResult(BaseCallModel model) {
                // The server response is not read; only type and typeId from the call are echoed
                // back.
                callback.onOperationResult(type, typeId);
            }

            @Override
            public void onJsonResult(JSONObject object, JSONObject data) {
            }

        };
        // The id, unit id and title id are sent to sendSingleAttachment.
        ApiClient.getInstance().getApiService().sendSingleAttachment(id, unitId, titleId).enqueue(getBaseHttpCallback(false, callback, dataCallback));
    }

    /**
     * 删除服务器上对应文件的下载记录
     */
    public void deleteDownloadRecord(String id, String unitId, String titleId, final DownloadRequestModel.DownloadCallback callback) {

        HttpCallbackFactory.JsonResultCallback dataCallback = new HttpCallbackFactory.JsonResultCallback() {

            @Override
            public void onModelResult(BaseCallModel model) {
                // Reports -1 and -1, as this method takes no type or position to echo back.
                callback.onOperationResult(-1, -1);
            }

            @Override
            public void onJsonResult(JSONObject object, JSONObject data) {
            }

        };
        // Sends the same three ids as the add request, to the sendAllResmatToEmail endpoint.
        ApiClient.getInstance().getApiService().sendAllResmatToEmail(id, unitId, titleId).enqueue(getBaseHttpCallback(false, callback, dataCallback));
    }
}
