/*
 * Keeps paging state for two lists, the video list and the collected-video list, and forwards view
 * requests to VideoModel with the current user's id. Both lists share one VideoCallback, whose
 * load handlers hide loading and record which page arrived. They then replace the view's items on
 * page 1 or append them for later pages. Refresh asks for page 1, and load-more asks for the page
 * after the last one that arrived, capped at one past the known total. Failures only hide loading
 * and show the message.
 */
package com.evrovo.wys.expand.manager.video;

import com.evrovo.wys.UserSession;
import com.evrovo.wys.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.ArrayList;
import java.util.List;

public class VideoPresenter extends BasePresenter<VideoModel, com.evrovo.wys.expand.manager.video.VideoView> {
    public VideoPresenter(com.evrovo.wys.expand.manager.video.VideoView videoView) {
        setVM(new VideoModel(), videoView);
    }

    /** 视频管理：视频 */
    private int videoPageSize = 20;
    private int videoPage = 1;
    /** The last page that loaded, so a failed page is asked for again. */
    private int loadedVideoPage = 1;
    private int videoTotal = 0;
    private int videoTotalPage = 1;

    private void loadVideos() {
        mModel.listVideos(UserSession.getUserId(), videoPageSize, videoPage, callback);
    }

    public void refreshVideos() {
        videoPage = 1;
        loadVideos();
    }

    public void loadMoreVideos() {
        // Counting from loadedVideoPage means a failed page is asked for again: after page 2 loads
        // and page 3 fails, the next call asks for 3 again. With videoTotalPage 3 and page 3
        // loaded, the cap gives 4, and every later call keeps asking for 4.
        videoPage = loadedVideoPage + 1;
        if (videoPage > videoTotalPage) videoPage = videoTotalPage + 1;
        loadVideos();
    }

    /** 视频管理：收藏视频 */
    private int collectedPageSize = 20;
    private int collectedPage = 1;
    private int loadedCollectedPage = 1;
    private int collectedTotal = 0;
    private int collectedTotalPage = 1;

    private void loadCollectedVideos() {
        mModel.listCollectedVideos(UserSession.getUserId(), collectedPageSize, collectedPage, callback);
    }

    public void refreshCollectedVideos() {
        collectedPage = 1;
        loadCollectedVideos();
    }

    public void loadMoreCollectedVideos() {
        collectedPage = loadedCollectedPage + 1;
        // Same rule as loadMoreVideos, using the collected-list counters.
        if (collectedPage > collectedTotalPage) collectedPage = collectedTotalPage + 1;
        loadCollectedVideos();
    }

    public void collectVideo(String videoId, int position) {
        mModel.collectVideo(videoId, position, UserSession.getUserId(), callback);
    }

    public void uncollectVideo(String videoId, int position) {
        mModel.uncollectVideo(videoId, position, UserSession.getUserId(), callback);
    }

    public void deleteVideo(String videoId, int position) {
        mModel.deleteVideo(videoId, position, UserSession.getUserId(), callback);
    }

    private VideoModel.VideoCallback callback = new VideoModel.VideoCallback() {
        @Override
        public void onVideosLoaded(int total, int totalPage, List<ExpandVideoItem> videos) {
            mView.hideLoading();
            // Recorded before the page check, so even an empty page counts as loaded.
            loadedVideoPage = videoPage;
            if (videos == null) videos = new ArrayList<>();
            // Totals are taken only from the first page; later pages keep the values page 1
            // brought, and loadMoreVideos uses them for its cap.
            if (videoPage == 1) {
                videoTotal = total;
                videoTotalPage = totalPage;
                mView.showVideos(videos);
            } else {
                mView.appendVideos(videos);
            }
        }

        @Override
        public void onCollectedVideosLoaded(int total, int totalPage, List<ExpandVideoItem> videos) {
            mView.hideLoading();
            loadedCollectedPage = collectedPage;
            if (videos == null) videos = new ArrayList<>();
            // Every item from the collected list is marked as collected before the view sees it.
            for (int i = 0; i < videos.size(); i++) {
                videos.get(i).setCollectStatus(true);
            }
            if (collectedPage == 1) {
                collectedTotal = total;
                collectedTotalPage = totalPage;
                // The collected list goes to the view through the same showVideos and appendVideos
                // as the video list.
                mView.showVideos(videos);
            } else {
                mView.appendVideos(videos);
            }
        }

        @Override
        public void onCollected(int position) {
            mView.onCollected(position);
        }

        @Override
        public void onUncollected(int position) {
            mView.onUncollected(position);
        }

        @Override
        public void onDeleted(int position) {
            mView.onDeleted(position);
        }

        @Override
        public void onSuccess(String msg) {
        }

        @Override
        public void onFailed(String error) {
            // No page counter is rolled back here; a retry starts from loadedVideoPage or
            // loadedCollectedPage.
            mView.hideLoading();
            mView.showToast(error);
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            mView.showToast(errorItem.getMsg());
            mView.hideLoading();
        }
    };
}
