/*
 * Lets the user pay for one item, whose kind payType selects, through either WeChat Pay or Alipay.
 * initView reads the item from the launching intent, fills the screen and registers a receiver for
 * the WeChat completion broadcast. The pay button asks PayPresenter for an order, and the
 * presenter answers through openWXPay or openAliPay. WeChat completion comes back through the
 * receiver and Alipay completion through AliPayTask; on success both call onPaySuccess, which
 * awards points, sets the activity result and finishes. payType and wxPayItem are the state these
 * completion paths read.
 */
package com.evrovo.wys.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.evrovo.wys.App;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.AnalyticsHolder.AnalyticsTracker;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.point.model.PointRuleEnum;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayActivity extends BaseActivity<PayPresenter> implements PayView {

    /**
     * -1 means no type was passed: initView stops early on it, and onPaySuccess falls to its
     * default result code 2001.
     */
    private int payType = -1;
    private String itemId = "";

    /**
     * Builds the launching intent, so these keys must match the ones initView reads back (payType,
     * id, title, price, imageUrl). String values stored with putSerializable still come back as
     * Strings through getStringExtra.
     */
    public static Intent createIntent(Context context, int payType, String id, String bookName,
                                      String price, String originalPrice, String imagePath) {
        Intent i = new Intent(context, PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("payType", payType);
        bundle.putString("id", id);
        bundle.putString("title", bookName);
        bundle.putSerializable("price", price);
        bundle.putSerializable("originalPrice", originalPrice);
        bundle.putSerializable("imageUrl", imagePath);
        i.putExtras(bundle);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_pay;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        mPresenter = new PayPresenter(this);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        payType = intent.getIntExtra("payType", -1);
        itemId = intent.getStringExtra("id");
        List<String> titles = splitTitle(intent.getStringExtra("title"));

        // With a missing type or an empty id, a toast is shown and setup stops. No click listeners
        // or receiver are registered then, which is why onDestroy checks the receiver for null.
        if (payType == -1 || itemId.length() == 0) {
            ToastUtils.showToast(this, "获取支付信息异常~");
            return;
        }

        ImageLoader2.loadImage(getImageView(R.id.pay_book_image), intent.getStringExtra("imageUrl"));
        // Entry 0 is the text before the non-Latin-1 run and entry 1 is the run itself, in the
        // order splitTitle appends them.
        getTextView(R.id.pay_title).setText(titles.get(0));
        getTextView(R.id.tv_cn_title).setText(titles.get(1));
        getTextView(R.id.pay_price).setText("¥" + intent.getStringExtra("price"));
        getTextView(R.id.tv_price).setText("¥" + intent.getStringExtra("price"));

        getLinearLayout(R.id.pay_btn_ali).setOnClickListener(this);
        getLinearLayout(R.id.pay_btn_wx).setOnClickListener(this);
        getButton(R.id.btn_pay).setOnClickListener(this);
        getRadioButton(R.id.rb_wx).setOnClickListener(this);
        getRadioButton(R.id.rb_zfb).setOnClickListener(this);

        IntentFilter paySuccessFilter = new IntentFilter("com.evrovo.wys.after_weixin_pay_finish");
        payResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver reads wxPayItem, so openWXPay must have stored the order before
                // this broadcast arrives.
                if ("com.evrovo.wys.after_weixin_pay_finish".equals(intent.getAction())) {
                    AnalyticsTracker.getInstance().trackPurchase(PayActivity.this, UserSession.getUserId(), wxPayItem.getId(), wxPayItem.getBody(), String.valueOf(wxPayItem.getTotalFee()));
                    onPaySuccess();
                }
            }
        };

        // Stays registered for the whole life of the activity and is removed in onDestroy.
        registerReceiver(payResultReceiver, paySuccessFilter);
    }


    /**
     * Splits a title at the first whitespace that is followed by a run of non-Latin-1 characters.
     * For example, "Peppa Pig 小猪佩奇" matches " 小猪佩奇" at index 9, giving "Peppa Pig" and " 小猪佩奇"
     * with the leading space kept. Each find looks up its match again with indexOf and appends a
     * pair measured from the first occurrence of that text; with no match the list is empty.
     */
    public List<String> splitTitle(String sourceStr) {
        //将非全中文词组隔开
        Matcher matcher = Pattern.compile("(\\s)[^\\x00-\\xff]([^\\x00-\\xff]|\\s){0,}").matcher(sourceStr);
        List<String> resultList = new ArrayList<String>();
        while (matcher.find()) {
            int indexStart = sourceStr.indexOf(matcher.group());
            resultList.add(sourceStr.substring(0, indexStart));
            resultList.add(sourceStr.substring(indexStart));
        }
        return resultList;
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        // The two payment rows and their radio buttons are kept mutually exclusive by hand. A row
        // click checks its own button and clears the other, while a direct radio click only clears
        // the other, since the clicked radio checks itself.
        switch (v.getId()) {
            case R.id.pay_btn_ali: {
                getRadioButton(R.id.rb_zfb).setChecked(true);
                getRadioButton(R.id.rb_wx).setChecked(false);
            }
            break;
            case R.id.rb_zfb:
                getRadioButton(R.id.rb_wx).setChecked(false);
                break;
            case R.id.pay_btn_wx: {
                getRadioButton(R.id.rb_wx).setChecked(true);
                getRadioButton(R.id.rb_zfb).setChecked(false);
            }
            break;
            case R.id.rb_wx:
                getRadioButton(R.id.rb_zfb).setChecked(false);
                break;

            case R.id.btn_pay: {
                if (getRadioButton(R.id.rb_wx).isChecked()) {
                    // Only the WeChat path checks that the app is installed, through App.wxApi,
                    // before an order is requested.
                    if (!App.wxApi.isWXAppInstalled()) {
                        ToastUtils.showToast(this, R.string.not_install_weixin);
                    } else {
                        // payType picks the presenter call: 0 book, 1 dubbing, 2 train. Any other
                        // value sends no request.
                        switch (payType) {
                            case 0: { //图书
                                mPresenter.payWxBook(UserSession.getUserId(), itemId);
                            }
                            break;
                            case 1: {
                                mPresenter.payWxDubbing(UserSession.getUserId(), itemId);
                            }
                            break;

                            case 2: {
                                mPresenter.payWxTrain(UserSession.getUserId(), itemId);
                            }
                            break;
                        }
                    }

                } else if (getRadioButton(R.id.rb_zfb).isChecked()) {
                    // Same mapping as the WeChat branch, routed to the Alipay order requests.
                    switch (payType) {
                        case 0: {
                            mPresenter.payAliBook(UserSession.getUserId(), itemId);
                        }
                        break;
                        case 1: {
                            mPresenter.payAliDubbing(UserSession.getUserId(), itemId);
                        }
                        break;
                        case 2: {
                            mPresenter.payAliTrain(UserSession.getUserId(), itemId);
                        }
                        break;
                    }
                } else {
                    ToastUtils.showToast(this, "请选择支付方式");
                }
            }
            break;

        }
    }

    /**
     * Last WeChat order sent; the broadcast receiver reads it to report the purchase.
     */
    private BookWXPayItem wxPayItem;
    //微信支付
    private IWXAPI wxApi;

    /**
     * Copies the order fields returned by the server into the WeChat SDK request without changing
     * them. It then stores the order for the completion receiver and hands the request to the
     * WeChat app through wxApi.
     */
    @Override
    public void openWXPay(BookWXPayItem payItem) {
        PayReq request = new PayReq();
        request.appId = payItem.getAppid();
        request.partnerId = payItem.getPartnerid();
        request.prepayId = payItem.getPrepayid();
        request.packageValue = payItem.getmPackage();
        request.nonceStr = payItem.getNoncestr();
        request.timeStamp = payItem.getTimestamp();
        request.sign = payItem.getSign();

        wxPayItem = payItem;
        wxApi.sendReq(request);
    }

    @Override
    public void openAliPay(BookPayItem payItem) {
        // Alipay's payV2 blocks until the user finishes, so it runs on the AsyncTask background
        // thread and its result is handled back on the main thread.
        new AliPayTask(this).execute(payItem);
    }

    @Override
    public void updateUserIno(boolean payOK, String payType) {

    }

    /**
     * Reached from either payment path, or from the presenter when the server reports
     * have_buy_books. payType 0 awards eBuyBook points with result 2001, 1 awards eBuyPictureBook
     * with 2003, and 2 awards nothing with 2001; any other value keeps the default 2001. The
     * result data is the launching intent with success=true added.
     */
    @Override
    public void onPaySuccess() {

        int resultCode = 2001;
        switch (payType) {
            case 0: {
                updatePoint(PointRuleEnum.eBuyBook);
                resultCode = 2001;
            }
            break;
            case 1: {
                updatePoint(PointRuleEnum.eBuyPictureBook);
                resultCode = 2003;
            }
            break;
            case 2: {
                resultCode = 2001;
            }
            break;
        }
        setResult(resultCode, getIntent().putExtra("success", true));
        finish();
    }

    private BroadcastReceiver payResultReceiver;

    @Override
    protected void onDestroy() {
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
        super.onDestroy();
    }

    //支付宝支付
    private class AliPayTask extends AsyncTask<BookPayItem, Void, Map<String, String>> {
        private Activity activity;
        /**
         * Saved in pay so that the success branch of handleResult can report the purchase.
         */
        private BookPayItem payItem;

        public AliPayTask(Activity activity) {
            this.activity = activity;
        }

        /**
         * Runs on the background thread and uses only the first item. Its order string goes to
         * payV2, with the SDK's loading indicator turned on.
         */
        protected Map<String, String> pay(BookPayItem... items) {
            // 构造PayTask对象
            PayTask alipay = new PayTask(activity);
            payItem = items[0];
            Map<String, String> result = alipay.payV2(items[0].getOrderSignInfo(), true);
            return result;
        }

        @Override
        protected Map<String, String> doInBackground(BookPayItem... payItems) {
            return pay(payItems);
        }

        @Override
        protected void onPostExecute(Map<String, String> stringStringMap) {
            handleResult(stringStringMap);
        }

        protected void handleResult(Map<String, String> result) {
            // Any exception while reading the result or on the success path is logged and shown as
            // a long toast instead of escaping the callback.
            try {

                if (result != null) {
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultStatus = result.get("resultStatus");
                    // Only resultStatus 9000 counts as success and leads to tracking and
                    // onPaySuccess. 4000, 6001 and 6002 each show a message, and any other status
                    // shows nothing and leaves the screen open.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(activity, "支付成功");
                        AnalyticsTracker.getInstance().trackPurchase(PayActivity.this, UserSession.getUserId(), payItem.getId(), payItem.getBody(), String.valueOf(payItem.getTotalFee()));
                        onPaySuccess();
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        ToastUtils.showToast(activity, "系统异常");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.showToast(activity, "支付取消");
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        ToastUtils.showToast(activity, "网络连接出错");
                    }
                } else {
                    Log.e("PAY_Ali", "异常：获取支付结果为空");
                    ToastUtils.showLongToast(activity, "异常：获取支付结果为空");
                }
            } catch (Exception e) {
                Log.e("PAY_Ali", "异常：" + e.getMessage());
                ToastUtils.showLongToast(activity, "异常：" + e.getMessage());
            }

            super.onPostExecute(result);
        }
    }


}
