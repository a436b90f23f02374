/*
 * Plays a registered file through AudioPlayer on Robolectric's ShadowMediaPlayer and records every
 * AudioPlayerListener callback as a string, so each test can compare the whole event order. setUp
 * registers the path with a 1000 ms duration and no preparation delay. The tests then advance the
 * main looper in virtual time with idle(ms) to move playback forward.
 */
package com.evrovo.wys.framework.utils.audio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The audio player that click-read, dictation, dubbing, the sentence of the day and the word look-up share.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private final List<String> events = new ArrayList<>();

    private final AudioPlayerListener listener = new AudioPlayerListener() {
        public void onPrepared(Object... args) { events.add("prepared"); }
        // Arguments given through setArgs come back as onStart's first argument, so setArgs(3)
        // logs "start 3"; without setArgs a plain "start" is logged.
        public void onStart(Object... args) { events.add(args.length > 0 ? "start " + args[0] : "start"); }
        public void onResume(Object... args) { events.add("resume"); }
        public void onPause(Object... args) { events.add("pause"); }
        public void onStop(Object... args) { events.add("stop"); }
        public void onCompletion(Object... args) { events.add("completion"); }
        public void onError(int what, int extra, Object... args) { events.add("error"); }
    };

    @Before
    public void setUp() {
        // Only this path gets media info, and the missing-file test relies on its own path having
        // none.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsPausesResumesAndEnds() {
        AudioPlayer player = new AudioPlayer(RuntimeEnvironment.getApplication(), listener);
        player.setPath("/sdcard/a.mp3");
        player.setArgs(3);
        player.play();
        idle(10);
        assertTrue(player.isPlaying());
        assertEquals(1000, player.getDuration());
        idle(300);
        player.pause();
        assertFalse(player.isPlaying());
        player.play();
        idle(1000);
        assertEquals("[prepared, start 3, pause, resume, start 3, stop, completion]", events.toString());
        assertFalse(player.isPlaying());
    }

    @Test
    public void aRangeStopsAtItsEnd() {
        AudioPlayer player = new AudioPlayer(RuntimeEnvironment.getApplication(), listener);
        player.setDataSource("/sdcard/a.mp3");
        player.playRange(200, 500);
        idle(250);
        assertTrue(player.isPlaying());
        idle(200);
        assertFalse(player.isPlaying());
        assertEquals("[prepared, start, stop, completion]", events.toString());
    }

    @Test
    public void aFileThatCannotBeOpenedReportsAnError() {
        AudioPlayer player = new AudioPlayer(RuntimeEnvironment.getApplication(), listener);
        // Opening an unregistered path yields only an error event: no prepared, start or
        // completion, and nothing playing.
        player.setUrl("/sdcard/missing.mp3");
        player.play();
        idle(10);
        assertEquals("[error]", events.toString());
        assertFalse(player.isPlaying());
    }
}
