/*
 * Plays one local file or URL at a time through a lazily created MediaPlayer, tracking its life
 * cycle in boolean flags rather than querying the player. play either starts a prepared player or
 * sets playWhenReady and starts asynchronous preparation; onPrepared then applies any pending seek
 * and starts playback. While playing, a main-thread Runnable reports progress every interval and
 * ends a range once the position reaches rangeEnd. finish rewinds to 0 and reports stop and
 * completion. Each event is delivered to the listener under every alias it defines.
 */
package com.evrovo.wys.framework.utils.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.evrovo.wys.book.grounding.AudioCompleteListener;

/**
 * 音频播放：封装 MediaPlayer，播放本地文件或网址，回调 AudioPlayerListener / AudioCompleteListener。
 * play 前未准备好时先异步准备，准备好后再播放；播放中按间隔回调进度。
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Chosen by the exoPlayer flag of the constructor and returned by getPlayerType.
     */
    public enum PlayerType {eAndroidPlayer, eExoPlayer}

    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayerType playerType;
    private AudioPlayerListener listener;
    private AudioCompleteListener completeListener;
    private MediaPlayer player;
    /**
     * An empty path makes play and prepare do nothing.
     */
    private String path = "";
    private Object[] args = new Object[0];
    /**
     * started stays true while paused so that the next begin reports a resume; playWhenReady asks
     * onPrepared to start playback once preparation ends.
     */
    private boolean prepared, preparing, playing, started, playWhenReady;
    /**
     * seekOnPrepared holds a seek requested before preparation, and only values above 0 are
     * applied; a rangeEnd of 0 means play to the end.
     */
    private int seekOnPrepared, rangeEnd, interval = 200;
    private float speed = 1.0f;

    public AudioPlayer(Context context, AudioPlayerListener listener) {
        this(context, false, listener);
    }

    /**
     * exoPlayer 为 true 时播放器类型为 eExoPlayer（调速用）
     */
    public AudioPlayer(Context context, boolean exoPlayer, AudioPlayerListener listener) {
        this.listener = listener;
        this.playerType = exoPlayer ? PlayerType.eExoPlayer : PlayerType.eAndroidPlayer;
    }

    public AudioPlayer(Context context, AudioCompleteListener completeListener) {
        this(context, false, (AudioPlayerListener) null);
        this.completeListener = completeListener;
    }

    /**
     * 设置文件与参数，prepareNow 为 true 时立即开始准备（之后可取得时长），play 时才播放
     */
    public AudioPlayer(Context context, String path, AudioPlayerListener listener, boolean prepareNow, Object[] args) {
        this(context, false, listener);
        setArgs(args);
        setDataSource(path);
        if (prepareNow) {
            prepare();
        }
    }

    public PlayerType getPlayerType() {
        return playerType;
    }

    public void setDataSource(String path) {
        stopProgress();
        if (player != null) {
            // reset returns the player to its idle state so prepare can give it a new data source;
            // all flags are cleared, including a pending play.
            player.reset();
        }
        prepared = preparing = playing = started = playWhenReady = false;
        seekOnPrepared = rangeEnd = 0;
        this.path = path == null ? "" : path;
    }

    public void setPath(String path) {
        setDataSource(path);
    }

    public void setAudioPath(String path) {
        setDataSource(path);
    }

    public void setUrl(String url) {
        setDataSource(url);
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return path;
    }

    public void setArgs(Object... args) {
        this.args = args == null ? new Object[0] : args;
    }

    public void setParams(Object... args) {
        setArgs(args);
    }

    public void setUserParams(Object... args) {
        setArgs(args);
    }

    public Object[] getArgs() {
        return args;
    }

    /**
     * 进度回调间隔，毫秒
     */
    public void setUpdateInterval(int millis) {
        interval = millis;
    }

    public void setProgressInterval(int millis) {
        setUpdateInterval(millis);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // While paused or stopped the new speed is only stored, and begin applies it the next time
        // playback starts.
        if (playing) {
            applySpeed();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        // Before preparation the player may not exist, so 0 is returned.
        return prepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void play() {
        if (playing || path.isEmpty()) {
            return;
        }
        // If preparation is already running, prepare returns early but playWhenReady is still set,
        // so onPrepared starts playback.
        if (prepared) {
            begin();
        } else {
            playWhenReady = true;
            prepare();
        }
    }

    public void start() {
        play();
    }

    public void resume() {
        play();
    }

    /**
     * 播放 begin 到 end 毫秒的区段，end 为 0 时播到结尾
     */
    public void playRange(int begin, int end) {
        rangeEnd = end;
        if (prepared) {
            // Clearing playing and the progress task makes the following play call run begin even
            // when the track was already playing, so the new range gets its own start callbacks
            // and progress loop. Example: playRange(3000, 5000) seeks to 3 s, and finish fires
            // once a poll sees 5000 ms or more.
            player.seekTo(begin);
            stopProgress();
            playing = false;
        } else {
            seekOnPrepared = begin;
        }
        play();
    }

    public void seekTo(int millis) {
        if (prepared) {
            player.seekTo(millis);
            // Rewinding a paused or stopped player to 0 clears started, so the next play is
            // reported as a fresh start, not a resume.
            if (millis == 0 && !playing) {
                started = false;
            }
        } else {
            seekOnPrepared = millis;
        }
    }

    public void pause() {
        if (!playing) {
            // Cancels a pending auto-start, so a preparation already under way does not begin
            // playback.
            playWhenReady = false;
            return;
        }
        player.pause();
        playing = false;
        stopProgress();
        if (listener != null) {
            listener.onPause(args);
            listener.onPaused(args);
            listener.onPlayPause(args);
            listener.onPlayStateChange(STATE_PAUSED, speed, args);
        }
    }

    public void stop() {
        // Captured before the flags are cleared, so stop callbacks fire only if the track was
        // playing or paused mid-way. prepared stays true, so the next play starts at once from 0.
        boolean wasActive = playing || started;
        playWhenReady = false;
        if (playing) {
            player.pause();
        }
        if (prepared) {
            player.seekTo(0);
        }
        playing = started = false;
        stopProgress();
        if (wasActive) {
            notifyStop();
        }
    }

    public void release() {
        stopProgress();
        if (player != null) {
            // After release the next prepare creates a new player; the path is kept, so play still
            // works.
            player.release();
            player = null;
        }
        prepared = preparing = playing = started = playWhenReady = false;
    }

    private void prepare() {
        if (prepared || preparing || path.isEmpty()) {
            return;
        }
        if (listener != null) {
            // These callbacks come before the data source is set, so they run even when setup then
            // fails.
            listener.onPrepare(args);
            listener.onLoading(args);
        }
        try {
            if (player == null) {
                player = new MediaPlayer();
            }
            // Listeners are set on every prepare because the same player object is reused after
            // reset.
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setDataSource(path);
            // preparing is raised before prepareAsync, so a second play or prepare during
            // preparation does not prepare again.
            preparing = true;
            player.prepareAsync();
        } catch (Exception e) {
            // A failing setDataSource or prepareAsync is routed to onError with what and extra of
            // -1, which resets the player and reports the error.
            onError(player, -1, -1);
        }
    }

    private void begin() {
        // Read before started is set, so resume callbacks fire only when playback had already
        // started before.
        boolean resumed = started;
        player.start();
        playing = started = true;
        applySpeed();
        if (listener != null) {
            if (resumed) {
                listener.onResume(args);
                listener.onResumed(args);
            }
            listener.onStart(args);
            listener.onStarted(args);
            listener.onPlay(args);
            listener.onPlayStart(args);
            listener.onPlayStateChange(STATE_PLAYING, speed, args);
        }
        // The first progress report runs right away, then repeats.
        handler.post(progressTask);
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // PlaybackParams exist from API 23; on older systems the speed setting is ignored,
                // and a failure to apply it is only logged.
                player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopProgress() {
        handler.removeCallbacks(progressTask);
    }

    private void notifyStop() {
        if (listener != null) {
            listener.onStop(args);
            listener.onStopped(args);
            listener.onPlayPause(args);
            listener.onPlayStateChange(STATE_STOPPED, speed, args);
        }
    }

    /**
     * 播完（或播完区段）：回到开头，回调停止与完成
     */
    private void finish() {
        stopProgress();
        if (playing) {
            player.pause();
        }
        // Rewinding and clearing rangeEnd means the next play runs the whole track from the start;
        // stop callbacks come before completion callbacks.
        player.seekTo(0);
        playing = started = false;
        rangeEnd = 0;
        notifyStop();
        if (listener != null) {
            listener.onCompletion(args);
            listener.onCompleted(args);
        }
        if (completeListener != null) {
            completeListener.onComplete(args);
        }
    }

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            // The range end is checked before reporting, so no progress is reported at or past
            // rangeEnd.
            int position = player.getCurrentPosition();
            int duration = player.getDuration();
            if (rangeEnd > 0 && position >= rangeEnd) {
                finish();
                return;
            }
            if (listener != null) {
                listener.onProgress(position, duration, args);
                listener.onPlayProgress(position, duration, args);
                listener.onTimeUpdate(position, duration, args);
                // The ratio overload gets position / duration, e.g. 1500 of 6000 ms gives 0.25, or
                // 0 when the duration is not positive.
                listener.onProgress(position, duration > 0 ? (double) position / duration : 0, args);
            }
            // While a range plays, polling happens at least every 50 ms so it ends close to
            // rangeEnd; with the default 200 ms interval, a range end may still be passed by up to
            // about 50 ms.
            handler.postDelayed(this, rangeEnd > 0 ? Math.min(interval, 50) : interval);
        }
    };

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        prepared = true;
        if (listener != null) {
            listener.onPrepared(args);
            listener.onPlayPrepared(args);
        }
        // Only positive pending seeks are applied, since a newly prepared player starts at 0
        // anyway.
        if (seekOnPrepared > 0) {
            player.seekTo(seekOnPrepared);
            seekOnPrepared = 0;
        }
        if (playWhenReady) {
            playWhenReady = false;
            begin();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // finish uses the player, so it runs only once preparation has succeeded.
        if (prepared) {
            finish();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopProgress();
        if (player != null) {
            player.reset();
        }
        prepared = preparing = playing = started = playWhenReady = false;
        if (listener != null) {
            listener.onError(what, extra, args);
            listener.onError(args);
            listener.onPlayError(args);
        }
        // Returning true tells MediaPlayer the error is handled, so it does not also call
        // onCompletion; the path is kept, so a later play prepares again.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            // MediaPlayer reports 0..100, and dividing by 100.0 gives the 0..1 ratio, e.g. 40
            // becomes 0.4.
            listener.onBuffering((int) getCurrentPosition(), percent / 100.0, args);
            listener.onBuffering(args);
        }
    }
}
