/*
 * Drives one user's writing contest entry list: the first page and later pages of a group's
 * entries, optionally filtered by a keyword, plus like and share requests. All of them go through
 * WysApiService, with results routed to WritingContestUserView. The page counter is the only state
 * shared between calls. It is set only when a response succeeds, so a failed load leaves it
 * unchanged and the same page is requested again next time.
 */
package com.evrovo.wys.contest.presenter;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.contest.module.bean.WritingContestUserItem;
import com.evrovo.wys.contest.view.WritingContestUserView;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.base.ViewHttpCallback;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.WysApiService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 书写比赛的参赛作品：按组别分页加载（可按姓名搜索）、点赞与分享计数
 */
public class WritingContestUserPresenter extends BasePresenter<WysApiService, WritingContestUserView> {
    /**
     * Entries requested per page, for both the first and later loads.
     */
    private static final int PAGE_SIZE = 20;
    private final String userId;
    /**
     * 1-based number of the last page received.
     */
    private int page = 1;

    public WritingContestUserPresenter(WritingContestUserView view, String userId) {
        setVM(ApiClient.getInstance().getApiService(), view);
        this.userId = userId;
    }

    /**
     * 第一页；attributes 中有当前用户的作品 self、参赛人数 total 与能否上传 canSubmit
     */
    public void loadUserList(String gradeId, String keyword) {
        mModel.listActivityUsers(userId, gradeId, keyword, PAGE_SIZE, 1).enqueue(new ViewHttpCallback(mView) {
            @Override
            public void onMySuccess(BaseCallModel model) {
                // Reset on success rather than on request, so a failed refresh keeps the current
                // paging position.
                page = 1;
                // fastjson reads a missing total as 0, a missing canSubmit as false and a missing
                // self as null, which the view treats as the user not having entered.
                com.alibaba.fastjson.JSONObject attributes = JSON.parseObject(model.attributes.toString());
                WritingContestUserItem self = attributes.getObject("self", WritingContestUserItem.class);
                mView.showUserList(self, attributes.getIntValue("total"), list(model), attributes.getBooleanValue("canSubmit"));
            }
        });
    }

    public void loadMoreUserList(String gradeId, String keyword) {
        // The next page is computed up front and captured, so page only advances once that page
        // arrives; e.g. with page 3, page 4 is requested and page becomes 4 on success.
        final int next = page + 1;
        mModel.listActivityUsers(userId, gradeId, keyword, PAGE_SIZE, next).enqueue(new ViewHttpCallback(mView) {
            @Override
            public void onMySuccess(BaseCallModel model) {
                page = next;
                mView.showMoreUserList(list(model));
            }
        });
    }

    /**
     * 为 position 处的作品点赞；没有成功时列表撤回这个赞
     */
    public void doLike(final int position, String likedUserId, String gradeId) {
        // Success does nothing here; in onMyError the default handling runs first, and then the
        // view reverts the like at the captured position.
        mModel.addActivityLikes(userId, likedUserId, gradeId).enqueue(new ViewHttpCallback(mView) {
            @Override
            public void onMySuccess(BaseCallModel model) {
            }

            @Override
            public void onMyError(String message) {
                super.onMyError(message);
                mView.onLikeCancelled(position);
            }
        });
    }

    public void addShareTimes(String sharedUserId, String gradeId) {
        // Argument order differs from the like call: gradeId comes before the shared user's id.
        mModel.addActivityShare(userId, gradeId, sharedUserId).enqueue(new ViewHttpCallback(mView) {
            @Override
            public void onMySuccess(BaseCallModel model) {
                mView.onShareSuccess();
            }
        });
    }

    /**
     * A null obj gives an empty list, so both showUserList and showMoreUserList always receive a
     * list.
     */
    private static List<WritingContestUserItem> list(BaseCallModel model) {
        return model.obj == null ? new ArrayList<WritingContestUserItem>() : JSON.parseArray(model.obj.toString(), WritingContestUserItem.class);
    }
}
