/*
 * Lets the user buy one book with Alipay or WeChat Pay and closes with a success result once
 * payment is confirmed. initView reads the BookInfoItem from the "item" extra, shows it, and
 * registers a receiver for the WeChat completion broadcast, which onDestroy unregisters. Radio and
 * row clicks pick a method, and the pay button sends the user id and book id to the server for a
 * signed order. Alipay runs payV2 on a worker thread and posts its result to payHandler. WeChat
 * hands a PayReq to the WeChat app and waits for the broadcast, and a server reply of
 * "have_buy_books" is treated as success.
 */
package com.evrovo.wys.book.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.evrovo.wys.App;
import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.dubbing.model.DubbingDownloadModel;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.pay.BookPayItem;
import com.evrovo.wys.pay.BookWXPayItem;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookPayActivity extends BaseActivity {

    private ImageView bookImage;
    private TextView titleView;
    private TextView priceView;
    private RadioButton alipayRadio;
    private RadioButton wxRadio;
    private LinearLayout alipayButton;
    private LinearLayout wxButton;
    private Button payButton;

    private BookInfoItem bookItem;
    /**
     * Used only to turn the WeChat order response into a BookWXPayItem through parsePayItem.
     */
    private DubbingDownloadModel wxPayParser;
    /**
     * Sends the PayReq, while the install check in startWxPay goes through App.wxApi instead.
     */
    private IWXAPI wxApi;
    private BroadcastReceiver payFinishReceiver;

    //支付结果处理
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 1 carries the map returned by payV2; only resultStatus "9000" closes the
                // page, the other three listed codes just show a toast, and any unlisted code does
                // nothing.
                case 1: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    String resultStatus = payResult.get("resultStatus");
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(BookPayActivity.this,"支付成功");
                        finishWithSuccess();
                    } else {
                        if (TextUtils.equals(resultStatus, "4000")) {
                            ToastUtils.showToast(BookPayActivity.this,"系统异常");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtils.showToast(BookPayActivity.this,"支付取消");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            ToastUtils.showToast(BookPayActivity.this,"网络连接出错");
                        }
                    }
                    break;
                }
                // what 2 is sent when the server reports the book as already bought, and it closes
                // the page exactly as a payment does.
                case 2: {
                    finishWithSuccess();
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_pay;
    }

    @Override
    protected void initView() {
        // The caller must put a serializable BookInfoItem under "item"; without it getName fails
        // here.
        bookItem = (BookInfoItem) getIntent().getSerializableExtra("item");
        setToolBarTitle(bookItem.getName());

        //绑定控件
        bookImage = (ImageView) findViewById(R.id.pay_book_image);
        titleView = (TextView) findViewById(R.id.pay_title);
        priceView = (TextView) findViewById(R.id.pay_price);

        alipayRadio = (RadioButton) findViewById(R.id.rb_zfb);
        wxRadio = (RadioButton) findViewById(R.id.rb_wx);
        // Radios and their surrounding rows all route to onClick, which keeps at most one method
        // checked.
        alipayRadio.setOnClickListener(this);
        wxRadio.setOnClickListener(this);

        alipayButton = (LinearLayout) findViewById(R.id.pay_btn_ali);
        wxButton = (LinearLayout) findViewById(R.id.pay_btn_wx);
        alipayButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);

        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);


        //设置控件的数据
        ImageLoader2.load(bookImage, bookItem.getImage());
        titleView.setText(bookItem.getName());
        priceView.setText("¥"+bookItem.getPayMoney());


        //初始化支付对象
        wxPayParser = new DubbingDownloadModel(this);

        //初始化微信支付的接口
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        //微信支付完成的广播
        IntentFilter intentFilter = new IntentFilter("com.evrovo.wys.after_weixin_pay_finish");
        // Any broadcast with this action closes the page as a success; the action check inside
        // repeats what the filter already guarantees.
        payFinishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.evrovo.wys.after_weixin_pay_finish".equals(action)) {
                    finishWithSuccess();
                }
            }
        };
        // Stays registered for the life of the activity and is removed in onDestroy.
        registerReceiver(payFinishReceiver,intentFilter);
    }

    @Override
    protected void initData() {

    }


    //点击事件判断
    @Override
    public void onClick(View v) {
        // A row click checks its own radio and clears the other, while a radio click only clears
        // the other because the tap has already checked it.
        switch (v.getId()) {
            case R.id.pay_btn_ali: {
                alipayRadio.setChecked(true);
                wxRadio.setChecked(false);
                break;
            }
            case R.id.rb_zfb: {
                wxRadio.setChecked(false);
                break;
            }
            case R.id.pay_btn_wx: {
                wxRadio.setChecked(true);
                alipayRadio.setChecked(false);
                break;
            }
            case R.id.rb_wx: {
                alipayRadio.setChecked(false);
                break;
            }
            case R.id.btn_pay: {
                // WeChat is tested first, so it wins if both ended up checked; with neither
                // checked only a toast appears.
                if (wxRadio.isChecked()) {
                    startWxPay();
                } else if (alipayRadio.isChecked()) {
                    startAliPay();
                } else {
                    ToastUtils.showToast(this,"请选择支付方式");
                }
                break;
            }
        }
    }


    //支付宝支付
    private void startAliPay() {
        // The spinner is dismissed again in every callback and in the JSONException branch, so
        // each exit path closes it.
        LoadingHelper.show(this);
        try {

            // The body is a JSON object such as {"puserId": <user id>, "bookId": <book id>}.
            JSONObject obj = new JSONObject();
            obj.put("puserId",UserSession.getUserId());
            obj.put("bookId",bookItem.getId());

            ApiClient.getInstance().getApiService().addAlipayCurrency(obj.toString()).enqueue(new HttpCallback<JSONObject>() {
                @Override
                public void onMySuccess(BaseCallModel bm) {
                    LoadingHelper.dismiss();
                    // If parsing yields null, nothing more happens after the spinner is dismissed.
                    final BookPayItem payItem = JSON.parseObject(bm.obj.toString(), BookPayItem.class);
                    if (payItem != null) {
                        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and
                        // hands its result map back through payHandler as what 1.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(BookPayActivity.this);
                                Map<String, String> result = alipay.payV2(payItem.getOrderSignInfo(), true);
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }

                @Override
                public void onMyFailure(BaseCallModel bm) {
                    LoadingHelper.dismiss();
                    // "have_buy_books" marks a book the user already owns; it goes through
                    // payHandler as what 2 so the page finishes as if paid.
                    if (bm.msg.toString().equals("have_buy_books")) {
                        Message msg = new Message();
                        msg.what = 2;
                        payHandler.sendMessage(msg);
                    } else {
                        ToastUtils.showToast(BookPayActivity.this, bm.msg);
                    }
                }

                @Override
                public void onMyError(String error) {
                    LoadingHelper.dismiss();
                    ToastUtils.showToast(BookPayActivity.this, error);
                }
            });

        } catch (JSONException e) {
            LoadingHelper.dismiss();
            ToastUtils.showToast(this, e.getMessage());
        }
    }


    //微信支付
    private void startWxPay() {
        // Checked before any server call, so no WeChat order is created when the app is missing.
        if (!App.wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(this, R.string.not_install_weixin);
            return;
        }

        LoadingHelper.show(this);
        try {

            JSONObject obj = new JSONObject();
            obj.put("puserId",UserSession.getUserId());
            obj.put("bookId",bookItem.getId());

            ApiClient.getInstance().getApiService().addWxpayCurrency(obj.toString()).enqueue(new HttpCallback<JSONObject>() {
                @Override
                public void onMySuccess(BaseCallModel bm) {
                    LoadingHelper.dismiss();
                    try {
                        // Each field of the server's signed prepay data is copied into the PayReq
                        // unchanged; the outcome arrives later through payFinishReceiver, not
                        // here.
                        BookWXPayItem payItem = wxPayParser.parsePayItem(bm.obj.toString());
                        PayReq req = new PayReq();
                        req.appId = payItem.getAppid();
                        req.partnerId = payItem.getPartnerid();
                        req.prepayId = payItem.getPrepayid();
                        req.packageValue = payItem.getmPackage();
                        req.nonceStr = payItem.getNoncestr();
                        req.timeStamp = payItem.getTimestamp();
                        req.sign = payItem.getSign();
                        wxApi.sendReq(req);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(BookPayActivity.this, e.getMessage());
                    }
                }
                @Override
                public void onMyFailure(BaseCallModel bm) {
                    LoadingHelper.dismiss();
                    if (bm.msg.toString().equals("have_buy_books")) {
                        Message msg = new Message();
                        msg.what = 2;
                        payHandler.sendMessage(msg);
                    } else {
                        ToastUtils.showToast(BookPayActivity.this, bm.msg.toString());
                    }
                }

                @Override
                public void onMyError(String error) {
                    LoadingHelper.dismiss();
                    ToastUtils.showToast(BookPayActivity.this, error);
                }
            });
        } catch (JSONException e) {
            LoadingHelper.dismiss();
            ToastUtils.showToast(this, e.getMessage());
        }
    }


    //支付成功的回调
    private void finishWithSuccess() {
        // The caller sees result code 2001 and the launching intent with extra "success" set to
        // true.
        setResult(2001, getIntent().putExtra("success",true));
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a null receiver before unregistering.
        if (payFinishReceiver != null) {
            unregisterReceiver(payFinishReceiver);
        }
    }
}
