/*
 * Handles broadcasts from the flipped SDK, choosing a branch by action string. The login action
 * clears ActivityCollector, saves the login state as false and starts WYSLoginActivity; the
 * order-pay action launches BuyBookActivity with true.
 */
package com.evrovo.wys.book.wysbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovo.wys.App;
import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.base.WYSLoginActivity;
import com.evrovo.wys.framework.utils.ActivityCollector;

/**
 * 接收SDK发出的广播
 */
public class OrderPayReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //发送广播，SDK登录失败，进入登录页面
        if (intent.getAction().equals("com.galveren.flippedjxb.SYSTEM_LOGIN")) {
            ActivityCollector.INSTANCE.clear();
            LoadingHelper.setLoginState(App.getInstance(), false);
            Intent loginIntent = new Intent(context, WYSLoginActivity.class);
            // A receiver's context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loginIntent);
        } else if (intent.getAction().equals("com.galveren.flippedjxb.ORDER_PAY")) {//发送广播，获取支付内容


            String bookID = intent.getStringExtra("bookID");

            BuyBookActivity.launch(context, true);
        } else if (intent.getAction().equals("com.galveren.flippedjxb.ACTIVITY_FINISH")) {
            String msg = intent.getStringExtra("bookID");
        }
    }
}
