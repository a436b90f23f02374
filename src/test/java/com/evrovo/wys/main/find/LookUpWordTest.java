/*
 * Drives LookUpWordActivity against the stub server by typing into et_word, clicking ib_search,
 * and waiting for the word, translation or no-result panel to become visible. The word test also
 * waits for the British audio file to download, lets the download's callback reach the main
 * looper, registers the file with ShadowMediaPlayer, and checks that the speaker animates while
 * playing and then shows trumpet4. A blank query is refused with a toast.
 */
package com.evrovo.wys.main.find;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.framework.utils.DownloadServiceHost;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.server.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Looking up a word (the iciba stand-in) and translating a sentence (the Baidu stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class LookUpWordTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private Activity activity;


    @Before
    public void setUp() {
        ApiClient.init();
        // Bound before the activity is built, because a found word's audio is downloaded during
        // the test.
        DownloadServiceHost.bind();
        // A fresh activity for each test, built from the activity's own newIntent.
        activity = Robolectric.buildActivity(LookUpWordActivity.class, LookUpWordActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    /**
     * Text and click go through the real views, so the activity's own handling of the typed text
     * applies.
     */
    private void search(String text) {
        ((EditText) activity.findViewById(R.id.et_word)).setText(text);
        activity.findViewById(R.id.ib_search).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aWordShowsItsPhoneticsMeaningsAndForms() throws Exception {
        search("Book");
        waitFor(() -> shown(R.id.ll_word));
        // The query Book is shown lowercased as book.
        assertEquals("book", text(R.id.tv_word));
        assertEquals("英[bʊk]", text(R.id.tv_en));
        assertEquals("美[bʊk]", text(R.id.tv_am));
        RecyclerView forms = activity.findViewById(R.id.rv_form);
        // 2 parts, the separator row, then plural, past participle, ing, past and third person.
        assertEquals(8, forms.getAdapter().getItemCount());
        // The RecyclerView is measured and laid out by hand so that its first row is created and
        // can be read.
        forms.measure(0, 0);
        forms.layout(0, 0, 1080, 1920);
        View first = forms.getChildAt(0);
        assertEquals("n.", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("书;  本子", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());

        // The British audio is downloaded, then plays while its speaker is animated.
        String path = DownLoadFileDefine.getFilePath("", DownLoadFileDefine.eDownLoadFileName.eWordSearch) + "1book_en.wav";
        // The file is polled until non-empty before any playback is tried.
        waitFor(() -> new File(path).length() > 0);
        // Lets the download's completed callback (which hands the file to the player) arrive.
        for (int i = 0; i < 10; i++) {
            // Real sleeps give the download thread time to post, and each idleFor runs what it has
            // posted to the main looper; ten rounds bound the wait.
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // ShadowMediaPlayer needs media info for a data source before it can play it: here a 400
        // ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(400, 0));
        ImageView speaker = activity.findViewById(R.id.ib_en);
        speaker.performClick();
        assertTrue(speaker.getDrawable() instanceof AnimationDrawable);
        // 600 ms is past the 400 ms clip, so playback has completed and the speaker must show the
        // still drawable trumpet4.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(R.drawable.trumpet4, shadowOf(speaker.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aWordWithoutAudioHidesItsSpeakers() throws Exception {
        search("you");
        waitFor(() -> shown(R.id.ll_word));
        // For this word both the British speaker and the American phonetic line are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ib_en).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_am).getVisibility());
    }

    @Test
    public void sentencesAreTranslatedBothWays() throws Exception {
        search("I like apple");
        waitFor(() -> shown(R.id.ll_chinese));
        assertEquals("I like apple", text(R.id.tv_original));
        assertEquals("我喜欢苹果", text(R.id.tv_translation));
        search("我喜欢去学校");
        // The second query is Chinese, so it is translated into English; the text is polled
        // because the panel is already visible from the first search.
        waitFor(() -> "i like go school".equals(text(R.id.tv_translation)));
    }

    @Test
    public void anUnknownWordShowsNoResult() throws Exception {
        search("zzyzx");
        // With no result rl_no_date is shown, while the word panel is INVISIBLE rather than GONE.
        waitFor(() -> shown(R.id.rl_no_date));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_word).getVisibility());
    }

    @Test
    public void anEmptyQueryIsRefused() {
        search("   ");
        // A query of only spaces gets this toast at once, without any waitFor.
        assertEquals("请输入要查询的单词！", ShadowToast.getTextOfLatestToast());
        assertNull(((TextView) activity.findViewById(R.id.tv_word)).getText().length() == 0 ? null : "searched");
    }
}
