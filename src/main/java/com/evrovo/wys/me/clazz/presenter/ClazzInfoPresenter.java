/*
 * Drives a class-details screen: it loads the class info and its notice, and sends quit, dissolve
 * and notice-delete requests, reporting results to a ClazzInfoView. Both loads share
 * ClazzInfoModel.ClazzInfoCallback, so each load leaves the other's loaded method empty and only
 * its own result reaches the view. The three write actions call the API service directly, and each
 * maps success to its own view method. Failures and errors from every path are shown as message
 * text through showMessage.
 */
package com.evrovo.wys.me.clazz.presenter;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.me.clazz.model.ClazzInfoModel;
import com.evrovo.wys.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.wys.me.clazz.model.bean.ClazzNoticeBean;
import com.evrovo.wys.me.clazz.view.ClazzInfoView;

import org.json.JSONException;
import org.json.JSONObject;

public class ClazzInfoPresenter extends BasePresenter<ClazzInfoModel, ClazzInfoView> {

    /**
     * setVM links a new ClazzInfoModel to the view and supplies the mModel and mView fields that
     * every method reads.
     */
    public ClazzInfoPresenter(ClazzInfoView view) {
        setVM(new ClazzInfoModel(), view);
    }

    /**
     * Requests the class info for clazzId. The bean goes to showClazzInfo, and an onSuccess
     * message is shown as text.
     */
    public void loadClazzInfo(String clazzId) {
        mModel.loadClazzInfo(clazzId, new ClazzInfoModel.ClazzInfoCallback() {
            @Override
            public void onClazzInfoLoaded(ClazzInfoBean bean) {
                mView.showClazzInfo(bean);
            }

            // Left empty because this request wants only class info. A notice delivered to this
            // callback would not reach the view.
            @Override
            public void onClazzNoticeLoaded(ClazzNoticeBean bean) {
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

    /**
     * Removes userId from clazzId through deleteClazzMember, the same endpoint that removeMember
     * and deleteClazzNotice use. Success calls onQuitSuccess, and the response body is not read.
     */
    public void quitClazz(String clazzId, String userId) {
        ApiClient.getInstance().getApiService().deleteClazzMember(clazzId, userId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel baseCallModel) throws JSONException {
                mView.onQuitSuccess();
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

    /**
     * A teacher dissolves a class by its number; the view gets onDissolveSuccess.
     */
    public void dissolveClazz(String clazzNo, String userId) {
        // The response body is not read. Only whether the call succeeded, failed or errored is
        // used.
        ApiClient.getInstance().getApiService().dismissClazz(clazzNo, userId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel baseCallModel) throws JSONException {
                mView.onDissolveSuccess();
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

    /**
     * Mirrors loadClazzInfo: the notice goes to showClazzNotice, and onClazzInfoLoaded is left
     * empty.
     */
    public void loadClazzNotice(String clazzId) {
        mModel.loadClazzNotice(clazzId, new ClazzInfoModel.ClazzInfoCallback() {
            @Override
            public void onClazzInfoLoaded(ClazzInfoBean bean) {
            }

            @Override
            public void onClazzNoticeLoaded(ClazzNoticeBean bean) {
                mView.showClazzNotice(bean);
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

    public void deleteClazzNotice(String clazzId, String noticeId) {
        // A notice is deleted through the same deleteClazzMember call that ClazzMemberPresenter uses to
        // remove a member, with noticeId as the second argument.
        ApiClient.getInstance().getApiService().deleteClazzMember(clazzId, noticeId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel baseCallModel) throws JSONException {
                // Success calls onDeleteNoticeSuccess without reloading the notice. Fresh data
                // needs another loadClazzNotice call.
                mView.onDeleteNoticeSuccess();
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
