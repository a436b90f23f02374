/*
 * Callbacks a dubbing screen implements, on top of BaseView, to receive loaded pictures, paged
 * ranking users, like results, audio lists, posted comments and share success.
 */
package com.evrovo.wys.dubbing.model;

import com.evrovo.wys.framework.base.BaseView;

import java.util.List;

/**
 * 看图配音的页面：配音用户列表、一位用户的配音与评论
 */
public interface DubbingView extends BaseView {

    /**
     * @param show 是否有原音可以播放
     */
    void onPicturesLoaded(boolean show, List<KanTuPeiYinPictureItem> items);

    /**
     * @param myItem     当前用户的配音，没有时为 null
     * @param myPosition 当前用户在第一页中的位置，不在时为 -1
     */
    void onUserListLoaded(KanTuPeiYinUserItem myItem, int myPosition, List<KanTuPeiYinUserItem> items);

    /**
     * Receives only the next page's items, which come after those already shown.
     */
    void onMoreUsersLoaded(List<KanTuPeiYinUserItem> items);

    void onLikeSuccess(int otherPosition);

    /**
     * 点赞没有成功，撤回 otherPosition 处的点赞
     */
    void onUnlikeSuccess(int otherPosition);

    /**
     * 没有数据
     */
    void onEmpty();

    /**
     * @param isSelf 是否为当前用户自己的配音
     */
    void onAudioListLoaded(boolean isSelf, List<KanTuPeiYinUserAudioItem> items);

    void onCommentPosted(int position, String time, String content);

    void onShareSuccess();
}
