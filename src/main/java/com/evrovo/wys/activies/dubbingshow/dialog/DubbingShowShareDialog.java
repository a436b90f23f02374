/*
 * Shares a contest entry to QQ friends, Qzone, or a WeChat chat or timeline. show puts the texts
 * and URLs in the arguments and the IUiListener on the instance. initViewsAndEvents reads them
 * back, adds a scheme to bare share URLs and fills the preview. QQ results arrive through
 * QqShareListener, including via onActivityResult. WeChat results arrive as a broadcast that
 * onStart registers and DetoryViewAndThing unregisters. Both paths forward to listener, and a
 * successful WeChat share closes the dialog at the next onStart. The WeChat message is built on
 * the first send and reused by later taps.
 */
package com.evrovo.wys.activies.dubbingshow.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.wys.App;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseDialogFragment;
import com.evrovo.wys.framework.utils.CommonUtils;
import com.evrovo.wys.framework.utils.image.ImageLoadingListener;
import com.evrovo.wys.framework.utils.image.ImageLoader;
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

public class DubbingShowShareDialog extends BaseDialogFragment {
    /**
     * These defaults apply only when there are no arguments. A Bundle without a key returns null
     * and replaces them.
     */
    private String title = "";
    private String summary = "快来给我点赞！";
    private String shareUrl = "";
    private String imageUrl = "";
    private String takepartId;//参赛id
    private TextView takepartIdText;
    private ImageView dubbingImage,photoImage;
    /**
     * A 120x120 bitmap. Once it is set, shareToWeChat skips loading an image.
     */
    private Bitmap thumbnail;
    /**
     * Set by the broadcast receiver on ERR_OK and checked in onStart.
     */
    private boolean shared = false;
    /**
     * 0 sends a WeChat video object and any other value sends a webpage. show never puts
     * "shareType", so dialogs built through it read the default of 1.
     */
    private int shareType = 1;
    public IUiListener listener;
    private BroadcastReceiver shareReceiver;
    /**
     * Created on the first WeChat send. Its title, description, URL and thumbnail bytes are fixed
     * from then on.
     */
    private WXMediaMessage mediaMessage;

    public static DubbingShowShareDialog show(Activity activity, String takepartId, String title, String summary, String shareUrl, String imageUrl, IUiListener listener) {
        DubbingShowShareDialog dialog = new DubbingShowShareDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putString("takepartId", takepartId);
        args.putString("title", title);
        args.putString("summary", summary);
        args.putString("shareUrl", shareUrl);
        args.putString("imageUrl", imageUrl);
        dialog.setArguments(args);
        dialog.showDialog(activity, dialog);
        // The instance is returned so the caller can keep a reference to it.
        return dialog;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dubbing_show_dialog_share;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        if (getDialog().getWindow() != null)
            getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            summary = args.getString("summary");
            shareUrl = args.getString("shareUrl");
            imageUrl = args.getString("imageUrl");
            takepartId = args.getString("takepartId");
            if (!TextUtils.isEmpty(shareUrl)) {
                if (!shareUrl.startsWith("http://") && !shareUrl.startsWith("https://"))
                    shareUrl = "http://" + shareUrl;
            }
            shareType = args.getInt("shareType", 1);
        }
        $(R.id.share_btn_cancel).setOnClickListener(this);
        $(R.id.weichat_friend).setOnClickListener(this);
        $(R.id.weichat_timeline).setOnClickListener(this);
        $(R.id.qq).setOnClickListener(this);
        $(R.id.qzone).setOnClickListener(this);

        dubbingImage = (ImageView) $(R.id.iv_dubbing);
        // The image width comes from the screen width via getScaledSize with 375 and 222. The
        // height is then derived from that width with 222 and 267.
        int width = CommonUtils.getScaledSize(CommonUtils.getScreenWidth(mActivity),375.0,222.0);
        dubbingImage.getLayoutParams().width = width;
        dubbingImage.getLayoutParams().height = CommonUtils.getScaledSize(width,222.0,267.0);
        ImageLoader.displayImage(mActivity, dubbingImage,imageUrl);
        photoImage = (ImageView) $(R.id.iv_photo);
        // This needs UserSession.getUser() to be non-null when the dialog opens.
        ImageLoader.displayAvatar(mActivity,photoImage,UserSession.getUser().getPhoto());
        takepartIdText = (TextView) $(R.id.tv_user_takepart_id);
        takepartIdText.setText("我的参赛号："+takepartId);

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
    public void onStart() {
        super.onStart();
        // The receiver is created and registered at most once per instance, even though onStart
        // runs again each time the dialog returns to the foreground.
        if (shareReceiver == null) {
            IntentFilter filter = new IntentFilter("com.evrovo.wys.after_weixin_SHARE_finish");
            shareReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.evrovo.wys.after_weixin_SHARE_finish".equals(intent.getAction())) {
                        // A missing extra reads as 1. Codes other than ERR_OK and ERR_USER_CANCEL
                        // trigger no callback.
                        int resultCode = intent.getIntExtra("weixin_code", 1);
                        switch (resultCode) {
                            case BaseResp.ErrCode.ERR_OK:
                                if (listener != null) {
                                    listener.onComplete(null);
                                }
                                shared = true;
                                break;
                            case BaseResp.ErrCode.ERR_USER_CANCEL:
                                if (listener != null) {
                                    listener.onCancel();
                                }
                                break;
                        }
                    }
                }
            };
            // From API 33, the receiver is registered with RECEIVER_NOT_EXPORTED so other apps'
            // broadcasts do not reach it. Earlier versions register without the flag.
            if (Build.VERSION.SDK_INT >= 33) {
                getActivity().registerReceiver(shareReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(shareReceiver, filter);
            }
        }
        // Runs when the user comes back from WeChat after a successful share, closing the dialog
        // then.
        if (shared)
            closeDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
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
            default:
                break;
        }
    }

    @Override
    protected void DetoryViewAndThing() {
        if (shareReceiver != null) {
            // Only unregisters if onStart registered a receiver.
            getActivity().unregisterReceiver(shareReceiver);
        }
    }

    // 分享到QQ好友或QQ空间
    private void shareToQq(boolean isQZone) {
        // The not-installed toast appears only when the session is valid and the openId is null.
        // In every other case the share proceeds.
        if (App.tencent.isSessionValid()
                && App.tencent.getOpenId() == null) {
            CommonUtils.showToast(getActivity(), R.string.not_install_qq);
            return;
        }
        final Bundle params = new Bundle();
        // Both branches use req_type 1 and fall back to a fixed logo address when imageUrl is
        // empty.
        if (!isQZone) {
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", shareUrl);
            params.putString("imageUrl", TextUtils.isEmpty(imageUrl) ? "http://res.example/image/logo.png"
                    : imageUrl);
            params.putString("appName",
                    getResources().getString(R.string.app_name));
            App.tencent.shareToQQ(DubbingShowShareDialog.this.getActivity(), params, new QqShareListener());
        } else {
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", shareUrl);
            String imagePath = TextUtils.isEmpty(imageUrl) ? "http://res.example/image/logo.png" : imageUrl;
            params.putString("imageUrl", imagePath);
            ArrayList<String> imagePathList = new ArrayList<>();
            imagePathList.add(TextUtils.isEmpty(imageUrl) ? "http://res.example/image/logo.png" : imageUrl);
            // Bundle keys are unique, so this list replaces the string just stored under
            // "imageUrl". Qzone therefore receives a one-element list.
            params.putStringArrayList("imageUrl", imagePathList);
            App.tencent.shareToQzone(DubbingShowShareDialog.this.getActivity(), params, new QqShareListener());
        }
    }

    // 分享到微信
    public void shareToWeChat(final int scene) {
        // The checks run in order: not installed shows a toast, a cached thumbnail sends at once,
        // a non-empty imageUrl loads asynchronously before sending, and otherwise the bundled
        // icon_share is scaled and used.
        if (!App.wxApi.isWXAppInstalled()) {
            CommonUtils.showToast(getActivity(), R.string.not_install_weixin);
        } else if (thumbnail != null) {
            shareWebpage(scene);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, String s1) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                    // If loading fails or yields null, nothing is sent and the user gets no
                    // message.
                    if (loadedImage != null) {
                        // The scaled 120x120 copy with filtering becomes the cached thumbnail for
                        // later taps.
                        thumbnail = Bitmap.createScaledBitmap(loadedImage, 120, 120, true);
                        if (loadedImage.isRecycled() && (loadedImage.getHeight() != 120 || loadedImage.getWidth() != 120)) {
                            loadedImage.recycle();
                        }
                        shareWebpage(scene);
                    }
                }
            });
        } else {
            thumbnail = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_share), 120, 120, true);
            shareWebpage(scene);
        }
    }

    private void shareWebpage(int scene) {
        // A shareType of 0 routes to the video message instead of a webpage.
        if(shareType == 0){//视频分享
            shareVideo(scene);
        }else {
            WXWebpageObject webpage = new WXWebpageObject();
            // The webpage object is built on every call but used only when mediaMessage is still
            // null, so later taps resend the first URL.
            webpage.webpageUrl = shareUrl;
            if(mediaMessage == null) {
                mediaMessage = new WXMediaMessage(webpage);
                mediaMessage.title = title;
                mediaMessage.description = summary;
                mediaMessage.thumbData = toThumbBytes(thumbnail, true);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransaction("webpage");
            req.message = mediaMessage;
            // 0 is kept and any other scene becomes 1, matching WXSceneSession and
            // WXSceneTimeline.
            req.scene = scene == 0 ? 0 : 1;
            App.wxApi.sendReq(req);
        }
    }

    private void shareVideo(int scene){
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = shareUrl;
        if(mediaMessage == null) {
            mediaMessage = new WXMediaMessage(video);
            mediaMessage.title = title;
            mediaMessage.description = summary;
            mediaMessage.thumbData = toThumbBytes(thumbnail, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("webpage");
        req.message = mediaMessage;
        req.scene = scene == 0 ? 0 : 1;
        App.wxApi.sendReq(req);
    }


    /**
     * Builds the type plus the current millisecond time: "webpage" at 1234 ms gives "webpage1234",
     * and a null type gives just the digits.
     */
    private String createTransaction(String mdiaType) {
        if (mdiaType == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return mdiaType + System.currentTimeMillis();
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100. With recycle true, the bitmap is recycled
     * after compressing, so callers must not draw or compress it again.
     */
    private byte[] toThumbBytes(Bitmap bmp, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (recycle) {
            bmp.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ and Qzone results returned to this fragment are handed to a new QqShareListener, so
        // they reach the outer listener too.
        IUiListener qzoneShare = new QqShareListener();
        Tencent.onActivityResultData(requestCode, resultCode, data, qzoneShare);
    }


    /**
     * Shows a tip for each outcome and forwards it to the outer listener. Only onComplete closes
     * the dialog, and it does so before forwarding.
     */
    private class QqShareListener implements IUiListener {
        @Override
        public void onCancel() {
            CommonUtils.showTip(getActivity(), "分享取消");
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        public void onComplete(Object response) {
            CommonUtils.showTip(getActivity(), "分享成功");
            DubbingShowShareDialog.this.closeDialog();
            if (listener != null) {
                listener.onComplete(response);
            }
        }

        @Override
        public void onError(UiError e) {
            // Logs the error code, message and detail under the QQShare tag.
            Log.e("QQShare", e.errorCode + "-" + e.errorMessage
                    + ";" + e.errorDetail);
            CommonUtils.showTip(getActivity(), "分享出错");
            if (listener != null) {
                listener.onError(e);
            }
        }
    }


}
