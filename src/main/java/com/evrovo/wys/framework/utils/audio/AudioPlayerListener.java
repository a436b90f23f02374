/*
 * Abstract base whose methods are all empty, so a subclass overrides only the events it needs.
 * AudioPlayer calls every alias of an event in turn, so overriding two aliases of the same event
 * handles it twice.
 */
package com.evrovo.wys.framework.utils.audio;

/**
 * AudioPlayer 的回调，按需重写。args 为播放器的附加参数（setArgs）。
 * 同一事件有几种名字，播放器都会调用：
 * 准备 onPrepare/onLoading，准备好 onPrepared/onPlayPrepared，
 * 开始 onStart/onStarted/onPlay/onPlayStart（继续播放时另有 onResume/onResumed），
 * 暂停 onPause/onPaused，停止 onStop/onStopped（播完或播完区段也会调用，随后 onCompletion/onCompleted），
 * onPlayPause 在暂停、停止、播完时调用；进度为当前毫秒、总毫秒与比例（0..1）。
 */
public abstract class AudioPlayerListener {

    public void onPrepare(Object... args) {
    }

    public void onLoading(Object... args) {
    }

    public void onPrepared(Object... args) {
    }

    public void onPlayPrepared(Object... args) {
    }

    public void onStart(Object... args) {
    }

    public void onStarted(Object... args) {
    }

    public void onPlay(Object... args) {
    }

    public void onPlayStart(Object... args) {
    }

    public void onResume(Object... args) {
    }

    public void onResumed(Object... args) {
    }

    public void onPause(Object... args) {
    }

    public void onPaused(Object... args) {
    }

    public void onPlayPause(Object... args) {
    }

    public void onStop(Object... args) {
    }

    public void onStopped(Object... args) {
    }

    public void onCompletion(Object... args) {
    }

    public void onCompleted(Object... args) {
    }

    /**
     * state 为 AudioPlayer.STATE_*
     */
    public void onPlayStateChange(int state, double speed, Object... args) {
    }

    /**
     * The overload taking an int duration and the one taking a double ratio are separate methods,
     * so a subclass must match the parameter types of the one it wants called.
     */
    public void onProgress(int position, int duration, Object... args) {
    }

    public void onPlayProgress(int position, int duration, Object... args) {
    }

    public void onTimeUpdate(int position, int duration, Object... args) {
    }

    /**
     * percent 为 0..1 的比例
     */
    public void onProgress(int position, double percent, Object... args) {
    }

    /**
     * percent here is the buffered share of the stream as 0..1, and position is the playback
     * position in milliseconds.
     */
    public void onBuffering(int position, double percent, Object... args) {
    }

    public void onBuffering(Object... args) {
    }

    /**
     * what and extra are -1 when the data source could not be set or preparation could not start.
     */
    public void onError(int what, int extra, Object... args) {
    }

    public void onError(Object... args) {
    }

    public void onPlayError(Object... args) {
    }
}
