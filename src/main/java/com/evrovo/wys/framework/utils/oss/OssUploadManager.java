/*
 * Sends one local file per call as a multipart part named "file" through the ApiClient service,
 * with the type and file name as extra arguments, and turns the answer into OssUploadCallback
 * calls. A success maps the local path to the returned address; a failure or error lists the path
 * as failed.
 */
package com.evrovo.wys.framework.utils.oss;

import android.content.Context;

import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 文件上传：把本地文件传到服务器的文件存储，服务器返回文件的地址
 */
public class OssUploadManager {
    private static OssUploadManager instance;

    /**
     * Lazily created singleton; synchronized so two threads cannot create two instances.
     */
    public static synchronized OssUploadManager getInstance() {
        if (instance == null) {
            instance = new OssUploadManager();
        }
        return instance;
    }

    public OssUploadManager init(Context context) {
        return this;
    }

    /**
     * 上传一个文件，type 为 OssUploadItem 中的种类；结果在主线程回调
     */
    public void upload(final String path, String type, final OssUploadCallback callback) {
        final File file = new File(path);
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        ApiClient.getInstance().getApiService().ossUpload(type, file.getName(), part).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) {
                Map<String, String> succMap = new HashMap<>();
                // model.obj holds the stored file's address; its toString() becomes the map value.
                succMap.put(path, model.obj.toString());
                // Progress is reported only on success, once, with current equal to total, just
                // before onComplete.
                callback.onProgress(file.length(), file.length(), true);
                // Collections.emptyList and emptyMap are immutable, so a callback must copy them
                // before adding entries.
                callback.onComplete(succMap, Collections.<String>emptyList());
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                // A server-side failure is routed through onMyError with its message, so both
                // failure paths give the same result: an empty map and a list holding only this
                // path.
                onMyError(model.msg);
            }

            @Override
            public void onMyError(String message) {
                List<String> errList = new ArrayList<>();
                errList.add(path);
                callback.onComplete(Collections.<String, String>emptyMap(), errList);
            }
        });
    }
}
