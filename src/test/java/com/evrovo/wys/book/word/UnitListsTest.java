/*
 * Tests the unit lists of the dictation, listening and speech modules for book b1 against the stub
 * server. Each list loads three units; a tap on the third starts BuyBookActivity, and a tap on an
 * earlier one opens that unit. setUp logs in u1001, fills the shared BookInfoItem and binds
 * DownloadServiceHost before each test; the dictation test relies on that binding to download a
 * word's sound. The `started` helper takes the next queued launch, so each call reports only what
 * the latest tap started.
 */
package com.evrovo.wys.book.word;

import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.listenExercise.ListenExerciseListActivity;
import com.evrovo.wys.book.listenExercise.ListenExerciseShowActivity;
import com.evrovo.wys.book.speechevaluation.SpeechActivity;
import com.evrovo.wys.book.speechevaluation.SpeechListActivity;
import com.evrovo.wys.book.word.model.WordDictationItem;
import com.evrovo.wys.book.wysbook.BuyBookActivity;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.utils.DownloadServiceHost;
import com.evrovo.wys.framework.utils.FileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The unit lists of a book's dictation, listening and speech modules: the first two units are open until the
 * exercises are bought (the stand-in's purchase of b1's exercises has expired).
 */
@RunWith(RobolectricTestRunner.class)
public class UnitListsTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One book object is filled in setUp and passed in the intents of all three lists.
     */
    private final BookInfoItem book = new BookInfoItem();

    @Before
    public void setUp() {
        ApiClient.init();
        User user = new User();
        user.setUid("u1001");
        UserSession.saveUser(user);
        book.setId("b1");
        book.setName("PEP English Grade 3 Vol.1");
        // The download service is bound before any screen opens, so that the first tap on a word
        // can fetch its sound and DownloadServiceHost.waitFor can poll for the result.
        DownloadServiceHost.bind();
    }

    private static String started(android.app.Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a later call sees only launches
        // made after this one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void picksADictationUnitHearsAWordAndStartsWriting() throws Exception {
        WordDictationListActivity list = Robolectric.buildActivity(WordDictationListActivity.class,
                WordDictationListActivity.createIntent(app, "b1", book.getName(), "23", book, false)).setup().get();
        ListView units = list.findViewById(R.id.listview);
        StubServerRule.waitFor(() -> units.getAdapter() != null);
        // The list shows three units. Position 2 lies past the two open units and must lead to
        // purchase.
        assertEquals(3, units.getAdapter().getCount());
        // Taps are simulated with a null view; only the position matters here.
        units.performItemClick(null, 2, 0);
        assertEquals(BuyBookActivity.class.getName(), started(list));
        units.performItemClick(null, 1, 0);
        Intent show = shadowOf(list).getNextStartedActivity();
        assertEquals(WordDictationShowActivity.class.getName(), show.getComponent().getClassName());

        WordDictationShowActivity activity = Robolectric.buildActivity(WordDictationShowActivity.class, show).setup().get();
        ListView words = activity.findViewById(R.id.listView);
        StubServerRule.waitFor(() -> words.getAdapter() != null);
        // Unit 2 My school: its own two words.
        assertEquals("2", ((TextView) activity.findViewById(R.id.word_num)).getText().toString());
        assertEquals(2, words.getAdapter().getCount());
        WordDictationItem school = (WordDictationItem) words.getAdapter().getItem(0);
        assertEquals("school", school.getName());
        // The first tap downloads the word's sound from the server.
        words.performItemClick(null, 0, 0);
        // The sound arrives asynchronously, and the item's save path stays null until the download
        // is done.
        DownloadServiceHost.waitFor(() -> school.getSaveFilePath() != null);
        assertTrue(FileUtils.fileExists(school.getSaveFilePath()));

        activity.findViewById(R.id.start_btn).performClick();
        assertEquals(WordDictationTestActivity.class.getName(), started(activity));
    }

    @Test
    public void opensAListeningExerciseOfTheBook() throws Exception {
        ListenExerciseListActivity list = Robolectric.buildActivity(ListenExerciseListActivity.class,
                ListenExerciseListActivity.newIntent(app, book, "26", "b1", book.getName(), false)).setup().get();
        ListView exercises = list.findViewById(R.id.listview);
        StubServerRule.waitFor(() -> exercises.getAdapter() != null);
        assertEquals(3, exercises.getAdapter().getCount());
        exercises.performItemClick(null, 2, 0);
        assertEquals(BuyBookActivity.class.getName(), started(list));
        exercises.performItemClick(null, 1, 0);
        Intent show = shadowOf(list).getNextStartedActivity();
        assertEquals(ListenExerciseShowActivity.class.getName(), show.getComponent().getClassName());
        // The tap on position 1 hands the second unit's id, le2, to the show screen.
        assertEquals("le2", show.getStringExtra("listId"));
        // Unit 2's own questions.
        ListenExerciseShowActivity exercise = Robolectric.buildActivity(ListenExerciseShowActivity.class, show).setup().get();
        StubServerRule.waitFor(() -> "1/2".equals(((TextView) exercise.findViewById(R.id.tv_index)).getText().toString()));
        // Idling lets the first question fragment attach its view before its title is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("1. school", ((TextView) exercise.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void opensASpeechUnitOfTheBook() throws Exception {
        Intent intent = new Intent(app, SpeechListActivity.class);
        intent.putExtra("bookId", "b1");
        intent.putExtra("bookItem", book);
        SpeechListActivity list = Robolectric.buildActivity(SpeechListActivity.class, intent).setup().get();
        ExpandableListView groups = list.findViewById(R.id.expandlistview);
        StubServerRule.waitFor(() -> groups.getExpandableListAdapter() != null);
        // There are three groups. With only group 2 expanded, flat positions 0 to 2 are the group
        // rows and position 3 is that group's first child, a locked unit.
        assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
        groups.expandGroup(2);
        shadowOf(getMainLooper()).idle();
        groups.performItemClick(null, 3, 0);
        assertEquals(BuyBookActivity.class.getName(), started(list));
        groups.collapseGroup(2);
        groups.expandGroup(0);
        // Once group 2 is collapsed and group 0 expanded, position 0 is group 0's row and
        // positions 1 and 2 are its children. The tap on 2 opens the second open unit in
        // SpeechActivity.
        shadowOf(getMainLooper()).idle();
        groups.performItemClick(null, 2, 0);
        Intent speech = shadowOf(list).getNextStartedActivity();
        assertEquals(SpeechActivity.class.getName(), speech.getComponent().getClassName());
    }
}
