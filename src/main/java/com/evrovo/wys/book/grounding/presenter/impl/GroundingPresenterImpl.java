/*
 * Wraps two management-password requests and forwards the three outcomes of each to the one
 * callback supplied at construction. Both calls go through the shared ApiClient service and return
 * at once; results arrive later through the HttpCallback overrides. Success passes the whole
 * response model, while failure and error pass only a message string.
 */
package com.evrovo.wys.book.grounding.presenter.impl;

import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.grounding.callback.ResultCallback;
import com.evrovo.wys.book.grounding.presenter.GroundingPresenter;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import org.json.JSONObject;

/**
 * 设置管理密码的结果走 onFailure / onFailureMessage，校验的结果走 onSuccess / onSuccessMessage
 */
public class GroundingPresenterImpl implements GroundingPresenter {

    private final ResultCallback callback;

    public GroundingPresenterImpl(ResultCallback callback) {
        this.callback = callback;
    }

    /** 还没有管理密码时设置：旧密码为空 */
    @Override
    public void setManagePassword(String password, String userId) {
        ApiClient.getInstance().getApiService().changeManagePass(userId, "", password)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel model) {
                        // The full response model is passed on, not just its message.
                        callback.onFailure(model);
                    }

                    @Override
                    public void onMyFailure(BaseCallModel model) {
                        // Only the server's message text is kept; the rest of the failure model is
                        // dropped.
                        callback.onFailureMessage(model.msg);
                    }

                    @Override
                    public void onMyError(String msg) {
                        callback.onFailureMessage(msg);
                    }
                });
    }

    /** 输入的密码与本地保存的管理密码一起交给服务器校验 */
    @Override
    public void checkManagePassword(String password, String userId) {
        // The stored management password is read from the current UserSession user at the moment
        // of the call and sent as the third argument, after the user id and the typed password.
        ApiClient.getInstance().getApiService().verifyManagePassword(userId, password, UserSession.getUser().getManagePassword())
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel model) {
                        callback.onSuccess(model);
                    }

                    @Override
                    public void onMyFailure(BaseCallModel model) {
                        // Server failure and transport error both end in onSuccessMessage with
                        // only text, so the receiver cannot tell them apart by method.
                        callback.onSuccessMessage(model.msg);
                    }

                    @Override
                    public void onMyError(String msg) {
                        callback.onSuccessMessage(msg);
                    }
                });
    }
}
