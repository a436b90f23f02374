/*
 * Lets a host screen receive loaded pictures and the user's earlier recordings, and tells each
 * dubbing page whether translations should show.
 */
package com.evrovo.wys.dubbing.model;

import java.util.List;

/**
 * 看图配音的图片与用户录音加载后的回调；配音的每页（DubbingDetailsFragment）也从这里知道是否显示翻译
 */
public interface DubbingDataCallback {

    /**
     * @param showOriginal 是否有原音可以播放
     */
    void onPictureListLoaded(boolean showOriginal, List<KanTuPeiYinPictureItem> data);

    /**
     * 用户以前提交的录音；data 为 null 表示没有
     */
    void onUserAudioListLoaded(List<KanTuPeiYinUserAudioItem> data);

    boolean isShowTranslate();
}
