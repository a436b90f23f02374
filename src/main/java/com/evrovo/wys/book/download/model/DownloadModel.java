/*
 * Keeps a fixed table of downloadable resource types and a database-backed list of download
 * records grouped by id. The constructor opens the record store and fills the type table.
 * addUpdateInfo and removeUpdateInfo write to the store, then re-query the group so the cached
 * updateInfos list matches what is stored.
 */
package com.evrovo.wys.book.download.model;

import android.content.Context;

import com.evrovo.wys.Constants;
import com.evrovo.wys.framework.db.SQLFileUpdateInfo;
import com.evrovo.wys.framework.db.entity.FileUpdateInfo;
import com.evrovo.wys.framework.model.BaseModel;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.model.RequestDefine;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class DownloadModel extends BaseModel {

    /**
     * 下载项列表
     */
    private Dictionary<String, DownLoadParams> fileTypes = new Hashtable<String, DownLoadParams>();

    private Context context = null;

    public String title = "";

    private List<FileUpdateInfo> updateInfos = new ArrayList<FileUpdateInfo>();

    private SQLFileUpdateInfo updateInfoDb;

    public String path = "";

    public DownloadModel(Context c) {
        context = c;
        // The record store is built from the context, so context is assigned before it is created.
        updateInfoDb = new SQLFileUpdateInfo(context);
        initFileTypes();
    }

    /**
     * 初始化文件类别
     */
    private void initFileTypes() {
        // Only types 8 and 25 are given ".mp3", ".zip" and the WEB file type; the other three pass
        // empty strings and null for those arguments.
        fileTypes.put("8", new DownLoadParams("8", "图书点读", "listenList", RequestDefine.eRequestURL.eTuShuDianDuList, true, false, false, DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu, ".mp3", ".zip", Constants.FILE_TYPE.WEB));
        fileTypes.put("13", new DownLoadParams("13", "配套影音", "videoList", RequestDefine.eRequestURL.ePeiTaoyingyinList, false, false, false, DownLoadFileDefine.eDownLoadFileName.eDownLoadPeiTaoYingYin, "", "", null));
        fileTypes.put("25", new DownLoadParams("25", "趣味练习", "resourceList", RequestDefine.eRequestURL.eQuWeiLianXiList, true, false, false, DownLoadFileDefine.eDownLoadFileName.eDownLoadQuWeiLianXi, ".mp3", ".zip", Constants.FILE_TYPE.WEB));
        fileTypes.put("27", new DownLoadParams("27", "看图配音", "", RequestDefine.eRequestURL.eKanTuPeiYinList, true, false, false, DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, "", "", null));
        fileTypes.put("29", new DownLoadParams("29", "微课堂", "videoList", RequestDefine.eRequestURL.eWeiKeTangList, false, false, false, DownLoadFileDefine.eDownLoadFileName.eDownLoadWeiKeTang, "", "", null));
    }

    /**
     * 按分组id查询下载记录
     */
    public List<FileUpdateInfo> findUpdateInfos(String selection) {
        // The group id is bound to the "groupId=?" placeholder as a selection argument.
        return updateInfoDb.find("groupId=?", new String[]{selection});
    }

    public FileUpdateInfo addUpdateInfo(String groupId, String id, String updateTime) {
        FileUpdateInfo info = new FileUpdateInfo();
        info.groupId = groupId;
        info.fileId = id;
        info.updateTime = updateTime;
        // The stored item is returned, and the cache reloads the whole group so it includes the
        // new record.
        FileUpdateInfo item = updateInfoDb.add(info);
        updateInfos = findUpdateInfos(groupId);
        return item;
    }

    /**
     * 移除数据存储的下载记录
     */
    public void removeUpdateInfo(String groupId, int serverId) {
        // A serverId of -1 makes the call do nothing: no row is deleted and the cache is not
        // reloaded.
        if (serverId != -1) {
            updateInfoDb.delete(serverId);
            updateInfos = findUpdateInfos(groupId);
        }
    }
}
