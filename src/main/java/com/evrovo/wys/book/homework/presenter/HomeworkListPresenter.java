/*
 * Loads homework pages for one user and class through a single HomeworkListModel and passes them
 * to a HomeworkListView. Each public method starts one request, and its callback reports either a
 * list or an error message. The first page and the history both request with false, while loadMore
 * requests with true. All three share the same model instance, so any paging state lives in that
 * model. History is narrowed on the client from the page the model returns.
 */
package com.evrovo.wys.book.homework.presenter;

import com.evrovo.wys.book.homework.model.HomeworkListModel;
import com.evrovo.wys.book.homework.model.item.HomeworkListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页读取作业列表（每页 20 条）。clazzId 为空时读取用户所有班级的作业；作业历史只留下已完成或已截止的作业。
 */
public class HomeworkListPresenter {

    private final HomeworkListView view;
    private final String userId;
    private final String clazzId;
    /**
     * One model serves the presenter for its whole life, so loadHomeworkList and loadMore go
     * through the same object.
     */
    private final HomeworkListModel model = new HomeworkListModel();

    /**
     * @param isHistory 页面自己选择 loadHomeworkList 或 loadHistory，这里不用
     */
    public HomeworkListPresenter(HomeworkListView view, String userId, String clazzId, boolean isHistory) {
        this.view = view;
        this.userId = userId;
        this.clazzId = clazzId;
    }

    /** 第一页 */
    public void loadHomeworkList() {
        model.loadHomeworkList(false, userId, clazzId, new HomeworkListModel.HomeworkListCallback() {
            @Override
            public void onHomeworkLoaded(List<HomeworkListItem> items, long time) {
                // A null page becomes an empty list, so the view always gets a list to show.
                view.showHomeworkList(items == null ? new ArrayList<HomeworkListItem>() : items, time);
            }

            @Override
            public void onHomeworkFailed(String msg) {
                view.showError(msg);
            }
        });
    }

    /** 作业历史：已完成或已截止的作业 */
    public void loadHistory() {
        model.loadHomeworkList(false, userId, clazzId, new HomeworkListModel.HomeworkListCallback() {
            @Override
            public void onHomeworkLoaded(List<HomeworkListItem> items, long time) {
                List<HomeworkListItem> history = new ArrayList<>();
                for (int i = 0; items != null && i < items.size(); i++) {
                    HomeworkListItem item = items.get(i);
                    long endTime = item.getEndTime();
                    // An item is kept when its status is "1", or when it has a non-zero end time
                    // already before the server time. For example, end time 1000 with server time
                    // 2000 is kept, while end time 0 is kept only with status "1". Only this one
                    // page is filtered, so history can show fewer items than the page held.
                    if ("1".equals(item.getStatus()) || (endTime != 0 && endTime < time)) {
                        history.add(item);
                    }
                }
                view.showHomeworkList(history, time);
            }

            @Override
            public void onHomeworkFailed(String msg) {
                view.showError(msg);
            }
        });
    }

    /** 下一页 */
    public void loadMore() {
        model.loadHomeworkList(true, userId, clazzId, new HomeworkListModel.HomeworkListCallback() {
            @Override
            public void onHomeworkLoaded(List<HomeworkListItem> items, long time) {
                // Items are forwarded as received, without the null-to-empty replacement used for
                // the first page.
                view.showMoreHomework(items, time);
            }

            @Override
            public void onHomeworkFailed(String msg) {
                view.showError(msg);
            }
        });
    }
}
