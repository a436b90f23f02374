/*
 * Links the cache pages to the video cache table: it reads finished, unfinished and grouped rows,
 * adds, updates and deletes them, and reports back through the view callbacks. The save folder is
 * worked out once from the category and directory ids, and each video id is appended to it to find
 * that video's local file. Deletes remove files before the matching rows, and each bulk call ends
 * with one view callback.
 */
package com.evrovo.wys.expand.expandCache.model;

import android.content.Context;

import com.evrovo.wys.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.wys.expand.model.ExpandDirectoryItem;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.db.SQLVideoCacheInfo;
import com.evrovo.wys.framework.db.entity.VideoCacheInfo;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.main.expand.model.ExpandItem;

import java.util.List;

/**
 * 视频缓存：缓存记录存在 SQLVideoCacheInfo 里（state 0 下载中，1 已完成），
 * 文件存在 拓展目录/分类id/目录id/视频id
 */
public class ExpandCachePresenter extends BasePresenter<SQLVideoCacheInfo, ExpandCacheView> {

    /**
     * Folder, ending in "/", for the current directory's videos. It stays null when either item
     * passed to the constructor is null.
     */
    private String savePath;

    public ExpandCachePresenter(Context context, ExpandItem expandItem, ExpandDirectoryItem directoryItem, ExpandCacheView view) {
        setVM(new SQLVideoCacheInfo(context), view);
        if (expandItem != null && directoryItem != null) {
            // With an empty book id this gives .../yyb/expand/<category id>/<directory id>/.
            savePath = DownLoadFileDefine.getDirPath("", DownLoadFileDefine.eDownLoadFileName.eExpand, expandItem.getId(), directoryItem.getId());
        }
    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * 已下载的视频标上本地文件和缓存记录
     */
    public void loadVideos(List<ExpandVideoItem> list) {
        // Finished rows are fetched once and then matched by path in the loop below.
        List<VideoCacheInfo> caches = mModel.find("state=1", null);
        for (ExpandVideoItem item : list) {
            // For example, save path .../expand/c1/d1/ and video id v9 give .../expand/c1/d1/v9.
            // The file is named by the id alone, with no extension.
            String path = savePath + item.getId();
            if (FileUtils.exists(path)) {
                item.setSaveFilePath(path);
                // A linear scan for each video. If several finished rows share the path, the id of
                // the last one is kept.
                for (VideoCacheInfo info : caches) {
                    if (path.equals(info.getPath())) {
                        item.setSqlId(info.getId());
                    }
                }
            }
        }
        // Videos with no file on disk are left unchanged, so the view gets the whole list in its
        // original order.
        mView.hideLoading();
        mView.showVideos(list);
    }

    public void loadCacheInfos() {
        // Passes every row, finished or not, with no filter.
        mView.onCacheSynced(mModel.find(null, null));
    }

    public VideoCacheInfo saveCacheInfo(VideoCacheInfo info) {
        return mModel.add(info);
    }

    public void updateCacheInfo(VideoCacheInfo info) {
        mModel.updata(info);
    }

    public void deleteCacheInfo(int id) {
        mModel.delete(id);
    }

    public void loadCacheList() {
        mView.hideLoading();
        mView.showCacheList(mModel.videoCacheDirGroup());
    }

    public void loadDirectoryCaches(String dirId) {
        mView.hideLoading();
        // The directory id is passed as a bound parameter, not put into the SQL text. Only
        // finished rows are listed.
        mView.showDirectoryList(mModel.find("dirId=? and state=1", new String[]{dirId}));
    }

    public void loadUnfinishedDownloads() {
        List<VideoCacheInfo> list = mModel.find("state=0", null);
        // The view is called only when there is something to restart. An empty result gives no
        // callback.
        if (list.size() > 0) {
            mView.startDownloads(list);
        }
    }

    /**
     * 删除整个目录的缓存
     */
    public void deleteCaches(List<VideoCacheInfo> dirs, boolean deleteFiles) {
        for (VideoCacheInfo dir : dirs) {
            if (deleteFiles) {
                // Only finished rows are used to find files, so files of unfinished rows in this
                // directory are left on disk here.
                for (VideoCacheInfo info : mModel.find("dirId=? and state=1", new String[]{dir.getDirId()})) {
                    FileUtils.delete(info.getPath());
                }
            }
            // Removes the directory's rows through the delete overload that takes the string
            // directory id.
            mModel.delete(dir.getDirId());
        }
        mView.onDeleteFinished();
    }

    public void deleteVideos(List<VideoCacheInfo> videos) {
        for (VideoCacheInfo info : videos) {
            // The file is deleted first, then the row by its numeric id.
            FileUtils.delete(info.getPath());
            mModel.delete(info.getId());
        }
        mView.onDeleteFinished();
    }
}
