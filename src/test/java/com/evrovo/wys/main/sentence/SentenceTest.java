/*
 * Exercises the monthly sentence list and a sentence's page with the rule's server, a bound
 * download service and Robolectric's audio shadows. The list test hosts the fragment in a bare
 * activity, opens a sentence and changes the month through the date dialog. The page tests
 * register MediaPlayer durations for the downloaded and recorded files before the activity exists,
 * then feed the recorder a synthetic tone or nothing. A last test drives the presenter directly to
 * check that paging ends.
 */
package com.evrovo.wys.main.sentence;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.framework.utils.DownloadServiceHost;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.main.sentence.model.SentenceItem;
import com.evrovo.wys.main.sentence.model.SentencePresenter;
import com.evrovo.wys.main.sentence.model.SentenceView;
import com.evrovo.wys.point.model.PointRuleEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static com.evrovo.wys.main.MainActivityTest.idleRequests;
import static com.evrovo.wys.news.NewsTest.texts;
import static com.evrovo.wys.news.NewsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sentences of a month, and a sentence's page: listen, read it aloud, get scored, play the recording back.
 */
@RunWith(RobolectricTestRunner.class)
public class SentenceTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        // The API client is pointed at the rule's server and the download service is bound before
        // any screen is built, since the first audio tap downloads the sentence file through it.
        ApiClient.init();
        DownloadServiceHost.bind();
    }

    @After
    public void tearDown() {
        // The shadow's audio source is static, so it is cleared after each test; otherwise the
        // tone or the silent source would feed the next test's recording.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void theMonthsSentencesOpenTheirPageAndAnotherMonthCanBePicked() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SentenceFragment()).commitNow();
        View root = activity.getWindow().getDecorView();
        // The fragment loads the month's sentences in the background, so the test polls until a
        // known sentence is drawn.
        waitFor(() -> texts(root).contains("How are you today?"));
        Calendar now = Calendar.getInstance();
        TextView date = activity.findViewById(R.id.sentence_date);
        // Calendar.MONTH is zero-based, so the label adds one: for MONTH 9 the label ends in 10月.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", date.getText().toString());
        assertTrue(texts(root).contains("35人已读"));

        ((View) withText(root, "Practice makes perfect.").getParent()).performClick();
        // The row's parent handles the click and passes the item as a parcelable extra named item;
        // the id s1 shows the tapped row's item was the one sent.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SentenceActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("s1", ((SentenceItem) page.getParcelableExtra("item")).getId());

        activity.findViewById(R.id.sentence_date_box).performClick();
        // Idling lets the dialog opened by the click show, so ShadowDialog can return it.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker year = (NumberPicker) dialog.findViewById(R.id.date_year);
        NumberPicker month = (NumberPicker) dialog.findViewById(R.id.date_month);
        // The month picker holds zero-based values and its maximum is the current month, so no
        // later month of this year can be picked.
        assertEquals(now.get(Calendar.MONTH), month.getValue());
        assertEquals(now.get(Calendar.MONTH), month.getMaxValue());
        year.setValue(1);
        // NumberPicker.setValue does not notify the change listener, so the test calls it by hand
        // with old 0 and new 1 and the dialog reacts to the year change; the later check shows
        // that value 1 is the previous year.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, 0, 1);
        // Value 4 is the fifth month, so after saving, the label reads the previous year followed
        // by 5月.
        month.setValue(4);
        dialog.findViewById(R.id.date_save).performClick();
        assertEquals((now.get(Calendar.YEAR) - 1) + "年5月", date.getText().toString());
        idleRequests();
    }

    /**
     * A sentence built by hand with id s1, the id both file paths in the audio test are keyed by.
     */
    private static SentenceItem sentence() {
        SentenceItem item = new SentenceItem();
        item.setId("s1");
        item.setPublishDate("2024-10-08");
        item.setContent("Practice makes perfect.");
        item.setTranslate("熟能生巧。");
        item.setFilePath("http://res.appserver.example/files/sentence/s1.wav");
        return item;
    }

    /**
     * Returns the resource id the image's drawable was created from, so the play and pause states
     * can be told apart by icon.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** 1.2 s of a loud tone (the time three words take), then silence. */
    private static void readAloud() {
        // sent counts bytes handed out across all reads and is held in an array so the anonymous
        // class can change it. The tone stops after 38400 bytes, which is 19200 16-bit samples,
        // whatever the read sizes are.
        final int[] sent = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Writes two bytes per sample and leaves a trailing odd byte untouched, yet still
                // reports the whole size as read.
                for (int i = 0; i + 1 < size; i += 2, sent[0] += 2) {
                    // sent[0] / 2 is the sample index and the phase advances 0.2 radians per
                    // sample. For sample 10 the value is 8000 * sin(2.0), about 7274, far above
                    // silence.
                    short sample = sent[0] < 38400 ? (short) (8000 * Math.sin(sent[0] / 2 * 0.2)) : 0;
                    // Little-endian 16-bit PCM: the low byte goes first, then the high byte from
                    // the shift.
                    buffer[offset + i] = (byte) sample;
                    buffer[offset + i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
    }

    @Test
    public void aSentenceIsHeardReadAloudScoredAndPlayedBack() throws Exception {
        // Builds the same paths the page uses for the downloaded audio and for the recording, so
        // MediaPlayer info can be registered before the activity is created.
        String audio = DownLoadFileDefine.getFilePath("", DownLoadFileDefine.eDownLoadFileName.eSentence) + "s1";
        String record = DownLoadFileDefine.getFilePath("", DownLoadFileDefine.eDownLoadFileName.eSentence, "record") + "s1.wav";
        // MediaInfo(1500, 0) gives the download a 1500 ms duration with no preparation delay; the
        // recording gets 1200 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1500, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record), new ShadowMediaPlayer.MediaInfo(1200, 0));
        Activity activity = Robolectric.buildActivity(SentenceActivity.class,
                SentenceActivity.createIntent(RuntimeEnvironment.getApplication(), sentence())).setup().get();
        assertEquals("熟能生巧。", ((TextView) activity.findViewById(R.id.translate)).getText().toString());

        // The first tap downloads the sentence's audio and prepares it; the next one plays it.
        activity.findViewById(R.id.speech_image_speech).performClick();
        // The download runs on another thread. The test waits for a non-empty file, then
        // alternates real sleeps with looper time so the preparation callback reaches the main
        // thread before the second tap.
        waitFor(() -> new File(audio).length() > 0);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        activity.findViewById(R.id.speech_image_speech).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(R.drawable.icon_pause3, icon(activity, R.id.speech_image_speech));
        // 1600 ms of looper time passes the 1500 ms duration, so playback completes and the icon
        // goes back to play.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(R.drawable.icon_play3, icon(activity, R.id.speech_image_speech));

        // Read it aloud: the recording is scored by the speech evaluation stand-in.
        readAloud();
        // Recording reads the tone from the source above. The score box turns visible only when
        // the evaluation result arrives, and the full tone scores 100.
        activity.findViewById(R.id.speech_image_evaluation).performClick();
        waitFor(() -> activity.findViewById(R.id.score_box).getVisibility() == View.VISIBLE);
        assertEquals("100", ((TextView) activity.findViewById(R.id.speech_score)).getText().toString());
        // The file is longer than the 44-byte WAV header, so samples were written and not only the
        // header.
        assertTrue(new File(record).length() > 44);

        activity.findViewById(R.id.speech_image_play).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // After 100 ms the 1200 ms recording is still playing, so its button shows the clicked
        // icon.
        assertEquals(R.drawable.icon_playback_click, icon(activity, R.id.speech_image_play));
    }

    @Test
    public void silenceIsNotScored() throws Exception {
        Activity activity = Robolectric.buildActivity(SentenceActivity.class,
                SentenceActivity.createIntent(RuntimeEnvironment.getApplication(), sentence())).setup().get();
        // The source reports every read as full but writes no samples, so the recording holds no
        // tone. The page then shows a toast and keeps the score box hidden.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                return size;
            }
        });
        activity.findViewById(R.id.speech_image_evaluation).performClick();
        waitFor(() -> "无语音或音量太小".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.score_box).getVisibility());
    }

    @Test
    public void pagingEndsAfterTheLastPage() throws Exception {
        final List<String> pages = new ArrayList<>();
        // The view only records which load callback fired and how many items it carried; the other
        // callbacks do nothing.
        SentencePresenter presenter = new SentencePresenter(RuntimeEnvironment.getApplication(), new SentenceView() {
            public void onSentencesLoaded(List<SentenceItem> items) { pages.add("first " + items.size()); }
            public void onSentencesLoadedMore(List<SentenceItem> items) { pages.add("more " + items.size()); }
            public void onProgress(int tick, int progress) { }
            public void showLoading() { }
            public void hideLoading() { }
            public void showToast(String msg) { }
            public void setData(Object data) { }
            public void setUpdatePoint(PointRuleEnum rule, int scorenum) { }
        });
        // The sample sentences are of this month.
        java.time.YearMonth month = java.time.YearMonth.now();
        // The first load of the month gives two items. Loading more then delivers an empty list
        // through onSentencesLoadedMore, which is how the end of paging shows. Each wait also
        // fixes the order of the two entries.
        presenter.loadSentences(month.getYear(), month.getMonthValue());
        waitFor(() -> pages.size() == 1);
        presenter.loadMoreSentences(month.getYear(), month.getMonthValue());
        waitFor(() -> pages.size() == 2);
        assertEquals("[first 2, more 0]", pages.toString());
    }
}
