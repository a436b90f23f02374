/*
 * Declares the callbacks a cache presenter sends to its page, each as an empty default method. A
 * page overrides only the ones it uses, and any other call does nothing. The loading and message
 * callbacks come from the base view.
 */
package com.evrovo.wys.expand.expandCache.model;

import com.evrovo.wys.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.framework.db.entity.VideoCacheInfo;

import java.util.List;

/**
 * 视频缓存的三个页面共用的视图，每个页面只实现它要的回调
 */
public interface ExpandCacheView extends BaseView {
    /**
     * 一个目录的视频，已标好本地文件
     */
    default void showVideos(List<ExpandVideoItem> list) {
    }

    /**
     * 所有的缓存记录
     */
    default void onCacheSynced(List<VideoCacheInfo> list) {
    }

    /**
     * 已缓存的目录（每个目录一行，num 为个数）
     */
    default void showCacheList(List<VideoCacheInfo> caches) {
    }

    /**
     * 一个目录下已缓存的视频
     */
    default void showDirectoryList(List<VideoCacheInfo> caches) {
    }

    /**
     * 没下载完的记录，要重新开始
     */
    default void startDownloads(List<VideoCacheInfo> caches) {
    }

    /**
     * Sent once after a whole batch of deletes, not once per item.
     */
    default void onDeleteFinished() {
    }

    default void showVideoList(List<ExpandVideoItem> list) {
    }

    default void showVideoItems(List<ExpandVideoItem> list) {
    }

    default void onCachedLoaded(List<VideoCacheInfo> list) {
    }

    default void onCacheUpdated(List<VideoCacheInfo> list) {
    }

    default void onCacheEmpty() {
    }

    default void onCacheListLoaded(List<VideoCacheInfo> list) {
    }

    default void onDirectoryCacheLoaded(List<VideoCacheInfo> list) {
    }

    default void onVideoCacheLoaded(List<VideoCacheInfo> list) {
    }

    default void refreshList() {
    }
}
