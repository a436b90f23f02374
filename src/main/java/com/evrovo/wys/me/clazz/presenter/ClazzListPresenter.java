/*
 * Loads a teacher's class list together with the current user's open homework, and handles class
 * detail and dismissal, reporting to a ClazzListView. loadClazzList chains two requests. Once
 * ClazzListModel returns the classes, an apply-state bean and a title, it fetches homework through
 * a new HomeworkListModel and filters it, then calls showClazzList once with all of them. If the
 * homework request fails, the class list is still shown. loadClazzDetail and dismissClazz are
 * single requests whose failures reach showMessage.
 */
package com.evrovo.wys.me.clazz.presenter;

import com.evrovo.wys.book.homework.model.HomeworkListModel;
import com.evrovo.wys.book.homework.model.item.HomeworkListItem;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.me.clazz.model.ClazzListModel;
import com.evrovo.wys.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzListBean;
import com.evrovo.wys.me.clazz.view.ClazzListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClazzListPresenter extends BasePresenter<ClazzListModel, ClazzListView> {



    public ClazzListPresenter(ClazzListView view) {
        setVM(new ClazzListModel(), view);
    }

    public void loadClazzList(String teacherId) {
        mModel.loadClazzList(teacherId, new ClazzListModel.ClazzListCallback() {
            @Override
            public void onClazzListLoaded(final List<ClazzListBean> clazzList, final ApplyStateBean bean, final String clazzTitle) {
                // The homework request starts only after the class list arrives. clazzList, bean
                // and clazzTitle are final so that this inner callback can pass them on. The
                // homework owner comes from UserSession, not from teacherId.
                new HomeworkListModel().loadHomeworkList(false, UserSession.getUserId(), null, new HomeworkListModel.HomeworkListCallback() {
                    @Override
                    public void onHomeworkLoaded(List<HomeworkListItem> items, long time) {
                        // Filters items in place against the time the homework request returned.
                        // It keeps only items whose status is not "1", that have been published
                        // and that are not past their deadline. After each remove, i-- keeps the
                        // index on the element that shifted into slot i. Example with time 1000:
                        // endTime 900 is dropped, endTime 0 skips the deadline test, publishTime
                        // 1200 is dropped, and publishTime 800 with endTime 1500 stays. A null
                        // list skips the loop and is passed on as null.
                        for (int i = 0; items != null && i < items.size(); i++) {
                            HomeworkListItem item = items.get(i);
                            if ("1".equals(item.getStatus())) {
                                items.remove(i);
                                i--;
                            } else {
                                long endTime = item.getEndTime();
                                //已过截止时间的移除
                                if (endTime != 0 && endTime < time) {
                                    items.remove(i);
                                    i--;
                                    // The continue is needed because item has already been
                                    // removed. Without it, a matching publishTime would remove
                                    // items.get(i) again after the i--, which drops a kept
                                    // neighbour.
                                    continue;
                                }
                                //未到布置时间的也移除
                                if (item.getPublishTime() > time) {
                                    items.remove(i);
                                    i--;
                                }
                            }
                        }
                        mView.showClazzList(clazzList, bean, clazzTitle, items, time);
                    }

                    @Override
                    public void onHomeworkFailed(String msg) {
                        // The view still gets the classes, here with a null homework list and time
                        // 0.
                        mView.showClazzList(clazzList, bean, clazzTitle, null, 0);
                    }
                });

            }

            // Left empty because loadClazzList uses only onClazzListLoaded.
            @Override
            public void onClazzDetailLoaded(ClazzInfoBean bean) {

            }

            @Override
            public void onSuccess(String msg) {
                mView.showMessage(msg);
            }

            @Override
            public void onFailed(String msg) {
                mView.showMessage(msg);
            }

            @Override
            public void onError(HttpErrorItem msg) {
                mView.showMessage(msg.getMsg());
            }
        });
    }

    public void loadClazzDetail(String userId) {
        mModel.loadClazzDetail(userId, new ClazzListModel.ClazzListCallback() {
            @Override
            public void onClazzListLoaded(List<ClazzListBean> clazzList, ApplyStateBean bean, String clazzTitle) {

            }

            @Override
            public void onClazzDetailLoaded(ClazzInfoBean bean) {
                mView.showClazzDetail(bean);
            }


            @Override
            public void onSuccess(String msg) {
                mView.showMessage(msg);
            }

            @Override
            public void onFailed(String msg) {
                mView.showMessage(msg);
            }

            @Override
            public void onError(HttpErrorItem msg) {
                mView.showMessage(msg.getMsg());
            }
        });
    }

    public void dismissClazz(String userId, String clazzId) {
        ApiClient.getInstance().getApiService().dismissClazz(userId, clazzId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel baseCallModel) throws JSONException {
                mView.onDismissSuccess();
            }

            @Override
            public void onMyFailure(BaseCallModel baseCallModel) {
                mView.showMessage(baseCallModel.msg);
            }

            @Override
            public void onMyError(String msg) {
                mView.showMessage(msg);
            }
        });
    }


}
