/*
 * Covers the ranking, playback, recording and comment screens of picture dubbing, each built from
 * an explicit intent at 360x640 dp against the stub server with a signed-in user. book and
 * pictures build the intent payloads, and each picture's audio name is derived from its id. record
 * taps the record button twice around a real 300 ms sleep rather than looper time. isWave checks
 * that a saved take begins with a RIFF tag and is longer than 44 bytes. After submitting, the
 * recording test opens the dubbers screen of the same book to find the user listed.
 */
package com.evrovo.wys.dubbing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.wys.dubbing.model.KanTuPeiYinPictureItem;
import com.evrovo.wys.dubbing.model.KanTuPeiYinUserItem;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picture dubbing: the ranking and its likes, a user's dubbing played picture by picture, recording one's own
 * dubbing (uploaded per picture, then joined: the user is listed among that dubbing's own dubbers) and comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PictureDubbingTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ApiClient.init();
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',name:'Lily Chen',type:1,phone:'13800000001'}", User.class));
    }

    private static KanTuPeiYinListItem book(String id, String name) {
        KanTuPeiYinListItem item = new KanTuPeiYinListItem();
        item.setId(id);
        item.setName(name);
        return item;
    }

    /**
     * Keeps the order of the ids; for p7 the audio name is record/p7.mp3.
     */
    private static ArrayList<KanTuPeiYinPictureItem> pictures(String... ids) {
        ArrayList<KanTuPeiYinPictureItem> pictures = new ArrayList<>();
        for (String id : ids) {
            KanTuPeiYinPictureItem picture = new KanTuPeiYinPictureItem();
            picture.setPictureId(id);
            picture.setAudioName("record/" + id + ".mp3");
            pictures.add(picture);
        }
        return pictures;
    }

    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Taps the record button twice with a short recording in between. */
    private static void record(View button) throws Exception {
        button.performClick();
        // A real-time pause, because idling the looper would not let any audio be captured between
        // the two taps.
        Thread.sleep(300);
        button.performClick();
        idle();
    }

    /**
     * The canonical WAV header is 44 bytes, so a length above 44 means some sample data follows
     * it. new String uses the default charset, which reads these ASCII bytes the same in common
     * charsets.
     */
    private static boolean isWave(File file) throws Exception {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] riff = new byte[4];
            in.readFully(riff);
            return "RIFF".equals(new String(riff)) && file.length() > 44;
        }
    }

    @Test
    public void likesInTheRankingCountOncePerUser() throws Exception {
        Intent intent = new Intent(app, DubbingRankingActivity.class);
        intent.putExtra("listItem", book("k101", "At the zoo"));
        intent.putExtra("listPicture", pictures("p5", "p6"));
        DubbingRankingActivity activity = Robolectric.buildActivity(DubbingRankingActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // getChildCount counts only laid-out rows of the ListView, so waiting for 2 also waits for
        // layout and not just for the adapter's data.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        View tom = list.getChildAt(0);
        tom.findViewById(R.id.user_like_tv).performClick();
        // The like is confirmed asynchronously. Once isLike is set the count must be 10, and a
        // second tap after idling leaves it at 10.
        waitFor(() -> ((KanTuPeiYinUserItem) list.getAdapter().getItem(0)).isLike());
        assertEquals(10, ((KanTuPeiYinUserItem) list.getAdapter().getItem(0)).getLikesTimes());
        tom.findViewById(R.id.user_like_tv).performClick();
        idle();
        assertEquals(10, ((KanTuPeiYinUserItem) list.getAdapter().getItem(0)).getLikesTimes());
        tom.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DubbingDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Tapping the row opens details carrying that dubber's item, whose id is u3001.
        assertEquals("u3001", ((KanTuPeiYinUserItem) details.getParcelableExtra("userItem")).getUserId());
    }

    @Test
    public void playsAUsersDubbingPictureByPicture() throws Exception {
        KanTuPeiYinUserItem ben = new KanTuPeiYinUserItem();
        ben.setUserId("u3003");
        DubbingDetailsActivity activity = Robolectric.buildActivity(DubbingDetailsActivity.class,
                DubbingDetailsActivity.newIntent(app, true, false, book("k102", "My family"), pictures("p7", "p8"), ben)).setup().get();
        // audios holds one entry per loaded picture, so 2 here. The expected play path comes from
        // the loaded audio data, not from the ids p7 and p8 passed in.
        waitFor(() -> activity.audios.size() == 2);
        activity.findViewById(R.id.dubbing_btn_play).performClick();
        assertEquals("http://files.example/files/dubbing/audio/p2.mp3", activity.player.getPath());
    }

    @Test
    public void recordsEachPictureAndJoinsTheDubbers() throws Exception {
        DubbingDetailsActivity activity = Robolectric.buildActivity(DubbingDetailsActivity.class,
                DubbingDetailsActivity.newIntent(app, false, false, book("k102", "My family"), pictures("p7", "p8"), null)).setup().get();
        // Submitting before any take only toasts.
        activity.findViewById(R.id.dubbing_submit).performClick();
        assertEquals("请先配音！", ShadowToast.getTextOfLatestToast());
        // One take records the first picture, p7. Its file must be a real WAV before submitting
        // finishes the screen with RESULT_OK.
        record(activity.findViewById(R.id.dubbing_edit_recorder_image));
        waitFor(() -> activity.audios.containsKey("p7"));
        assertTrue(isWave(new File(activity.audios.get("p7").getSaveFilePath())));
        activity.findViewById(R.id.dubbing_submit).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // My family's dubbers: the user's own row on top, then he, Amy and Ben
        DubbingdActivity dubbers = Robolectric.buildActivity(DubbingdActivity.class, DubbingdActivity.newIntent(app, book("k102", "My family"))).setup().get();
        RecyclerView list = dubbers.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertEquals("Lily Chen", ((DubbingDetailAdapter) list.getAdapter()).getItem(1).getUserName());
        assertEquals("Amy Zhao", ((DubbingDetailAdapter) list.getAdapter()).getItem(3).getUserName());
    }

    @Test
    public void commentsOnADubbing() throws Exception {
        KanTuPeiYinUserItem tom = new KanTuPeiYinUserItem();
        tom.setUserId("u3001");
        tom.setEvaluateTimes(2);
        // newIntent receives the book, the dubbing's user with 2 comments so far, and list
        // position 3.
        DubbingCommentsActivity activity = Robolectric.buildActivity(DubbingCommentsActivity.class,
                DubbingCommentsActivity.newIntent(app, book("k101", "At the zoo"), tom, 3)).setup().get();
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // An empty comment only toasts and sends nothing.
        activity.findViewById(R.id.news_reply_btn_submit).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.news_reply_text)).setText("Nice voice!");
        activity.findViewById(R.id.news_reply_btn_submit).performClick();
        // The result intent appears once the post succeeds. It passes position 3 back, and
        // listCount is 3, the 2 earlier comments plus the new one.
        waitFor(() -> shadowOf(activity).getResultIntent() != null);
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("listCount", -1));
    }
}
