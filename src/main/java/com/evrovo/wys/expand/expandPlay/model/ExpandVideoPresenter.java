/*
 * Loads a directory's videos page by page and checks them against downloaded files. The
 * constructor takes the page size from the directory, works out the download folder and loads that
 * directory's cache records into a map keyed by file id. Each loaded item whose file exists gets
 * its save path set. If its cache record's time differs from the server's update date, the record
 * and the file are deleted so the item counts as not downloaded. A failed request steps the page
 * back so the same page is asked for again.
 */
package com.evrovo.wys.expand.expandPlay.model;

import android.content.Context;

import com.evrovo.wys.UserSession;
import com.evrovo.wys.expand.model.ExpandDirectoryItem;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.db.SQLVideoCacheInfo;
import com.evrovo.wys.framework.db.entity.VideoCacheInfo;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.main.expand.model.ExpandItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandVideoPresenter extends BasePresenter<ExpandVideoModel,ExpandVideoView> {

    Context context;

    int pageSize = 50;
    int page = 1;

    int totalCount = 0;
    int totalPage = 1;

    String saveDirPath;

    ExpandDirectoryItem directoryItem;

    SQLVideoCacheInfo cacheDb;

    HashMap<String, VideoCacheInfo> cacheMap;

    public ExpandVideoPresenter(Context context, ExpandVideoView view, ExpandItem dataBaseItem, ExpandDirectoryItem directoryItem) {
        this.context = context;
        this.directoryItem = directoryItem;
        // The directory's entry count replaces the default page size of 50.
        this.pageSize = directoryItem.getEntryNum();
        setVM(new ExpandVideoModel(), view);
        saveDirPath = DownLoadFileDefine.getDirPath("", DownLoadFileDefine.eDownLoadFileName.eExpand,dataBaseItem.getId(),directoryItem.getId());
        // This must run after directoryItem is set, because the query filters on its id.
        loadCache();
    }

    private void loadCache(){
        cacheDb = new SQLVideoCacheInfo(context);
        // Only cache rows for this directory are loaded.
        List<VideoCacheInfo> list = cacheDb.find("dirId=?",new String[]{directoryItem.getId()});
        cacheMap = new HashMap<>();
        for(int i=0;i<list.size();i++){
            VideoCacheInfo cacheInfo = list.get(i);
            // If two rows share a file id, the later one overwrites the earlier one in the map.
            cacheMap.put(cacheInfo.getFileId(),cacheInfo);
        }
    }

    private ExpandVideoModel.VideoListCallback listener = new ExpandVideoModel.VideoListCallback() {
        @Override
        public void onVideosLoaded(int total, int totalPage, List<ExpandVideoItem> list) {
            mView.hideLoading();
            if (list == null) {
                list = new ArrayList<>();
            }
            for (int i = 0; i < list.size(); i++) {
                ExpandVideoItem item = list.get(i);
                // The save path is the folder path with the item id appended directly.
                String itemSavePath = saveDirPath+item.getId();
                if(FileUtils.exists(itemSavePath)){
                    item.setSaveFilePath(itemSavePath);
                    // A file that exists but has no cache record keeps its path and is not
                    // checked.
                    if(cacheMap.containsKey(item.getId())){
                        //判断本地缓存记录的时间是否和服务端的更新时间相同，如果不相同则删除本地文件
                        if(cacheMap.get(item.getId()).getFileTime() != item.getUpdateDate()){
                            item.setNeedUpdate(true);
                            cacheDb.delete(item.getSqlId());
                            FileUtils.delete(item.getSaveFilePath());
                            item.setNeedUpdate(false);
                            item.setSaveFilePath("");
                            cacheMap.remove(item.getId());
                        }
                    }
                }
            }
            // The totals come from page 1 only.
            if(page==1){
                totalCount = total;
                ExpandVideoPresenter.this.totalPage = totalPage;
            }
            // The stored page total is passed on, so later pages report the count from page 1.
            mView.showVideos(page,ExpandVideoPresenter.this.totalPage,list);
        }

        @Override
        public void onSuccess(String msg) {

        }

        @Override
        public void onFailed(String msg) {
            // Stepping back lets a retry ask for the same page again. Page 1 never drops below 1.
            if (page > 1) page--;
            mView.hideLoading();
            mView.showToast(msg);
        }

        @Override
        public void onError(HttpErrorItem error) {
            if (page > 1) page--;
            mView.hideLoading();
            mView.showToast(error.getMsg());
        }
    };

    public void loadVideos(String dirId) {
        // dirId is sent in the model's dirId argument.
        mModel.loadVideos(UserSession.getUserId(),dirId,pageSize,page,listener);
    }

    /**
     * The page is capped at totalPage + 1. With totalPage 3, repeated calls go 2, 3, 4, 4, and
     * each request is still sent.
     */
    public void loadNextPage(String dirId){
        page++;
        if(page>totalPage){
            page = totalPage +1;
        }
        loadVideos(dirId);
    }
}
