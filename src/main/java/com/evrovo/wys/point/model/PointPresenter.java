/*
 * Connects a view to PointModel for two requests, the sign-in info and the points for a rule,
 * using the user id given at construction. Its single callback passes results to the view's
 * setData and setUpdatePoint and turns failures into toasts. Every callback except the sign-info
 * one also hides the loading indicator.
 */
package com.evrovo.wys.point.model;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.List;

public class PointPresenter extends BasePresenter<PointModel,BaseView> {
    private String userId;

    private PointModel.PointCallback callback = new PointModel.PointCallback() {
        @Override
        public void onRecordsLoaded(int totalCount, int totalPage, List<PointRecordItem> records) {
            mView.hideLoading();
        }

        @Override
        public void onSignInfoLoaded(SignPointInfo signInfo) {
            // Null sign info leaves the view's data as it was.
            if (signInfo != null) {
                mView.setData(signInfo);
            }
        }

        @Override
        public void onRulePointLoaded(PointRuleEnum rule, int point) {
            mView.hideLoading();
            mView.setUpdatePoint(rule, point);
        }

        @Override
        public void onSuccess(String msg) {
            mView.hideLoading();
        }

        @Override
        public void onFailed(String msg) {
            mView.showToast(msg);
            mView.hideLoading();
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            mView.showToast(errorItem.getMsg());
            mView.hideLoading();
        }
    };


    public PointPresenter(String userId, BaseView pointView) {
        this.userId = userId;

        setVM(new PointModel(), pointView);
    }
    public void loadRulePoint(final PointRuleEnum rule) {
        mModel.getRulePoint(userId, rule, callback);
    }

    public void loadSignInfo() {
        mModel.getSignInfo(userId, callback);
    }

}
