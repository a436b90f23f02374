/*
 * Links UpdateDialog to UpdateModel by sending the user id and installed version name. Every
 * outcome hides the loading indicator; a result goes to showUpdate, and failure or error messages
 * are shown as toasts.
 */
package com.evrovo.wys.me.update;

import com.evrovo.wys.App;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.utils.ToastUtils;

public class UpdatePresenter extends BasePresenter<UpdateModel, UpdateView> {
    public UpdatePresenter(UpdateView view) {
        setVM(new UpdateModel(),view);
    }

    public void checkUpdate(){
        // A missing session user becomes an empty string, so the request always carries a user id
        // value.
        String userId = UserSession.getUserId()!=null?UserSession.getUserId():"";
        mModel.checkUpdate(userId, ToastUtils.getVersionName(App.getContext()), new UpdateModel.UpdateCallback() {
            @Override
            public void onUpdateInfo(UpdateItem info) {
                mView.hideLoading();
                // The item is forwarded even when null, and the dialog then falls back to fetching
                // again.
                mView.showUpdate(info);
            }

            @Override
            public void onSuccess(String msg) {
                mView.hideLoading();
            }

            @Override
            public void onFailed(String msg) {
                mView.hideLoading();
                mView.showToast(msg);
            }

            @Override
            public void onError(HttpErrorItem error) {
                mView.hideLoading();
                mView.showToast(error.getMsg());
            }
        });
    }
}
