/*
 * Lists the students waiting to join a class and sends a teacher's approve or reject decision for
 * one of them, reporting to an ApplyStudentView. The list comes through ApplyStudentModel, while
 * the decision goes straight to approveJoinApply. The decision callback hands the caller's agree
 * value and list position back to the view, so the view knows which row the answer belongs to.
 * Failures and errors on either route are shown through showMessage.
 */
package com.evrovo.wys.me.clazz.presenter;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.me.clazz.model.ApplyStudentModel;
import com.evrovo.wys.me.clazz.model.bean.ApplyStudentBean;
import com.evrovo.wys.me.clazz.view.ApplyStudentView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyStudentPresenter extends BasePresenter<ApplyStudentModel, ApplyStudentView> {

    public ApplyStudentPresenter(ApplyStudentView view) {
        setVM(new ApplyStudentModel(), view);
    }

    /**
     * Loaded items go to showApplyStudents as the model delivers them. onSuccess passes only a
     * message text.
     */
    public void loadApplyStudents(String clazzId) {
        mModel.loadApplyStudents(clazzId, new ApplyStudentModel.ApplyStudentCallback() {
            @Override
            public void onApplyStudentsLoaded(List<ApplyStudentBean> items) {
                mView.showApplyStudents(items);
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
     * agree and position are final so that the anonymous callback can capture them. They are
     * returned to showClazzStatus unchanged and are not checked here.
     */
    public void checkClazzStatus(String clazzId, String userId, final String agree, final int position) {
        ApiClient.getInstance().getApiService().approveJoinApply(clazzId, userId, agree).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel baseCallModel) throws JSONException {
                // inClazzBefore stays false when the response has no attributes. When attributes
                // are present, they are turned into text and parsed again with fastjson to read
                // the inClazzBefore flag.
                boolean inClazzBefore = false;
                if (baseCallModel.attributes != null) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(baseCallModel.attributes.toString());
                    inClazzBefore = jsonObject.getBoolean("inClazzBefore");
                }

                mView.showClazzStatus(agree, position, inClazzBefore);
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
