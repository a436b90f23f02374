/*
 * Robolectric tests that drive the speech-evaluation screens against a stub server. They open
 * SpeechActivity for one unit, feed a fake microphone through ShadowAudioRecord, and check the
 * score on screen, the row saved through SQLSpokenInfo and the result screens. setUp logs in u1001
 * and grants record permission before each test, and tearDown clears the audio source afterwards.
 * One test goes from a published homework through recording both sentences to the teacher's
 * report, where the recordings served back must match the files on disk byte for byte. The last
 * test gives XML straight to SpeechResultParser.
 */
package com.evrovo.wys.book.speechevaluation;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.evaluation.EvalResult;
import com.evrovo.wys.book.homework.student.HomeworkReportActivity;
import com.evrovo.wys.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.evrovo.wys.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.evrovo.wys.framework.db.SQLSpokenInfo;
import com.evrovo.wys.framework.db.entity.SpokenInfo;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.utils.parser.SpeechResultParser;
import com.evrovo.wys.framework.widget.MyRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.evrovo.wys.book.homework.PublishHomeworkTest.next;
import static com.evrovo.wys.book.homework.PublishHomeworkTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechEvaluationTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        // The client is initialised before the user is saved and any activity is built, so every
        // request a screen makes in this test goes through it.
        ApiClient.init();
        User user = new User();
        user.setUid("u1001");
        UserSession.saveUser(user);
        // Record permission is granted up front, so a click on btn_record does not have to wait on
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // The audio source is set through a static method, so it outlives the test unless cleared;
        // clearing it keeps one test's microphone from feeding the next.
        ShadowAudioRecord.clearSource();
    }

    /** The microphone hears a loud tone (or silence) for the given seconds, then stops. */
    private static void microphone(final double seconds, final boolean loud) {
        // The byte budget is 32000 bytes per second of two-byte samples, which is 16000 samples a
        // second; 1.6 s gives 51200 bytes. It sits in a one-element array so the anonymous source
        // can decrement it.
        final int[] left = {(int) (seconds * 32000)};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // This takes what the caller asked for but no more than is left, and clearing the
                // low bit keeps the count even so no sample is split. With size 4095 and 10000
                // bytes left, n is 4094. Once nothing is left, each read returns 0, which ends the
                // recording.
                int n = Math.min(size, left[0]) & ~1;
                for (int i = 0; i < n; i += 2) {
                    // Loud input is a square wave of 20 samples at +8000 then 20 at −8000. The
                    // index restarts at each read, so the phase starts over with every call.
                    // Silence is all zeros.
                    short sample = (short) (loud ? ((i / 2) % 40 < 20 ? 8000 : -8000) : 0);
                    // Each sample is written little-endian: the low byte first, then the high byte
                    // from the shift.
                    data[offset + i] = (byte) sample;
                    data[offset + i + 1] = (byte) (sample >> 8);
                }
                left[0] -= n;
                return n;
            }
        });
    }

    private static SpeechEvaluationListUnitItem unit() {
        SpeechEvaluationListUnitItem unit = new SpeechEvaluationListUnitItem();
        unit.setOralunitId("ou1");
        unit.setName("Part A Let's talk");
        return unit;
    }

    /**
     * Opens the unit with the non-homework intent, then waits until the index reads "1/2". That
     * shows the unit's two sentences have loaded before a test touches them.
     */
    private SpeechActivity open() throws Exception {
        SpeechActivity activity = Robolectric.buildActivity(SpeechActivity.class,
                SpeechActivity.createIntent(RuntimeEnvironment.getApplication(), "b1", unit(), false, false, null, "Unit 1")).setup().get();
        TextView index = activity.findViewById(R.id.tv_index);
        StubServerRule.waitFor(() -> "1/2".equals(index.getText().toString()));
        return activity;
    }

    @Test
    public void readsASentenceIsScoredAndSeesTheResults() throws Exception {
        SpeechActivity activity = open();
        assertEquals("Good morning, Miss White.", ((TextView) activity.findViewById(R.id.tv_sentence)).getText().toString());

        microphone(1.6, true);
        activity.findViewById(R.id.btn_record).performClick();
        TextView score = activity.findViewById(R.id.tv_score);
        StubServerRule.waitFor(() -> score.getText().length() > 0);
        // The score is shown as a number followed by 分. Stripping that character leaves the
        // integer.
        int points = Integer.parseInt(score.getText().toString().replace("分", ""));
        assertTrue("score " + points, points >= 60);
        // The row stored for the stub's sentence id sd1, with an empty did, must carry exactly the
        // score the screen shows.
        List<SpokenInfo> saved = new SQLSpokenInfo(activity).find("did=? and unitId=?", new String[]{"", "sd1"});
        assertEquals(points, saved.get(0).getScore());

        activity.findViewById(R.id.btn_result).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        ManMachineDialogueResultActivity result = Robolectric.buildActivity(ManMachineDialogueResultActivity.class, next).setup().get();
        ListView list = result.findViewById(R.id.listview);
        // There is one row per sentence. Only the first was recorded, so the second row has no
        // SpokenInfo.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(points, ((SpeechEvaluationDetailItem) list.getAdapter().getItem(0)).getSpokenInfo().getScore());
        assertNull(((SpeechEvaluationDetailItem) list.getAdapter().getItem(1)).getSpokenInfo());
    }

    @Test
    public void theTipIsShownUntilItIsTickedOff() throws Exception {
        SpeechActivity activity = open();
        // On first open the tip dialog is present under the tag "speech_tip".
        android.app.DialogFragment tip = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("speech_tip");
        // The checkbox is ticked before the dialog is closed. The second open() below checks that
        // the ticked tip is not shown again.
        tip.getView().findViewById(R.id.speech_dialog_checkbox).performClick();
        tip.getView().findViewById(R.id.speech_dialog_btn).performClick();
        // The main looper is idled so the fragment removal posted by the dismissal runs before the
        // lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("speech_tip"));
        assertNull(open().getFragmentManager().findFragmentByTag("speech_tip"));
    }

    @Test
    public void silenceIsNotScored() throws Exception {
        SpeechActivity activity = open();
        microphone(1.6, false);
        activity.findViewById(R.id.btn_record).performClick();
        // The button label going back to 开始录音 marks the end of recording. With silence, nothing is
        // scored and nothing is saved.
        StubServerRule.waitFor(() -> "开始录音".equals(((TextView) activity.findViewById(R.id.btn_record)).getText().toString()));
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_score)).getText().toString());
        assertTrue(new SQLSpokenInfo(activity).find("unitId=?", new String[]{"sd1"}).isEmpty());
    }

    @Test
    public void aHomeworkNeedsEverySentenceAndItsReviewShowsThePupilsScoresAndRecordings() throws Exception {
        // The teacher publishes Unit 1 Part A to 三年级一班, of which u1001 is a pupil.
        Map<String, String> part = new HashMap<>();
        // The form fields add one detail to the homework: unit ou1 under moduleId 20.
        part.put("detailList[0].moduleId", "20");
        part.put("detailList[0].resourceId", "ou1");
        ApiClient.getInstance().getApiService().publishHomework("u2001", "Talk", "2024-5-1 9:0", "", "", "1", "c1", "b1", part).execute();
        // The pupil's homework list for class c1 returns the homework just published, and its id
        // is read from the first entry of obj.
        String homeworkId = ApiClient.getInstance().getApiService().getHomeworkList("u1001", "c1", 10, 1).execute()
                .body().getJSONArray("obj").getJSONObject(0).getString("id");

        SpeechActivity activity = Robolectric.buildActivity(SpeechActivity.class,
                SpeechActivity.createIntent(RuntimeEnvironment.getApplication(), "b1", unit(), false, true, 1, 1, homeworkId)).setup().get();
        TextView index = activity.findViewById(R.id.tv_index);
        StubServerRule.waitFor(() -> "1/2".equals(index.getText().toString()));
        activity.findViewById(R.id.btn_result).performClick();
        // Asking for results while a sentence is still unscored is refused with a toast, and the
        // activity stays open.
        assertEquals("还有句子没有评测", ShadowToast.getTextOfLatestToast());

        int[] points = new int[2];
        for (int i = 0; i < 2; i++) {
            // The first sentence gets 1.6 s of tone and the second 1.2 s.
            microphone(1.6 - 0.4 * i, true);
            activity.findViewById(R.id.btn_record).performClick();
            TextView score = activity.findViewById(R.id.tv_score);
            StubServerRule.waitFor(() -> score.getText().length() > 0);
            points[i] = Integer.parseInt(score.getText().toString().replace("分", ""));
            // One challenge per sentence in this homework.
            assertFalse(activity.findViewById(R.id.btn_record).isEnabled());
            if (i == 0) {
                // The test moves on only after the first sentence, so the second is still on
                // screen when btn_result is pressed.
                activity.findViewById(R.id.btn_next).performClick();
            }
        }
        activity.findViewById(R.id.btn_result).performClick();
        StubServerRule.waitFor(activity::isFinishing);
        // After both sentences are scored, the result button submits the homework and the activity
        // finishes with result code 2.
        assertEquals(2, shadowOf(activity).getResultCode());

        // The teacher opens the pupil's report and its speech part: the pupil's scores, and his recordings to play.
        HomeworkReportActivity report = Robolectric.buildActivity(HomeworkReportActivity.class,
                HomeworkReportActivity.createIntent(RuntimeEnvironment.getApplication(), homeworkId, "u1001")).setup().get();
        RecyclerView parts = report.findViewById(R.id.recyclerview);
        StubServerRule.waitFor(() -> parts.getAdapter() != null);
        row(parts, 0).performClick();
        MyRecyclerView list = next(report, SpeechHomeworkShowActivity.class).findViewById(R.id.recyclerview);
        StubServerRule.waitFor(() -> list.getAdapter() != null);
        SpeechHomeworkAdapter adapter = (SpeechHomeworkAdapter) list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(points[i], adapter.getItem(i).getSpokenInfo().getScore());
            // Each recording is found in the activity's files dir by the suffix "_" plus the
            // sentence id plus ".wav".
            String sentence = "_" + adapter.getItem(i).getId() + ".wav";
            File recorded = activity.getFilesDir().listFiles((dir, name) -> name.endsWith(sentence))[0];
            try (InputStream heard = new URL(adapter.getItem(i).getEvaluationPath()).openStream()) {
                // The evaluation path served to the teacher must return the same bytes as the
                // local recording, which checks the upload and the playback link together.
                assertArrayEquals(Files.readAllBytes(recorded.toPath()), heard.readAllBytes());
            }
        }
    }

    @Test
    public void parsesTheWordsAndTheirMistakes() {
        // This is a minimal result: one chapter from position 10 to 90 scoring 3.5, with two
        // words. The second word has dp_message 16 and a score of 0.
        String xml = "<?xml version=\"1.0\" ?><xml_result><read_sentence lan=\"en\"><rec_paper>"
                + "<read_chapter content=\"good morning\" beg_pos=\"10\" end_pos=\"90\" total_score=\"3.5\" is_rejected=\"false\" except_info=\"0\">"
                + "<sentence content=\"good morning\" index=\"0\" total_score=\"3.5\">"
                + "<word content=\"good\" beg_pos=\"10\" end_pos=\"40\" dp_message=\"0\" total_score=\"4.5\"><syll content=\"g uh d\"><phone content=\"g\"/></syll></word>"
                + "<word content=\"morning\" beg_pos=\"40\" end_pos=\"90\" dp_message=\"16\" total_score=\"0.0\"/>"
                + "</sentence></read_chapter></rec_paper></read_sentence></xml_result>";
        EvalResult result = new SpeechResultParser().parse(xml);
        assertEquals(3.5f, result.score, 0.001);
        // A duration of 800 follows from the chapter's positions: (90 − 10) × 10.
        assertEquals(800, result.duration);
        assertEquals("", result.errorCode);
        assertEquals(2, result.segments.get(0).words.size());
        assertEquals("g uh d", result.segments.get(0).words.get(0).syllables.get(0).text);
        // The word with dp_message 16 is listed in toString with score 0 and the label 漏读.
        assertTrue(result.toString().contains("morning  0  漏读"));
        // Input that is not XML gives null rather than an exception.
        assertNull(new SpeechResultParser().parse("not xml"));
    }
}
