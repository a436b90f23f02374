/*
 * Removes a member from a class and loads one member's details for a ClazzMemberView. Removal
 * calls the API service directly and reports success through onRemoveSuccess, while member details
 * come through ClazzMemberModel and reach showMemberInfo. Failures and errors from both paths, and
 * the model's onSuccess text, are shown through showMessage.
 */
package com.evrovo.wys.me.clazz.presenter;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.me.clazz.model.ClazzMemberModel;
import com.evrovo.wys.me.clazz.model.bean.ClazzMemberBean;
import com.evrovo.wys.me.clazz.view.ClazzMemberView;

import org.json.JSONException;
import org.json.JSONObject;

public class ClazzMemberPresenter extends BasePresenter<ClazzMemberModel, ClazzMemberView> {


    /**
     * setVM joins a new ClazzMemberModel to the view, supplying the mModel and mView fields that
     * both methods read.
     */
    public ClazzMemberPresenter(ClazzMemberView view) {
        setVM(new ClazzMemberModel(), view);
    }

    public void removeMember(String clazzId, String userId) {
        // Removal uses deleteClazzMember with userId as the record id. It is the same call that deletes
        // a notice in ClazzInfoPresenter.
        ApiClient.getInstance().getApiService().deleteClazzMember(clazzId, userId).enqueue(new HttpCallback<JSONObject>() {
            // The response body is not read. The view is only told that the removal succeeded.
            @Override
            public void onMySuccess(BaseCallModel baseCallModel) throws JSONException {
                mView.onRemoveSuccess();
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
     * Looks up details by userId alone; no class id is passed to the model.
     */
    public void loadMemberInfo(String userId) {
        mModel.loadMemberInfo(userId, new ClazzMemberModel.ClazzMemberCallback() {
            @Override
            public void onMemberInfoLoaded(ClazzMemberBean bean) {
                mView.showMemberInfo(bean);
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


}
