/*
 * Lets the user buy a VIP plan with WeChat Pay or Alipay. The screen is started through newIntent
 * with the price, validity in months and VIP type id, asks VipPayPresenter to create an order for
 * the chosen method, then launches the matching payment SDK. WeChat completion arrives as a
 * broadcast and Alipay completion in AliPayTask.onPostExecute; both end in onPaySuccess, which has
 * the presenter fetch fresh user info. updateUserIno then stores the new VIP state, sets result
 * code 100, sends a local broadcast and closes the screen.
 */
package com.evrovo.wys.me.vipcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.evrovo.wys.App;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.AnalyticsHolder;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.pay.BookPayItem;
import com.evrovo.wys.pay.BookWXPayItem;
import com.evrovo.wys.pay.PayView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class VipPayActivity extends BaseActivity<VipPayPresenter> implements PayView {

    /**
     * Filled from the launch intent in initView. Only vipTypeId is sent to the server when
     * ordering; the other two feed the labels.
     */
    private String vipPrice, vipValidity, vipTypeId;

    private IWXAPI iwxapi;
    private BroadcastReceiver    mWeiXinBroadcastReceiver;
    /**
     * The last WeChat order opened, kept so the pay-finished receiver can report its id, body and
     * total fee to analytics.
     */
    private BookWXPayItem mBookWXPayItem;


    /**
     * @param mVipValidity 显示有效期可以用
     */
    public static Intent newIntent(Context context, String mVipPrice, String mVipValidity, String mVipTypeId){
        Intent intent = new Intent(context, VipPayActivity.class);
        intent.putExtra("vipPrice", mVipPrice);
        intent.putExtra("vipValidity", mVipValidity);
        intent.putExtra("VIPTypeId", mVipTypeId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_pay;
    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        mPresenter = new VipPayPresenter(this);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");


        vipPrice = intent.getStringExtra("vipPrice");
        vipValidity = intent.getStringExtra("vipValidity");
        vipTypeId = intent.getStringExtra("VIPTypeId");

        // A price of "99" shows as ¥99, and a validity of "12" makes the next label read
        // 开通12个月vip会员.
        getTextView(R.id.tv_price).setText("¥" +vipPrice);
        getTextView(R.id.tv_validity).setText("开通"+ vipValidity+"个月vip会员");

        getLinearLayout(R.id.pay_btn_ali).setOnClickListener(this);
        getLinearLayout(R.id.pay_btn_wx).setOnClickListener(this);
        getButton(R.id.btn_pay).setOnClickListener(this);
        getRadioButton(R.id.rb_wx).setOnClickListener(this);
        getRadioButton(R.id.rb_zfb).setOnClickListener(this);

        //微信支付回调完成的方法
        IntentFilter filter = new IntentFilter("com.evrovo.wys.after_weixin_pay_finish");
        // Registered here and unregistered in onDestroy, so it only reacts to the
        // after_weixin_pay_finish action while this activity exists.
        mWeiXinBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.evrovo.wys.after_weixin_pay_finish".equals(intent.getAction())) {
                    AnalyticsHolder.AnalyticsTracker.getInstance().trackPurchase(VipPayActivity.this, UserSession.getUserId(), mBookWXPayItem.getId(), mBookWXPayItem.getBody(), String.valueOf(mBookWXPayItem.getTotalFee()));
                    onPaySuccess();
                }
            }
        };

        registerReceiver(mWeiXinBroadcastReceiver, filter);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The two radio buttons are kept exclusive by hand. Tapping a row checks its button
            // and clears the other, and tapping a button directly clears the other one.
            case R.id.pay_btn_ali:
                getRadioButton(R.id.rb_zfb).setChecked(true);
                getRadioButton(R.id.rb_wx).setChecked(false);
                break;
            case R.id.rb_zfb:
                getRadioButton(R.id.rb_wx).setChecked(false);
                break;
            case R.id.pay_btn_wx:
                getRadioButton(R.id.rb_wx).setChecked(true);
                getRadioButton(R.id.rb_zfb).setChecked(false);
                break;
            case R.id.rb_wx:
                getRadioButton(R.id.rb_zfb).setChecked(false);
                break;
            case R.id.btn_pay:
                // An order is requested only once a method is chosen. WeChat also requires the
                // WeChat app to be installed; otherwise a toast is shown and nothing is sent.
                if (getRadioButton(R.id.rb_wx).isChecked()) {

                    // 判断是否安装微信
                    if (!App.wxApi.isWXAppInstalled()) {
                        ToastUtils.showToast(this, R.string.not_install_weixin);
                        return;
                    }
                    // The user id goes first and the VIP type id second, matching how
                    // VipPayPresenter fills puserId and the VIPTypeId value.
                    mPresenter.vipPayByWX(UserSession.getUserId(), vipTypeId);
                } else if (getRadioButton(R.id.rb_zfb).isChecked()) {
                    mPresenter.vipPayByAli(UserSession.getUserId(), vipTypeId);
                } else {
                    ToastUtils.showToast(this, "请选择支付方式");
                }
                break;
        }
    }

    @Override
    public void openWXPay(BookWXPayItem mBookWXPayItem) {
        // Copies the server's prepay fields one to one into a WeChat PayReq. The item is stored in
        // mBookWXPayItem before sendReq so the broadcast receiver can read it afterwards.
        PayReq request = new PayReq();
        request.appId = mBookWXPayItem.getAppid();
        request.partnerId = mBookWXPayItem.getPartnerid();
        request.prepayId = mBookWXPayItem.getPrepayid();
        request.packageValue = mBookWXPayItem.getmPackage();
        request.nonceStr = mBookWXPayItem.getNoncestr();
        request.timeStamp = mBookWXPayItem.getTimestamp();
        request.sign = mBookWXPayItem.getSign();
        this.mBookWXPayItem = mBookWXPayItem;
        iwxapi.sendReq(request);
    }

    @Override
    public void openAliPay(BookPayItem mBookPayItem) {
        // payV2 blocks until Alipay returns, so it runs in an AsyncTask off the main thread and
        // the result is handled back on it.
        new AliPayTask(this).execute(mBookPayItem);
    }

    @Override
    public void onPaySuccess() {
        showToast("购买VIP成功！");
        // VIP state is not changed locally here; it waits for the server's user info, which
        // arrives in updateUserIno.
        mPresenter.updateUserInfo(UserSession.getUserId());
    }

    @Override
    public void updateUserIno(boolean isVip, String vipValidity) {
        User user = UserSession.getUser();
        user.setVip(isVip);
        user.setVipValidity(vipValidity);
        UserSession.saveUser(user);
        setResult(100);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent conChanged = new Intent("www.wys.payvip");
        localBroadcastManager.sendBroadcast(conChanged);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Guarded so onDestroy does not unregister a receiver that was never created.
        if (mWeiXinBroadcastReceiver != null) {
            unregisterReceiver(mWeiXinBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * 支付宝支付AsyncTask
     */
    private class AliPayTask extends AsyncTask<BookPayItem, Integer, Map<String, String>> {

        private Activity mContext;
        private BookPayItem bookPayItem;

        public AliPayTask(Activity context) {
            this.mContext = context;
        }

        @Override
        protected Map<String, String> doInBackground(BookPayItem... params) {
            PayTask aliPay = new PayTask(mContext);
            // Saved so onPostExecute can report this order's id, body and fee to analytics.
            bookPayItem = params[0];
            return aliPay.payV2(params[0].getOrderSignInfo(), true);
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            try {
                if (null != result) {
                    String resultStatus = result.get("resultStatus");
                    // Only status 9000 counts as success and triggers analytics and onPaySuccess.
                    // Statuses 4000, 6001 and 6002 each show a toast, and any other status shows
                    // nothing.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(mContext, "支付成功");
                        AnalyticsHolder.AnalyticsTracker.getInstance().trackPurchase(VipPayActivity.this, UserSession.getUserId(), bookPayItem.getId(), bookPayItem.getBody(), String.valueOf(bookPayItem.getTotalFee()));
                        onPaySuccess();
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        ToastUtils.showToast(mContext, "系统异常");

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.showToast(mContext, "支付取消");

                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        ToastUtils.showToast(mContext, "网络连接出错");
                    }
                } else {
                    // A null map means no result was obtained from payV2, so the user is told
                    // instead of the screen staying silent.
                    Log.e("PAY_Ali", "异常：获取支付结果为空");
                    ToastUtils.showLongToast(mContext, "异常：获取支付结果为空");
                }
            } catch (Exception e) {
                // Any exception raised while handling the result, including one from analytics or
                // onPaySuccess, is logged and shown as a long toast.
                Log.e("PAY_Ali", "异常：" + e.getMessage());
                ToastUtils.showLongToast(mContext, "异常：" + e.getMessage());
            }
            super.onPostExecute(result);
        }
    }


}
