/*
 * Shows the purchase screen for a book bundle passed in through the launch intent, lets the user
 * pick WeChat or Alipay, and pays through the chosen provider's SDK. The pay button asks
 * WYSPayPersenter for a server-side order, and the presenter calls back openWXPay or openAliPay
 * with the order data. A WeChat result arrives as an app-wide broadcast caught by the receiver
 * registered in initData. An Alipay result arrives in AliPayTask.onPostExecute. On success both
 * paths track the purchase and end in onPaySuccess, which closes the screen and announces the
 * purchase locally.
 */
package com.evrovo.wys.book.wysbook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evrovo.wys.App;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.AnalyticsHolder;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.pay.BookPayItem;
import com.evrovo.wys.pay.BookWXPayItem;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

public class WYSPayActivity extends BaseActivity<WYSPayPersenter> implements IPayView {

    private ImageView bookImage;
    private TextView bookPrice;
    private TextView bookName;
    private TextView wysBookPrice;
    private TextView bookExercise;
    private TextView bookExercisePrice;
    private TextView bookPreExercisePrice;
    private TextView exerciseEffectiveTime;
    private TextView bookEffectiveTime;
    private TextView tvbookContent;

    private RelativeLayout rlBook,rlExercise;
    private TextView tvExerciseContent;

    /**
     * Bundle read from the launch extra "booklistData"; setBookInfo and the pay button both read
     * it, so initData must set it before either runs.
     */
    private BuyBookBean buyBookBean;
    /**
     * Price shown struck through next to the exercise price; it is 0 when the launcher put no
     * "prePrice" extra.
     */
    private float prePrice;


    /**
     * 微信相关
     */
    private IWXAPI iwxapi;
    private BroadcastReceiver mWeiXinBroadcastReceiver;
    /**
     * Order data from the latest openWXPay call, kept until the WeChat broadcast arrives so the
     * purchase can be tracked with its id, body and total fee.
     */
    private BookWXPayItem mBookWXPayItem;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_wys_book_pay;
    }

    @Override
    protected void initView() {
        bookImage = getImageView(R.id.pay_book_image);
        bookPrice = getTextView(R.id.tv_price);
        bookName = getTextView(R.id.tv_book_name);
        wysBookPrice = getTextView(R.id.tv_book_price);
        bookExercise = getTextView(R.id.tv_book_exercise);
        bookExercisePrice = getTextView(R.id.tv_exercise_price);
        bookPreExercisePrice = getTextView(R.id.tv_PreExercise_price);
        tvbookContent = getTextView(R.id.tv_book_content);
        tvExerciseContent = getTextView(R.id.tv_exercise_content);
        bookEffectiveTime = getTextView(R.id.tv_book_effectiveTime);
        exerciseEffectiveTime = getTextView(R.id.tv_exercise_effectiveTime);
        rlBook = getRelativeLayout(R.id.rl_book);
        rlExercise = getRelativeLayout(R.id.rl_exercise);

        // Both the row layouts and their radio buttons take clicks; onClick keeps the two radio
        // buttons exclusive by setting and clearing each one by hand.
        getLinearLayout(R.id.pay_btn_ali).setOnClickListener(this);
        getLinearLayout(R.id.pay_btn_wx).setOnClickListener(this);
        getRadioButton(R.id.rb_zfb).setOnClickListener(this);
        getRadioButton(R.id.rb_wx).setOnClickListener(this);
        getButton(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Handle that openWXPay uses to send the payment request to WeChat.
        iwxapi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");

        Intent mIntent = getIntent();
        buyBookBean = (BuyBookBean) mIntent.getSerializableExtra("booklistData");
        prePrice = mIntent.getFloatExtra("prePrice", 0);

        // Created here, before any click can reach onClick, which calls it.
        mPresenter = new WYSPayPersenter(this);

        /**
         * 微信回调广播
         */
        IntentFilter intentFilter = new IntentFilter("com.evrovo.wys.after_weixin_pay_finish");
        // The WeChat result comes back through this broadcast rather than a callback, and the
        // receiver reads mBookWXPayItem, which openWXPay sets before sending the request.
        mWeiXinBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.evrovo.wys.after_weixin_pay_finish".equals(intent.getAction())) {
                    AnalyticsHolder.AnalyticsTracker.getInstance().trackPurchase(WYSPayActivity.this, UserSession.getUserId(),
                            mBookWXPayItem.getId(), mBookWXPayItem.getBody(), String.valueOf(mBookWXPayItem.getTotalFee()));
                    onPaySuccess();
                }
            }
        };
        // Registered on the activity itself rather than through LocalBroadcastManager, so
        // onDestroy must unregister it on the same activity.
        registerReceiver(mWeiXinBroadcastReceiver, intentFilter);

        setBookInfo();
    }

    /**
     * Fills the views from buyBookBean in one of two layouts. With more than one product, each
     * product of type "1" fills the textbook row and every other product fills the exercise row,
     * so products of types "1" and "2" give both rows a title, price and duration. With a single
     * product, the per-item prices, struck price and exercise extras are hidden, and only the row
     * that matches the product type is shown. For a non-"1" product, the exercise texts go into
     * the textbook content views.
     */
    private void setBookInfo(){

        if(buyBookBean.getProductList().size()>1){
            for(int i = 0;i<buyBookBean.getProductList().size();i++){
                if(buyBookBean.getProductList().get(i).getProductType().equals("1")){
                    bookName.setText(buyBookBean.getProductList().get(i).getProductTitle());
                    wysBookPrice.setText("¥"+buyBookBean.getProductList().get(i).getProductPrice());
                    tvbookContent.setText("教材6大功能");
                    bookEffectiveTime.setText("教材"+buyBookBean.getEffectiveTime()+"个月");
                }else{
                    bookExercise.setText(buyBookBean.getProductList().get(i).getProductTitle());
                    bookExercisePrice.setText("¥"+buyBookBean.getProductList().get(i).getProductPrice());

                    // Strike-through marks prePrice as the old price beside the current exercise
                    // price.
                    bookPreExercisePrice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
                    bookPreExercisePrice.setText("原价：¥"+prePrice);

                    tvExerciseContent.setText("配套练习4大功能");
                    exerciseEffectiveTime.setText("配套练习"+buyBookBean.getEffectiveTime()+"个月");
                }
            }
        }else{
            wysBookPrice.setVisibility(View.GONE);
            bookExercisePrice.setVisibility(View.GONE);
            bookPreExercisePrice.setVisibility(View.GONE);
            tvExerciseContent.setVisibility(View.GONE);
            exerciseEffectiveTime.setVisibility(View.GONE);
            if(buyBookBean.getProductList().get(0).getProductType().equals("1")){
                rlBook.setVisibility(View.VISIBLE);
                rlExercise.setVisibility(View.GONE);
                bookName.setText(buyBookBean.getProductList().get(0).getProductTitle());
                tvbookContent.setText("教材6大功能");
                bookEffectiveTime.setText("教材"+buyBookBean.getEffectiveTime()+"个月");
            }else{
                rlBook.setVisibility(View.GONE);
                rlExercise.setVisibility(View.VISIBLE);
                bookExercise.setText(buyBookBean.getProductList().get(0).getProductTitle());
                tvbookContent.setText("配套练习4大功能");
                bookEffectiveTime.setText("配套练习"+buyBookBean.getEffectiveTime()+"个月");
            }

        }


        // The total at the top is the bundle's Android price, set in both layouts and independent
        // of the per-product prices.
        bookPrice.setText("¥"+buyBookBean.getAndroidPrice());
        ImageLoader2.load(this,bookImage,buyBookBean.getImage());

    }

    /**
     * Required by IPayView; this screen shows no book list, so nothing is done here.
     */
    @Override
    public void setBookListData(List<WYSBook> books) {

    }

    @Override
    public void onClick(View v) {
        // The first four cases only change the payment choice; only btn_pay starts a payment.
        switch (v.getId()) {
            case R.id.pay_btn_ali:
                getRadioButton(R.id.rb_zfb).setChecked(true);
                getRadioButton(R.id.rb_wx).setChecked(false);
                break;

            case R.id.pay_btn_wx:
                getRadioButton(R.id.rb_wx).setChecked(true);
                getRadioButton(R.id.rb_zfb).setChecked(false);
                break;

            case R.id.rb_zfb:
                getRadioButton(R.id.rb_wx).setChecked(false);
                break;

            case R.id.rb_wx:
                getRadioButton(R.id.rb_zfb).setChecked(false);
                break;

            case R.id.btn_pay:
                // WeChat is tested first, so if both buttons were checked WeChat would be used;
                // with neither checked, a toast asks the user to choose.
                if (getRadioButton(R.id.rb_wx).isChecked()) {
                    // Without the WeChat app installed, no order is requested from the server.
                    if (!App.wxApi.isWXAppInstalled()) {
                        ToastUtils.showToast(this, R.string.not_install_weixin);
                    } else {
                        mPresenter.bookPayByWX(UserSession.getUserId(), buyBookBean.getId());
                    }
                } else if (getRadioButton(R.id.rb_zfb).isChecked()) {

                    mPresenter.bookPayByAli(UserSession.getUserId(), buyBookBean.getId());

                } else {
                    ToastUtils.showToast(this, "请选择支付方式");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Skips unregistering if initData never assigned the receiver.
        if (mWeiXinBroadcastReceiver != null) {
            unregisterReceiver(mWeiXinBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void openWXPay(BookWXPayItem item) {
        // Copies the server-issued order fields one to one into a WeChat PayReq, including the
        // signature that the server computed over them.
        PayReq request = new PayReq();
        request.appId = item.getAppid();
        request.partnerId = item.getPartnerid();
        request.prepayId = item.getPrepayid();
        request.packageValue = item.getmPackage();
        request.nonceStr = item.getNoncestr();
        request.timeStamp = item.getTimestamp();
        request.sign = item.getSign();
        // Stored before sending so the result broadcast can report this order.
        mBookWXPayItem = item;
        iwxapi.sendReq(request);
    }

    @Override
    public void openAliPay(BookPayItem item) {
        // payV2 blocks, so it runs off the main thread; a new task is made each time because an
        // AsyncTask can execute only once.
        AliPayTask task = new AliPayTask(this);
        task.execute(item);
    }

    @Override
    public void onPaySuccess() {
        finish();
        showToast("购买成功，请重新打开相应课本");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("www.buyBookSuccess.com"));
    }

    /**
     * Entry point for other screens; the extras are written under the same keys that initData
     * reads back.
     */
    public static void launch(Context context, BuyBookBean bean,float prePrice){
        Intent mIntent = new Intent(context, WYSPayActivity.class);
        mIntent.putExtra("booklistData", bean);
        mIntent.putExtra("prePrice", prePrice);
        context.startActivity(mIntent);
    }

    /**
     * Runs the blocking Alipay call on a worker thread, then maps the returned status to a toast
     * on the main thread.
     */
    private class AliPayTask extends AsyncTask<BookPayItem, Integer, Map<String, String>> {

        private Activity mContext;
        private BookPayItem bookPayItem;

        public AliPayTask(Activity context) {
            this.mContext = context;
        }

        @Override
        protected Map<String, String> doInBackground(BookPayItem... params) {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(mContext);
            // Kept for onPostExecute, which receives only the result map but needs the item for
            // purchase tracking.
            bookPayItem = params[0];
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(params[0].getOrderSignInfo(), true);

            return result;
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            // Any exception while handling the result, including one thrown during tracking, is
            // logged and shown as a long toast.
            try {
                if (result != null) {
                    String resultStatus = result.get("resultStatus");
                    // Only "9000" leads to tracking and onPaySuccess; the next three statuses only
                    // show a toast, and any other status shows nothing, so the screen stays open
                    // for another try.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(mContext, "支付成功");
                        AnalyticsHolder.AnalyticsTracker.getInstance().trackPurchase(WYSPayActivity.this, UserSession.getUserId(),
                                bookPayItem.getId(), bookPayItem.getBody(), String.valueOf(bookPayItem.getTotalFee()));
                        onPaySuccess();
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        ToastUtils.showToast(mContext, "系统异常");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.showToast(mContext, "支付取消");
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        ToastUtils.showToast(mContext, "网络连接出错");
                    }
                } else {
                    Log.e("PAY_Ali", "异常：获取支付结果为空");
                    ToastUtils.showLongToast(mContext, "异常：获取支付结果为空");
                }
            } catch (Exception e) {
                Log.e("PAY_Ali", "异常：" + e.getMessage());
                ToastUtils.showLongToast(mContext, "异常：" + e.getMessage());
            }


            super.onPostExecute(result);
        }
    }
}
