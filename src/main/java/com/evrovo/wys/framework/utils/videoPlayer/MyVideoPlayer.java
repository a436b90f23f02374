/*
 * A FrameLayout that drives one MediaPlayer at a time and renders it into a TextureView. The
 * TextureView and the attached controller sit in an inner black container, which is what moves
 * into the Activity's content view for full screen. setUp stores the address and headers, start
 * opens the player on demand, and the MediaPlayer callbacks move the state forward. Every state
 * change goes through setState, which tells the controller and then the listener. The
 * SurfaceTexture is kept across detach so video survives the full-screen move, and only release
 * frees it.
 */
package com.evrovo.wys.framework.utils.videoPlayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * 视频播放器：用系统的 MediaPlayer 播放，画面在 TextureView 上，控制器（TxVideoPlayerController）盖在上面。
 * 状态：-1 出错，0 空闲，1 准备中，2 准备好，3 播放中，4 暂停，5 缓冲中（播放），6 缓冲中（暂停），7 播放完成。
 * 全屏时把画面和控制器移到页面的 content 里并横屏。
 */
public class MyVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * The numeric order matters: checks of currentState >= STATE_PREPARED treat 2 through 7 as
     * having a prepared player, so any new state must keep that ordering.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    /**
     * 系统 MediaPlayer，只有这一种
     */
    public static final int TYPE_NATIVE = 222;

    private int playerType = TYPE_NATIVE;
    /**
     * Assigned only in setState, so the controller and listener see every change.
     */
    private int currentState = STATE_IDLE;
    private boolean fullScreen = false;

    /**
     * Holds the TextureView at index 0 and the controller above it; this is the view moved in and
     * out of full screen.
     */
    private final FrameLayout container;
    private TextureView textureView;
    /**
     * surfaceTexture and surface outlive TextureView detaches and are freed only in release.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private TxVideoPlayerController controller;
    private PlayerStateListener listener;

    private String url;
    private Map<String, String> headers;
    private String coverUrl;
    /**
     * Milliseconds, saved while the player is not yet prepared; 0 means no pending seek.
     */
    private long pendingSeek = 0;

    public MyVideoPlayer(Context context) {
        this(context, null);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        container.setBackgroundColor(0xff000000);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setVideoPlayerListener(PlayerStateListener listener) {
        this.listener = listener;
    }

    public void setUp(String url, Map<String, String> headers) {
        setUp(url, headers, null);
    }

    /**
     * 换一个视频：正在播放的先释放，回到空闲
     */
    public void setUp(String url, Map<String, String> headers, String coverUrl) {
        // The TextureView and surface are kept, so the next open reuses them.
        releasePlayer();
        this.url = url;
        this.headers = headers;
        this.coverUrl = coverUrl;
        setState(STATE_IDLE);
    }

    /**
     * The cover is applied only if setUp ran with a coverUrl before this call.
     */
    public void setController(TxVideoPlayerController controller) {
        if (this.controller != null) {
            container.removeView(this.controller);
        }
        this.controller = controller;
        controller.reset();
        controller.setVideoPlayer(this);
        if (coverUrl != null) {
            controller.setImage(coverUrl);
        }
        // The TextureView is inserted at index 0, so the controller added here draws on top of the
        // video.
        container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 空闲时开始播放，暂停时继续，播放完时从头再播
     */
    public void start() {
        // PREPARING, PREPARED, PLAYING and BUFFERING_PLAYING need nothing and fall through; ERROR
        // reopens from scratch like IDLE.
        switch (currentState) {
            case STATE_IDLE:
            case STATE_ERROR:
                openMediaPlayer();
                break;
            case STATE_PAUSED:
                mediaPlayer.start();
                setState(STATE_PLAYING);
                break;
            case STATE_BUFFERING_PAUSED:
                mediaPlayer.start();
                setState(STATE_BUFFERING_PLAYING);
                break;
            case STATE_COMPLETED:
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                setState(STATE_PLAYING);
                break;
        }
    }

    private void openMediaPlayer() {
        // With no url the call does nothing and the state stays unchanged.
        if (url == null) {
            return;
        }
        // Guarantees a single MediaPlayer and abandons audio focus before it is requested again.
        releasePlayer();
        ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE))
                .requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Created once and kept until release; index 0 keeps it under the controller.
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            container.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // If the surface is not ready yet, onSurfaceTextureAvailable attaches it once it is.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url), headers);
            // prepareAsync returns at once and onPrepared continues; a setDataSource failure moves
            // to ERROR, from which start tries again.
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            setState(STATE_ERROR);
        }
    }

    public void pause() {
        // Other states are ignored; a pause during PREPARING does not stop onPrepared from
        // starting playback.
        if (currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (currentState == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    /**
     * 还没准备好时记下位置，准备好后再跳过去
     */
    public void seekTo(long position) {
        // In COMPLETED the seek goes straight to the player, but a later start still seeks to 0
        // first.
        if (mediaPlayer != null && currentState >= STATE_PREPARED) {
            mediaPlayer.seekTo((int) position);
        } else {
            pendingSeek = position;
        }
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isBuffering() {
        return currentState == STATE_BUFFERING_PLAYING || currentState == STATE_BUFFERING_PAUSED;
    }

    public boolean canPause() {
        return currentState == STATE_PLAYING || currentState == STATE_BUFFERING_PLAYING;
    }

    public long getCurrentPosition() {
        // Both getters return 0 until the player is prepared.
        return mediaPlayer != null && currentState >= STATE_PREPARED ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null && currentState >= STATE_PREPARED ? mediaPlayer.getDuration() : 0;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * 画面移到页面 content 里，铺满并横屏
     */
    public void enterFullScreen() {
        Activity activity = getActivity();
        // Does nothing when already full screen or when no Activity is found in the context chain.
        if (fullScreen || activity == null) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Detaching fires onSurfaceTextureDestroyed, which keeps the texture; reattaching fires
        // onSurfaceTextureAvailable, which puts the saved texture back so playback continues.
        removeView(container);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullScreen = true;
        if (controller != null) {
            controller.onPlayModeChanged(true);
        }
    }

    public void exitFullScreen() {
        Activity activity = getActivity();
        if (!fullScreen || activity == null) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(container);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullScreen = false;
        if (controller != null) {
            controller.onPlayModeChanged(false);
        }
    }

    /**
     * 释放播放器，退出全屏，回到空闲
     */
    public void release() {
        // Exits full screen first so the container is back inside this view before teardown.
        exitFullScreen();
        releasePlayer();
        // The view is removed while surfaceTexture is still set, so onSurfaceTextureDestroyed
        // returns false and the TextureView leaves the texture for the lines below to release.
        if (textureView != null) {
            container.removeView(textureView);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        setState(STATE_IDLE);
    }

    /**
     * Audio focus is abandoned only when a player existed.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        }
    }

    /**
     * Unwraps ContextWrapper layers, such as a theme wrapper, until an Activity is found; returns
     * null if none.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void setState(int state) {
        currentState = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
        if (listener != null) {
            listener.onPlayerStateChanged(state);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The first availability creates the Surface; later ones come from a reattached
        // TextureView, which is given the saved texture instead of its new one.
        if (surfaceTexture == null) {
            surfaceTexture = texture;
            surface = new Surface(texture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        } else {
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // 保留画面，全屏切换时 TextureView 重新挂上后接着用
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // PREPARED is reported briefly before PLAYING, so the controller sees both.
        setState(STATE_PREPARED);
        mp.start();
        // The pending seek is applied after start and then cleared.
        if (pendingSeek != 0) {
            mp.seekTo((int) pendingSeek);
            pendingSeek = 0;
        }
        setState(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        setState(STATE_ERROR);
        if (listener != null) {
            listener.onPlayerError(mp, what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start from PAUSED gives BUFFERING_PAUSED, from any other state
        // BUFFERING_PLAYING; buffering end maps back. Example: pausing during buffering goes
        // BUFFERING_PLAYING, then BUFFERING_PAUSED, and ends at PAUSED.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(currentState == STATE_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setState(currentState == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
        }
        if (listener != null) {
            listener.onPlayerInfo(mp, what);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (listener != null) {
            listener.onVideoSizeChanged(mp, width, height);
        }
    }

    /**
     * 播放器的监听，只需实现用到的方法
     */
    public interface PlayerStateListener {
        /**
         * Called for every state change, after the controller; the only method without a default.
         */
        void onPlayerStateChanged(int playerState);

        default void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        }

        default void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        }

        default void onPlayerError(MediaPlayer mediaPlayer, int what, int extra) {
        }

        default void onPlayerInfo(MediaPlayer mediaPlayer, int what) {
        }
    }
}
