package com.evrovo.wys.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evrovo.wys.App;
import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseDialogFragment;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 分享对话框：分享网页（shareType 1）或视频（shareType 0）到微信好友、朋友圈、QQ 和 QQ 空间。
 * 分享的结果交给 listener。
 */
public class ShareDialog extends BaseDialogFragment {
    /**
     * The receiver in onStart listens for this action string only, so the sender of the WeChat
     * result must broadcast exactly this action.
     */
    private static final String WEIXIN_SHARE_FINISH = "com.evrovo.wys.after_weixin_SHARE_finish";
    /**
     * Used only for QQ and Qzone when imageUrl is empty; WeChat falls back to the bundled
     * icon_share drawable instead.
     */
    private static final String DEFAULT_IMAGE = "http://res.example/image/logo.png";

    private String title = "";
    private String summary = "";
    private String shareUrl = "";
    private String imageUrl = "";
    /**
     * 1 shares a webpage and 0 a video; sendToWeChat treats any value other than 0 as a webpage.
     */
    private int shareType = 1;
    /**
     * Set on the instance, not in the arguments. A dialog the system recreates from its arguments
     * therefore has a null listener, and the null checks below then report nothing.
     */
    protected IUiListener listener;
    /**
     * Created and registered once in onStart, unregistered in DetoryViewAndThing.
     */
    private BroadcastReceiver shareReceiver;

    public static ShareDialog newInstance(String title, String summary, String shareUrl, String imageUrl, int shareType) {
        ShareDialog dialog = new ShareDialog();
        // The values go into the arguments so they survive the fragment being recreated.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("summary", summary);
        args.putString("shareUrl", shareUrl);
        args.putString("imageUrl", imageUrl);
        args.putInt("shareType", shareType);
        dialog.setArguments(args);
        return dialog;
    }

    public static ShareDialog newInstance(String title, String summary, String shareUrl, String imageUrl, IUiListener listener) {
        // This overload always shares a webpage.
        ShareDialog dialog = newInstance(title, summary, shareUrl, imageUrl, 1);
        dialog.listener = listener;
        return dialog;
    }

    public static ShareDialog newInstanceWithListener(String title, String summary, String shareUrl, String imageUrl, IUiListener listener) {
        return newInstance(title, summary, shareUrl, imageUrl, listener);
    }

    /**
     * 创建并显示
     */
    public static ShareDialog showShareDialog(Activity activity, String title, String summary, String shareUrl, String imageUrl, int shareType, IUiListener listener) {
        ShareDialog dialog = newInstance(title, summary, shareUrl, imageUrl, shareType);
        dialog.listener = listener;
        dialog.showDialog(activity, dialog);
        return dialog;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_share;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            summary = args.getString("summary");
            shareUrl = args.getString("shareUrl");
            imageUrl = args.getString("imageUrl");
            // A missing shareType falls back to 1, a webpage.
            shareType = args.getInt("shareType", 1);
            if (!TextUtils.isEmpty(shareUrl) && !shareUrl.startsWith("http://") && !shareUrl.startsWith("https://")) {
                shareUrl = "http://" + shareUrl;
            }
        }
        $(R.id.share_btn_cancel).setOnClickListener(this);
        $(R.id.weichat_friend).setOnClickListener(this);
        $(R.id.weichat_timeline).setOnClickListener(this);
        $(R.id.qq).setOnClickListener(this);
        $(R.id.qzone).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the dialog starts again. The null check keeps a single receiver
        // registered, so the one unregister in DetoryViewAndThing matches it.
        if (shareReceiver == null) {
            // 微信的分享结果由 WXEntryActivity 广播回来
            shareReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing extra gives 1, which matches neither ERR_OK nor ERR_USER_CANCEL.
                    // That value and any other error code report nothing to the listener.
                    int code = intent.getIntExtra("weixin_code", 1);
                    if (listener == null) {
                        return;
                    }
                    if (code == BaseResp.ErrCode.ERR_OK) {
                        listener.onComplete(null);
                    } else if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        listener.onCancel();
                    }
                }
            };
            // Context.RECEIVER_NOT_EXPORTED exists only from API 33; with it, broadcasts from
            // other apps do not reach this receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                getActivity().registerReceiver(shareReceiver, new IntentFilter(WEIXIN_SHARE_FINISH), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(shareReceiver, new IntentFilter(WEIXIN_SHARE_FINISH));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn_cancel:
                closeDialog();
                break;
            case R.id.qq:
                shareToQq(false);
                break;
            case R.id.qzone:
                shareToQq(true);
                break;
            case R.id.weichat_friend:
                shareToWeChat(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.weichat_timeline:
                shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
                break;
        }
    }

    private void shareToQq(boolean isQZone) {
        String image = TextUtils.isEmpty(imageUrl) ? DEFAULT_IMAGE : imageUrl;
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", shareUrl);
        // Qzone takes the image as a list under imageUrl, while QQ takes one string plus the app
        // name.
        if (isQZone) {
            ArrayList<String> images = new ArrayList<>();
            images.add(image);
            params.putStringArrayList("imageUrl", images);
            // A new QqShareListener is made per share, and onActivityResult makes another for the
            // result, so no state is kept between them.
            App.tencent.shareToQzone(getActivity(), params, new QqShareListener());
        } else {
            params.putString("imageUrl", image);
            params.putString("appName", getString(R.string.app_name));
            App.tencent.shareToQQ(getActivity(), params, new QqShareListener());
        }
    }

    private void shareToWeChat(final int scene) {
        // Shows a toast and sends nothing when WeChat is not installed.
        if (!App.wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(mActivity, getString(R.string.not_install_weixin));
        } else if (TextUtils.isEmpty(imageUrl)) {
            sendToWeChat(scene, BitmapFactory.decodeResource(getResources(), R.drawable.icon_share));
        } else {
            // Glide loads the image at 120×120 and calls sendToWeChat later: with the image on
            // success, or with icon_share on failure. Sending is asynchronous here but immediate
            // on the branch above.
            Glide.with(mActivity).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>(120, 120) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    sendToWeChat(scene, resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    sendToWeChat(scene, BitmapFactory.decodeResource(getResources(), R.drawable.icon_share));
                }
            });
        }
    }

    private void sendToWeChat(int scene, Bitmap thumbnail) {
        WXMediaMessage message;
        if (shareType == 0) {//视频分享
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = shareUrl;
            message = new WXMediaMessage(video);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            message = new WXMediaMessage(webpage);
        }
        message.title = title;
        message.description = summary;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Whatever the source size, the thumbnail is rescaled to 120×120 and stored as JPEG at
        // quality 100; the WeChat SDK limits the size of thumbData.
        Bitmap.createScaledBitmap(thumbnail, 120, 120, true).compress(Bitmap.CompressFormat.JPEG, 100, out);
        message.thumbData = out.toByteArray();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each transaction string distinct between sends; the webpage prefix
        // is used for video shares too.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        App.wxApi.sendReq(req);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ SDK hands its result to the given listener, which toasts and forwards it.
        Tencent.onActivityResultData(requestCode, resultCode, data, new QqShareListener());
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
        // Null when onStart never ran, in which case there is nothing to unregister.
        if (shareReceiver != null) {
            getActivity().unregisterReceiver(shareReceiver);
        }
    }

    /**
     * Shows a toast for each QQ or Qzone outcome, then passes the same outcome to listener when
     * one is set.
     */
    private class QqShareListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            ToastUtils.showToast(mActivity, "分享成功");
            if (listener != null) {
                listener.onComplete(response);
            }
        }

        @Override
        public void onError(UiError e) {
            ToastUtils.showToast(mActivity, "分享出错");
            if (listener != null) {
                listener.onError(e);
            }
        }

        @Override
        public void onCancel() {
            ToastUtils.showToast(mActivity, "分享取消");
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
