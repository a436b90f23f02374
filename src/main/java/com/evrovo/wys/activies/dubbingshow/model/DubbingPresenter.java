/*
 * Each public method sends one WysApiService call with the current user id and wraps the caller's
 * HttpCallback2 in parse. parse closes the page's loading dialog on every outcome and turns the
 * JSON obj into one item or a list. Ranking pages are tracked in Page, which only successful
 * loadUsers responses change. Because Page starts at 1, loadMoreUserList called before any
 * getUserList asks for page 2.
 */
package com.evrovo.wys.activies.dubbingshow.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.activies.dubbingshow.model.bean.ActivityDivisionItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.ActivityInfoItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingMyLikesItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingPicItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingStatisticsInfoItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingSubmitItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingUserActivityListItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingUserRoleDivisionItem;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.framework.base.HttpCallback2;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.server.WysApiService;

import org.json.JSONObject;

import java.util.List;

/**
 * 配音秀：活动、报名、排行榜与投票、提交参赛资料的请求。结果解析后交给 HttpCallback2，
 * 每个请求返回时关闭页面的加载框。
 */
public class DubbingPresenter extends BasePresenter<WysApiService, BaseView> {
    /**
     * Number of ranking entries requested per page.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Shared by all ranking requests of this presenter.
     */
    private final Page page = new Page();

    public DubbingPresenter(BaseView view) {
        // setVM supplies mModel, the service used for requests, and mView, whose hideLoading is
        // called in parse.
        setVM(ApiClient.getInstance().getApiService(), view);
    }

    /**
     * 排行榜当前的页码与总页数
     */
    public Page getPage() {
        return page;
    }

    public void getActivityList(HttpCallback2<ActivityInfoItem> callback) {
        mModel.getActivities().enqueue(parse(ActivityInfoItem.class, callback));
    }

    public void getActivityInfo(String activityId, HttpCallback2<ActivityInfoItem> callback) {
        mModel.getDubbingActivityInfo(userId(), activityId).enqueue(parse(ActivityInfoItem.class, callback));
    }

    /**
     * 用户的参赛信息；total 为 true 时排名为总榜的名次。没有报名时返回失败“请先报名参赛”
     */
    public void getStatisticsInfo(String activityId, boolean total, HttpCallback2<DubbingStatisticsInfoItem> callback) {
        mModel.getDubbingStatisticsInfo(userId(), activityId, total).enqueue(parse(DubbingStatisticsInfoItem.class, callback));
    }

    public void recordShare(String statisticsId, String type, HttpCallback2<Boolean> callback) {
        mModel.addDubbingShowShare(userId(), statisticsId, type).enqueue(parse(Boolean.class, callback));
    }

    /**
     * 用户可以参加的赛区
     */
    public void getUserDivisionList(String activityId, HttpCallback2<DubbingUserRoleDivisionItem> callback) {
        mModel.getDubbingUserDivisions(userId(), activityId).enqueue(parse(DubbingUserRoleDivisionItem.class, callback));
    }

    public void joinActivity(String city, String grade, String activityId, HttpCallback2<Boolean> callback) {
        mModel.joinDubbingShow(userId(), activityId, city, grade).enqueue(parse(Boolean.class, callback));
    }

    /**
     * 用户今天投过票的作品
     */
    public void getMyLikes(String activityId, String statisticsId, String type, HttpCallback2<DubbingMyLikesItem> callback) {
        mModel.getDubbingShowLikes(userId(), activityId, statisticsId, type).enqueue(parse(DubbingMyLikesItem.class, callback));
    }

    /**
     * 排行榜第一页；keyword 为参赛号或姓名，city、grade 为空时是总榜
     */
    public void getUserList(String activityId, String keyword, String city, String grade, HttpCallback2<DubbingUserActivityListItem> callback) {
        loadUsers(1, activityId, keyword, city, grade, callback);
    }

    /**
     * 排行榜的下一页，条件与第一页相同
     */
    public void loadMoreUserList(String activityId, String keyword, String city, String grade, HttpCallback2<DubbingUserActivityListItem> callback) {
        // After page 2 has loaded, pageIndex is 2 and this asks for 3. It does not stop at the
        // last page, so callers compare getPage() with the total before calling.
        loadUsers(page.pageIndex + 1, activityId, keyword, city, grade, callback);
    }

    private void loadUsers(final int pageIndex, String activityId, String keyword, String city, String grade,
                           final HttpCallback2<DubbingUserActivityListItem> callback) {
        mModel.getDubbingShowUsers(userId(), activityId, keyword, city, grade, PAGE_SIZE, pageIndex)
                .enqueue(parse(DubbingUserActivityListItem.class, new HttpCallback2<DubbingUserActivityListItem>() {
                    @Override
                    public void onSuccess(DubbingUserActivityListItem item, List<DubbingUserActivityListItem> list, int totalPage, Object... extras) {
                        // Updated only on success, so a failed request leaves the page unchanged
                        // and a retry asks for the same page again.
                        page.pageIndex = pageIndex;
                        page.totalPage = totalPage;
                        // parse calls onSuccess with no extras, so extras is empty here.
                        callback.onSuccess(item, list, totalPage, extras);
                    }

                    @Override
                    public void onError(HttpErrorItem errorItem) {
                        callback.onError(errorItem);
                    }
                }));
    }

    public void vote(String statisticsId, String type, HttpCallback2<Boolean> callback) {
        mModel.voteDubbingShow(userId(), statisticsId, type).enqueue(parse(Boolean.class, callback));
    }

    /**
     * 赛区的配音资源
     */
    public void getDivisionList(String divisionId, String activityId, HttpCallback2<ActivityDivisionItem> callback) {
        mModel.getDubbingShowDivisions(userId(), divisionId, activityId).enqueue(parse(ActivityDivisionItem.class, callback));
    }

    public void submitTakePartInfo(DubbingSubmitItem item, HttpCallback2<Boolean> callback) {
        mModel.submitDubbingShow(userId(), item.getId(), item.getName(), item.getPhone(), item.getSchool(), item.getAddress(),
                item.getTeacher(), item.getGuidePhone(), item.getDubbingInfo()).enqueue(parse(Boolean.class, callback));
    }

    /**
     * 看图配音资源的图片
     */
    public void loadPicItems(String resourceId, HttpCallback2<DubbingPicItem> callback) {
        mModel.getDubbingPictureList(userId(), resourceId).enqueue(parse(DubbingPicItem.class, callback));
    }

    private static String userId() {
        // "" when nobody is logged in, and it is sent to the server as it is.
        return UserSession.getUserId();
    }

    /**
     * obj 为数组时交给 list，为对象时交给 item；Boolean 的结果为请求是否成功。attributes.totalPage 为总页数
     */
    @SuppressWarnings("unchecked")
    private <T> HttpCallback<JSONObject> parse(final Class<T> type, final HttpCallback2<T> callback) {
        return new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) {
                // hideLoading is called in all three paths, so the dialog closes whatever the
                // result.
                mView.hideLoading();
                T item = null;
                List<T> list = null;
                // A null obj becomes "" and matches no branch below, so item and list both stay
                // null.
                String obj = model.obj == null ? "" : model.obj.toString();
                // Boolean requests ignore obj: success always gives TRUE, and failures go to
                // onError, never FALSE.
                if (type == Boolean.class) {
                    item = (T) Boolean.TRUE;
                } else if (obj.startsWith("[")) {
                    list = JSON.parseArray(obj, type);
                } else if (obj.startsWith("{")) {
                    item = JSON.parseObject(obj, type);
                }
                // Attributes of {"totalPage":5} give 5; a missing key or null attributes give 0.
                int totalPage = model.attributes == null ? 0 : JSON.parseObject(model.attributes.toString()).getIntValue("totalPage");
                callback.onSuccess(item, list, totalPage);
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                mView.hideLoading();
                // Failures answered by the server carry 1 with its code and msg; other errors
                // carry 0, an empty code and the message.
                callback.onError(new HttpErrorItem(1, model.code, model.msg));
            }

            @Override
            public void onMyError(String message) {
                mView.hideLoading();
                callback.onError(new HttpErrorItem(0, "", message));
            }
        };
    }

    /**
     * Starts at page 1 of 1; only the outer class changes it, and callers can only read it.
     */
    public static class Page {
        private int pageIndex = 1;
        private int totalPage = 1;

        public int getPageIndex() {
            return pageIndex;
        }

        public int getTotalPage() {
            return totalPage;
        }
    }
}
