/*
 * Runs the picture-dubbing network calls for one user id and passes parsed results to a
 * DubbingView. Each request goes through mModel with a ViewHttpCallback bound to the view, and
 * only success paths are overridden except in likeUser, which also handles errors. The ranking
 * list is paged. loadUserList asks for page 1 and resets page, while loadMoreUsers asks for page +
 * 1 and advances page only when that request succeeds, so a failed request is retried with the
 * same page.
 */
package com.evrovo.wys.dubbing.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.App;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.base.ViewHttpCallback;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.WysApiService;

import org.json.JSONException;

import java.util.List;

/**
 * 看图配音：图片、配音用户（分页，可按姓名筛选）、点赞与分享
 */
public class DubbingPresenter extends BasePresenter<WysApiService, DubbingView> {
    /**
     * Rows per ranking request, for both the first page and later pages.
     */
    private static final int PAGE_SIZE = 10;
    private final String userId;
    /**
     * Shared by every page request; loadUserList reads its currentUser right after calling
     * parseUserList.
     */
    private final DubbingUserListModel parser = new DubbingUserListModel(App.getContext());
    private int page = 1;

    public DubbingPresenter(String userId, DubbingView view) {
        setVM(ApiClient.getInstance().getApiService(), view);
        this.userId = userId;
    }

    /**
     * 图片在 obj 中，attributes.showOriginal 为是否有原音
     */
    public void loadPictures(String resourceId) {
        mModel.getDubbingPictureList(userId, resourceId).enqueue(new ViewHttpCallback(mView) {
            @Override
            public void onMySuccess(BaseCallModel model) {
                // showOriginal counts as false when attributes is null or lacks the key, since
                // getBooleanValue gives false for a missing key.
                boolean show = model.attributes != null && JSON.parseObject(model.attributes.toString()).getBooleanValue("showOriginal");
                mView.onPicturesLoaded(show, JSON.parseArray(model.obj.toString(), KanTuPeiYinPictureItem.class));
            }
        });
    }

    public void loadUserList(String resourceId, String filter) {
        mModel.listDubbingUsers(userId, resourceId, filter, PAGE_SIZE, 1).enqueue(new ViewHttpCallback(mView) {
            @Override
            public void onMySuccess(BaseCallModel model) throws JSONException {
                mView.hideLoading();
                page = 1;
                // The user list is parsed from attributes, not from obj.
                List<KanTuPeiYinUserItem> items = parser.parseUserList(String.valueOf(model.attributes));
                int myPosition = -1;
                // Scans only the first page for the current user. The scan is skipped when there
                // is no current user, and the last match wins, so myPosition stays -1 when the
                // user is not on page 1.
                for (int i = 0; parser.currentUser != null && i < items.size(); i++) {
                    if (items.get(i).getUserId().equals(parser.currentUser.getUserId())) {
                        myPosition = i;
                    }
                }
                mView.onUserListLoaded(parser.currentUser, myPosition, items);
            }
        });
    }

    public void loadMoreUsers(String resourceId, String filter) {
        // For example, after page 1 has loaded, next is 2, and page becomes 2 only in onMySuccess.
        final int next = page + 1;
        mModel.listDubbingUsers(userId, resourceId, filter, PAGE_SIZE, next).enqueue(new ViewHttpCallback(mView) {
            @Override
            public void onMySuccess(BaseCallModel model) throws JSONException {
                page = next;
                mView.onMoreUsersLoaded(parser.parseUserList(String.valueOf(model.attributes)));
            }
        });
    }

    /**
     * 为 position 处的用户点赞；没有成功时页面撤回这个赞
     */
    public void likeUser(final int position, String likedUserId, String resourceId) {
        mModel.addDubbingLikes(userId, likedUserId, resourceId).enqueue(new ViewHttpCallback(mView) {
            @Override
            public void onMySuccess(BaseCallModel model) {
                mView.onLikeSuccess(position);
            }

            @Override
            public void onMyError(String message) {
                super.onMyError(message);
                // Runs after the base callback's error handling, telling the view to undo the like
                // it already showed at that position.
                mView.onUnlikeSuccess(position);
            }
        });
    }

    public void shareDubbing(String sharedUserId, String dubbingId) {
        mModel.addDubbingShare(userId, sharedUserId, dubbingId).enqueue(new ViewHttpCallback(mView) {
            @Override
            public void onMySuccess(BaseCallModel model) {
                mView.onShareSuccess();
            }
        });
    }
}
