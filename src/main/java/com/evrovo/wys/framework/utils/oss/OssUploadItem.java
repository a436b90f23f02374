/*
 * String constants for the type argument of OssUploadManager.upload.
 */
package com.evrovo.wys.framework.utils.oss;

/**
 * 上传文件的种类，决定文件在服务器上存放的目录
 */
public class OssUploadItem {
    public static final String UPLOAD_MP3 = "mp3";
}
