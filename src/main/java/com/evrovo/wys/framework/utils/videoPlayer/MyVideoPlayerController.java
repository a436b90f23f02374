/*
 * TxVideoPlayerController subclass that changes only the back action: when the player is not full
 * screen and a ControllerListener is set, the listener receives it; otherwise the inherited onBack
 * runs.
 */
package com.evrovo.wys.framework.utils.videoPlayer;

import android.content.Context;

/**
 * 单独播放一个视频的控制器：不在全屏时，返回键交给页面（ControllerListener.onBack）
 */
public class MyVideoPlayerController extends TxVideoPlayerController {

    private ControllerListener listener;

    public MyVideoPlayerController(Context context) {
        super(context);
    }

    public void setOnVideoPlayerControllerListener(ControllerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBack() {
        if (videoPlayer.isFullScreen() || listener == null) {
            super.onBack();
        } else {
            listener.onBack();
        }
    }

    public interface ControllerListener {
        void onBack();
    }
}
