/*
 * Shares an app download page to WeChat friends or the WeChat timeline and to QQ or Qzone, and
 * awards share points through PointPresenter when a share succeeds. QQ results come back through
 * onActivityResult, which hands them to the Tencent SDK together with a ShareListener. WeChat
 * results arrive instead as the broadcast "com.evrovo.wys.after_weixin_SHARE_finish", caught by a
 * receiver that is registered in initView and unregistered in onDestroy. Both success paths call
 * loadRulePoint(PointRuleEnum.eShareApp).
 */
package com.evrovo.wys.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.evrovo.wys.App;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.point.model.PointPresenter;
import com.evrovo.wys.point.model.PointRuleEnum;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ShareActivity extends BaseActivity<PointPresenter>{

    public static Intent newIntent(Context context){
        Intent intent = new Intent(context, ShareActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initView() {
        setToolBarTitle("分享中心");

        // The presenter is created here, before the receiver is registered, because both the
        // receiver and ShareListener call it.
        mPresenter = new PointPresenter(UserSession.getUserId(), this);

        $(R.id.weichat_friend).setOnClickListener(this);
        $(R.id.weichat_timeline).setOnClickListener(this);
        $(R.id.qq).setOnClickListener(this);
        $(R.id.qzone).setOnClickListener(this);

        IntentFilter intentFilter = new IntentFilter("com.evrovo.wys.after_weixin_SHARE_finish");
        shareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if("com.evrovo.wys.after_weixin_SHARE_finish".equals(intent.getAction())){
                    // A missing weixin_code defaults to 1, so only an explicit 0 awards points,
                    // and every other code is ignored.
                    int errorNo=intent.getIntExtra("weixin_code",1);
                    switch (errorNo){

                        case 0:
                            mPresenter.loadRulePoint(PointRuleEnum.eShareApp);
                            break;
                    }
                }
            }
        };
        // On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from within the app reach it. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(shareReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(shareReceiver,intentFilter);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.weichat_friend:
                shareToWeixin(0);
                break;
            case R.id.weichat_timeline:
                shareToWeixin(1);
                break;
            case R.id.qq:
                shareToQq(false);
                break;
            case R.id.qzone:
                shareToQq(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ or Qzone result is passed to the Tencent SDK, which reports the outcome to a new
        // ShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, new ShareListener());
    }

    @Override
    protected void onDestroy() {
        // The receiver is assigned only in initView, so it is checked for null before it is
        // unregistered.
        if(shareReceiver!=null){
            unregisterReceiver(shareReceiver);
        }
        super.onDestroy();
    }

    private BroadcastReceiver shareReceiver;

    /**
     * Callbacks for QQ and Qzone shares. Each outcome shows a toast, and only onComplete awards
     * share points.
     */
    private class ShareListener implements IUiListener {
        @Override
        public void onCancel() {
            ToastUtils.showToast(ShareActivity.this, "分享取消");
        }
        @Override
        public void onComplete(Object response) {
            mPresenter.loadRulePoint(PointRuleEnum.eShareApp);
            ToastUtils.showToast(ShareActivity.this, "分享成功");
        }

        @Override
        public void onError(UiError arg0) {
            ToastUtils.showToast(ShareActivity.this, "分享出错");
        }
    }

    private void shareToQq(boolean isQzone) {
        // The share is abandoned with the "not installed" toast when the session is valid but no
        // open id is present.
        if (App.tencent.isSessionValid() && App.tencent.getOpenId() == null) {
            ToastUtils.showToast(this, R.string.not_install_qq);
            return;
        }
        final Bundle params = new Bundle();
        // Both targets use req_type 1 with the same title, summary and target URL. QQ takes a
        // single imageUrl string plus appName, while Qzone takes imageUrl as a list of strings.
        if (!isQzone) {//分享到QQ
            params.putInt("req_type", 1);
            params.putString("title", getResources().getString(R.string.share_title));
            params.putString("summary",getResources().getString(R.string.share_desc));
            params.putString("targetUrl", "http://a.app.qq.com/o/simple.jsp?pkgname=com.evrovo.wys");//APP下载地址
            params.putString("imageUrl", "http://assets.example/app_download/icon_90.png");//APP图标地址
            params.putString("appName",getResources().getString(R.string.default_version_text));
            App.tencent.shareToQQ(this, params, new ShareListener());
        } else {//分享到QQ空间
            params.putInt("req_type", 1);
            params.putString("title",  getResources().getString(R.string.share_title));
            params.putString("summary", getResources().getString(R.string.share_desc));
            params.putString("targetUrl", "http://a.app.qq.com/o/simple.jsp?pkgname=com.evrovo.wys");
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add("http://assets.example/app_download/icon_90.png");//APP图标地址
            params.putStringArrayList("imageUrl", imageUrls);
            App.tencent.shareToQzone(this, params, new ShareListener());
        }
    }

    /**
     * 微信分享
     *
     * @param flag（0:分享到微信好友，1：分享到微信朋友圈）
     */
    private void shareToWeixin(int flag) {
        if (!App.wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(this, R.string.not_install_weixin);
        }else{
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.evrovo.wys";

            WXMediaMessage msg = new WXMediaMessage(webpage);

            msg.title=getResources().getString(R.string.share_title);
            msg.description = getResources().getString(R.string.share_desc);

            // The icon is decoded and scaled to 120x120. The original bitmap is recycled right
            // after scaling, and bitmapToBytes recycles the scaled one once it has been compressed
            // into thumbData.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share);

            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
            thumb.recycle();
            msg.thumbData = bitmapToBytes(thumbBmp, true);

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransactionId("webpage");
            req.message = msg;
            // A flag of 0 sends the page to a chat session, and any other value sends it to the
            // timeline.
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession: SendMessageToWX.Req.WXSceneTimeline;
            // 发送请求
            App.wxApi.sendReq(req);
        }
    }

    private String buildTransactionId(final String type) {
        // The id is the type prefix followed by the current milliseconds, so "webpage" at 12345 ms
        // gives "webpage12345". A null type yields just the milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 in memory. When needRecycle is true the bitmap
     * is recycled after compression, so callers must not use it afterwards, and a failure to close
     * the stream is only printed.
     */
    private byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
