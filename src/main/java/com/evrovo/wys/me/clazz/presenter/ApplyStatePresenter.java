/*
 * Sends a request to join a class and fetches the state of an existing application, reporting each
 * outcome to an ApplyStateView. handleApply calls the API service directly, while loadApplyState
 * goes through ApplyStateModel, whose callback hands back a parsed ApplyStateBean. Every failure
 * or error path on both routes ends in a showMessage call on the view rather than a separate
 * callback.
 */
package com.evrovo.wys.me.clazz.presenter;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.me.clazz.model.ApplyStateModel;
import com.evrovo.wys.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.wys.me.clazz.view.ApplyStateView;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyStatePresenter extends BasePresenter<ApplyStateModel, ApplyStateView> {


    /**
     * setVM pairs a new ApplyStateModel with the given view and supplies the mModel and mView
     * fields that both methods read.
     */
    public ApplyStatePresenter(ApplyStateView view) {
        setVM(new ApplyStateModel(), view);
    }


    /**
     * teacherId, studentId and method are passed unchanged to joinClazz. Only success reaches
     * onHandleSuccess, and the response body is not read.
     */
    public void handleApply(String teacherId, String studentId, String method) {
        ApiClient.getInstance().getApiService().joinClazz(teacherId, studentId, method).enqueue(
                new HttpCallback<JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel baseCallModel) throws JSONException {
                        mView.onHandleSuccess();
                    }

                    @Override
                    public void onMyFailure(BaseCallModel baseCallModel) {
                        mView.showMessage(baseCallModel.msg);
                    }

                    @Override
                    public void onMyError(String msg) {
                        mView.showMessage(msg);
                    }
                }
        );
    }

    public void loadApplyState(String teacherId, String studentId) {
        mModel.loadApplyState(teacherId, studentId, new ApplyStateModel.ApplyStateCallback() {
            @Override
            public void onApplyStateLoaded(ApplyStateBean bean) {
                mView.showApplyState(bean);
            }

            // onSuccess carries only a message, so it is shown as text. The loaded state arrives
            // separately through onApplyStateLoaded.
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

}
