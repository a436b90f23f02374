/*
 * Overlays playback controls on a MyVideoPlayer and mirrors its state. setVideoPlayer must be
 * called before clicks or seeks do anything, and state and mode changes arrive through
 * onPlayStateChanged and onPlayModeChanged. Clicks on the center start, play/pause, full-screen
 * and back views become calls on the player, and releasing the seek bar seeks to a percentage of
 * the duration. While playing, a self-reposting runnable reads position and duration once a second
 * to refresh the bar and time labels. The idle, paused, completed and error states, and detaching
 * from the window, cancel that runnable.
 */
package com.evrovo.wys.framework.utils.videoPlayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrovo.wys.R;

import java.util.Locale;

/**
 * 盖在 MyVideoPlayer 上的控制器：封面和中间的播放键，上面标题和返回，下面播放/暂停、进度、时长和全屏。
 * 播放时每秒刷新一次进度。
 */
public class TxVideoPlayerController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    protected MyVideoPlayer videoPlayer;
    private final ImageView imageView;
    private final ImageView centerStart;
    private final TextView titleView;
    private final ImageView restartPause;
    private final TextView positionView;
    private final TextView durationView;
    private final SeekBar seekBar;
    private final TextView fullScreenView;
    private final TextView tipView;

    /**
     * After each update it reposts itself 1000 ms later, so it keeps running until removeCallbacks
     * is called. Callers remove it before posting it so that only one chain runs at a time.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, 1000);
        }
    };

    public TxVideoPlayerController(Context context) {
        super(context);
        // Inflates with attachToRoot true, so the layout's views become children of this
        // FrameLayout and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.video_player_controller, this, true);
        imageView = (ImageView) findViewById(R.id.controller_image);
        centerStart = (ImageView) findViewById(R.id.controller_center_start);
        titleView = (TextView) findViewById(R.id.controller_title);
        restartPause = (ImageView) findViewById(R.id.controller_restart_pause);
        positionView = (TextView) findViewById(R.id.controller_position);
        durationView = (TextView) findViewById(R.id.controller_duration);
        seekBar = (SeekBar) findViewById(R.id.controller_seek);
        fullScreenView = (TextView) findViewById(R.id.controller_full_screen);
        tipView = (TextView) findViewById(R.id.controller_tip);
        centerStart.setOnClickListener(this);
        restartPause.setOnClickListener(this);
        fullScreenView.setOnClickListener(this);
        findViewById(R.id.controller_back).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Until this is called, onClick and onStopTrackingTouch return without effect, while
     * updateProgress needs the player to be set.
     */
    void setVideoPlayer(MyVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 封面图片的网址
     */
    public void setImage(String url) {
        Glide.with(getContext()).load(url).into(imageView);
    }

    /**
     * 封面图片资源，0 为没有封面
     */
    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * 换视频时回到初始的样子
     */
    void reset() {
        // Cancels the progress loop first, so a pending tick cannot overwrite the zeroed bar and
        // time labels.
        removeCallbacks(progressUpdater);
        imageView.setVisibility(VISIBLE);
        centerStart.setVisibility(VISIBLE);
        tipView.setVisibility(GONE);
        restartPause.setImageResource(R.drawable.icon_play3);
        seekBar.setProgress(0);
        positionView.setText(formatTime(0));
        durationView.setText(formatTime(0));
    }

    /**
     * Maps each player state onto the visible widgets. A state that isn't listed leaves the views
     * unchanged.
     */
    void onPlayStateChanged(int state) {
        switch (state) {
            case MyVideoPlayer.STATE_IDLE:
                reset();
                break;
            case MyVideoPlayer.STATE_PREPARING:
                centerStart.setVisibility(GONE);
                tipView.setVisibility(VISIBLE);
                tipView.setText(R.string.video_preparing);
                break;
            case MyVideoPlayer.STATE_PLAYING:
            case MyVideoPlayer.STATE_BUFFERING_PLAYING:
                imageView.setVisibility(GONE);
                // The buffering text is set in both cases, but the tip is shown only while
                // buffering.
                tipView.setVisibility(state == MyVideoPlayer.STATE_PLAYING ? GONE : VISIBLE);
                tipView.setText(R.string.video_buffering);
                restartPause.setImageResource(R.drawable.icon_pause3);
                // Removing before posting keeps a repeated PLAYING or BUFFERING_PLAYING notice
                // from starting a second once-a-second chain.
                removeCallbacks(progressUpdater);
                post(progressUpdater);
                break;
            case MyVideoPlayer.STATE_PAUSED:
            case MyVideoPlayer.STATE_BUFFERING_PAUSED:
                restartPause.setImageResource(R.drawable.icon_play3);
                removeCallbacks(progressUpdater);
                break;
            // Shows the cover and the center start again so playback can be restarted. The bar and
            // times keep their last values.
            case MyVideoPlayer.STATE_COMPLETED:
                removeCallbacks(progressUpdater);
                imageView.setVisibility(VISIBLE);
                centerStart.setVisibility(VISIBLE);
                restartPause.setImageResource(R.drawable.icon_play3);
                break;
            // Shows the error tip and the center start. The cover's visibility is left as it was.
            case MyVideoPlayer.STATE_ERROR:
                removeCallbacks(progressUpdater);
                tipView.setVisibility(VISIBLE);
                tipView.setText(R.string.video_error);
                centerStart.setVisibility(VISIBLE);
                break;
        }
    }

    void onPlayModeChanged(boolean fullScreen) {
        fullScreenView.setText(fullScreen ? R.string.video_exit_full_screen : R.string.video_full_screen);
    }

    private void updateProgress() {
        long position = videoPlayer.getCurrentPosition();
        long duration = videoPlayer.getDuration();
        // Gives a 0 to 100 percentage. For example, position 30000 and duration 120000 give
        // 100*30000/120000 = 25. The multiplication is done in long before the division, and a
        // duration of 0 gives 0 instead of dividing by zero.
        seekBar.setProgress(duration == 0 ? 0 : (int) (100 * position / duration));
        positionView.setText(formatTime(position));
        durationView.setText(formatTime(duration));
    }

    /**
     * Formats milliseconds as minutes:seconds with two-digit padding. For example, 125000 ms is
     * 125 s, which gives "02:05". Minutes are not folded into hours, so 3725000 ms gives "62:05".
     */
    private static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 返回键：全屏时退出全屏
     */
    protected void onBack() {
        // When the player is not in full screen, the back view does nothing here.
        if (videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen();
        }
    }

    @Override
    public void onClick(View v) {
        if (videoPlayer == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.controller_center_start:
                videoPlayer.start();
                break;
            case R.id.controller_restart_pause:
                // canPause decides the toggle: if the player reports that it can pause, it pauses;
                // otherwise start is called.
                if (videoPlayer.canPause()) {
                    videoPlayer.pause();
                } else {
                    videoPlayer.start();
                }
                break;
            case R.id.controller_full_screen:
                if (videoPlayer.isFullScreen()) {
                    videoPlayer.exitFullScreen();
                } else {
                    videoPlayer.enterFullScreen();
                }
                break;
            case R.id.controller_back:
                onBack();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (videoPlayer != null) {
            // Seeks only when the finger lifts, not on every progress change. For example,
            // duration 120000 and progress 25 seek to 120000*25/100 = 30000 ms.
            videoPlayer.seekTo(videoPlayer.getDuration() * seekBar.getProgress() / 100);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting updater so that it doesn't keep firing after the view leaves
        // the window.
        removeCallbacks(progressUpdater);
    }
}
