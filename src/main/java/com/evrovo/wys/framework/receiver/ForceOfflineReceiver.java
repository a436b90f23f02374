/*
 * Forces the user out when the broadcast arrives. It shows the message for the DuoDianLogin code,
 * sets the login state to false, closes every tracked activity and restarts the app from its
 * launch activity.
 */
package com.evrovo.wys.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.ActivityCollector;
import com.evrovo.wys.framework.utils.ToastUtils;

/**
 * 账号在别处登录（服务器返回 DuoDianLogin）时强制下线：清除本地用户，关闭所有界面，从启动页重新进入
 */
public class ForceOfflineReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtils.showToast(context, HttpCallback.eError.getMsg("DuoDianLogin"));
        LoadingHelper.setLoginState(context, false);
        ActivityCollector.INSTANCE.clear();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // A receiver's context is not an activity, so NEW_TASK is needed to start one;
            // CLEAR_TOP drops anything above the launch activity.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(launch);
        }
    }
}
