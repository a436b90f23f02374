/*
 * Holds the settings for one download request: which request URL and file-name kind to use, the
 * book, unit and class code, whether to download automatically, unzip or encrypt, an optional save
 * path, an extra string for the URL, and the file type. It is filled either by the no-argument
 * constructor plus setters or by the full constructor, which routes every argument through its
 * setter.
 */
package com.evrovo.wys.book.download.model;

import com.evrovo.wys.Constants;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.model.RequestDefine;

public class DownLoadParams {
    private RequestDefine.eRequestURL requestUrl; //下载地址类型
    private DownLoadFileDefine.eDownLoadFileName fileName; //下载路径文件名类型
    private String savePath; //是否指定特殊下载路径
    private String bookId;
    private String unitId;
    private String classCode; //类目code
    private boolean autoDownload; //是否自动下载
    private boolean needUnzip; //是否需要解压文件
    private boolean needEncrypt; //是否需要加密文件
    private String extra; //是否需要多余参数拼接到downloadURL
    private Constants.FILE_TYPE fileType;

    /**
     * The three flags start false and extra starts empty, while the enum fields, the ids and
     * savePath stay null until they are set.
     */
    public DownLoadParams() {
        this.autoDownload = false;
        this.needUnzip = false;
        this.needEncrypt = false;
        this.extra = "";
    }

    /**
     * Arguments are stored as given through the setters, with no checks; unlike the no-argument
     * constructor, a null extra stays null here.
     */
    public DownLoadParams(String bookId, String unitId, String classCode, RequestDefine.eRequestURL requestUrl, boolean autoDownload, boolean needUnzip, boolean needEncrypt,
                          DownLoadFileDefine.eDownLoadFileName fileName, String savePath, String extra, Constants.FILE_TYPE fileType) {
        setBookId(bookId);
        setUnitId(unitId);
        setClassCode(classCode);
        setRequestUrl(requestUrl);
        setAutoDownload(autoDownload);
        setNeedUnzip(needUnzip);
        setNeedEncrypt(needEncrypt);
        setFileName(fileName);
        setSavePath(savePath);
        setExtra(extra);
        setFileType(fileType);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public void setRequestUrl(RequestDefine.eRequestURL requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setNeedUnzip(boolean needUnzip) {
        this.needUnzip = needUnzip;
    }

    public void setNeedEncrypt(boolean needEncrypt) {
        this.needEncrypt = needEncrypt;
    }

    public void setFileName(DownLoadFileDefine.eDownLoadFileName fileName) {
        this.fileName = fileName;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFileType(Constants.FILE_TYPE fileType) {
        this.fileType = fileType;
    }

}
