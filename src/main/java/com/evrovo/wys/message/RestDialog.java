/*
 * Shows a cancelable dialog that does its work when its views are set up. It reports an online
 * point event to a BaseActivity host, then either starts an auto-login or opens the login screen.
 * Its own LoginPresenter reports back through the LoginView methods, and of those only
 * setLoginState acts: a logged-in result sends a force-offline broadcast through the application.
 * Either button closes the dialog, and DetoryViewAndThing sends an online-alarm broadcast with
 * type 0.
 */
package com.evrovo.wys.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrovo.wys.App;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.WYSLoginActivity;
import com.evrovo.wys.base.loginModel.LoginPresenter;
import com.evrovo.wys.base.loginModel.LoginView;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.BaseDialogFragment;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.point.model.PointRuleEnum;

public class RestDialog extends BaseDialogFragment<LoginPresenter> implements LoginView {

    public static void show(Activity activity) {
        RestDialog dialog = new RestDialog();
        dialog.showDialog(activity,dialog);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.rest_dialog;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        // This dialog is passed to the presenter as its LoginView, so the callbacks below receive
        // the presenter's results.
        mPresenter = new LoginPresenter(mActivity,this);
        $(R.id.rest_btn).setOnClickListener(this);
        $(R.id.rest_close).setOnClickListener(this);
        // Only BaseActivity hosts get the point update; any other host activity skips it.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).updatePoint(PointRuleEnum.eOnline);
        }
        // With no stored user the login screen opens instead. With a user but no network, nothing
        // is attempted.
        if(UserSession.getUser()!=null){
            if(ToastUtils.isNetworkAvailable(mActivity)){
                mPresenter.autoLogin();
            }
        }else{
            startActivity(WYSLoginActivity.newIntent(mActivity,""));
        }

    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rest_close:
            // The close icon and the main button both just dismiss; neither has any other action.
            case R.id.rest_btn:
                closeDialog();
                break;
        }
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void DetoryViewAndThing() {
        // Sent on teardown with type 0 as its only extra; what that means is left to the receivers
        // of this action.
        Intent intent = new Intent();
        intent.setAction("RECEIVER_ONLINE_ALARM_ACTION");
        intent.putExtra("type",0);
        mActivity.sendBroadcast(intent);
    }

    @Override
    public void onRegistered(String userJson) {

    }

    @Override
    public void onLoggedIn() {

    }

    @Override
    public void setLoginState(boolean logined) {
        // Only a true result sends the force-offline broadcast, and false is ignored. It goes
        // through the application instance rather than the dialog's activity.
        if (logined) {
            //发送强制下线广播
            Intent forceOffLine = new Intent();
            forceOffLine.setAction("com.evrovo.wys.broadcastbestpractice.FORCE_OFFLINE");
            App.getInstance().sendBroadcast(forceOffLine);
        }
    }

    @Override
    public void onPasswordReset() {

    }

    @Override
    public void setDialogWidth() {

    }
}
