/*
 * Called when playback ends, with the player's extra arguments.
 */
package com.evrovo.wys.book.grounding;

/**
 * 音频播放完成的回调，参数为播放器设置的附加参数
 */
public interface AudioCompleteListener {

    void onComplete(Object... args);

}
