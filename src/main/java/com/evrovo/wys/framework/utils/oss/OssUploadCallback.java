package com.evrovo.wys.framework.utils.oss;

import java.util.List;
import java.util.Map;

/**
 * 上传结果的回调
 */
public interface OssUploadCallback {
    /**
     * @param succMap 上传成功的文件：本地路径 -> 服务器上的文件地址
     * @param errList 上传失败的本地路径
     */
    void onComplete(Map<String, String> succMap, List<String> errList);

    void onProgress(long currentSize, long totalSize, boolean isSuccess);
}
