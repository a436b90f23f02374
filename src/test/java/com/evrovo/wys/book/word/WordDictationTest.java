/*
 * Tests the dictation screens using the words of unit wu1, which setUp fetches from the stub
 * server through the request the show screen uses. `write` types one answer into et_word and
 * presses next, and the tests drive WordDictationTestActivity with it one word at a time. The
 * cases cover a practice run and its review of wrong words, a homework submission with its refresh
 * broadcast, a failed submission, and a teacher choosing all of a unit's words as homework.
 */
package com.evrovo.wys.book.word;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.homework.WordDictationHomeworkSaveActivity;
import com.evrovo.wys.book.homework.model.item.WordDictationHomeworkItem;
import com.evrovo.wys.book.word.model.WordDictationItem;
import com.evrovo.wys.book.word.model.WordDictationListItem;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordDictationTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The unit built in setUp; it is handed to every dictation intent.
     */
    private WordDictationListItem unit;
    /**
     * The unit's words fetched in setUp and reused by each test; one test passes only the first of
     * them.
     */
    private List<WordDictationItem> words;

    @Before
    public void setUp() throws Exception {
        ApiClient.init();
        User user = new User();
        user.setUid("u1001");
        UserSession.saveUser(user);
        unit = new WordDictationListItem();
        unit.setId("wu1");
        unit.setName("Unit 1 Hello");
        // The words of the unit, as the show screen loads them.
        final BaseCallModel[] answer = new BaseCallModel[1];
        ApiClient.getInstance().getApiService().getWordDetailList("wu1").enqueue(new HttpCallback<JSONObject>() {
            public void onMySuccess(BaseCallModel m) { answer[0] = m; }
            // A failure answer also fills the slot, so the wait ends whether the server succeeds
            // or refuses. onMyError leaves it null.
            public void onMyFailure(BaseCallModel m) { answer[0] = m; }
            public void onMyError(String e) { }
        });
        StubServerRule.waitFor(() -> answer[0] != null);
        // obj holds the unit's words as a JSON array, which fastjson maps onto WordDictationItem.
        words = JSON.parseArray(answer[0].obj.toString(), WordDictationItem.class);
    }

    private void write(WordDictationTestActivity activity, String word) {
        ((EditText) activity.findViewById(R.id.et_word)).setText(word);
        activity.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void writesTheWordsAndReviewsTheWrongOnes() {
        WordDictationTestActivity activity = Robolectric.buildActivity(WordDictationTestActivity.class,
                WordDictationTestActivity.createIntent(RuntimeEnvironment.getApplication(), "b1", "/none/", unit, words, false)).setup().get();
        assertEquals("1/3", ((TextView) activity.findViewById(R.id.tv_index)).getText().toString());
        assertEquals("你好", ((TextView) activity.findViewById(R.id.tv_paraphrase)).getText().toString());

        // An empty answer is refused and the word stays.
        write(activity, " ");
        assertEquals("请写出单词", ShadowToast.getTextOfLatestToast());
        assertEquals("1/3", ((TextView) activity.findViewById(R.id.tv_index)).getText().toString());

        // "Hello" is counted right against "hello", "aple" wrong and "book" right, which gives the
        // toast's two right and one wrong.
        write(activity, "Hello");
        write(activity, "aple");
        write(activity, "book");
        assertEquals("答对2个，答错1个", ShadowToast.getTextOfLatestToast());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordDictationTestResultActivity.class.getName(), next.getComponent().getClassName());
        WordDictationTestResultActivity result = Robolectric.buildActivity(WordDictationTestResultActivity.class, next).setup().get();
        // The main looper is idled so the result list is filled before it is read. Only the one
        // wrong word, apple, appears in it.
        shadowOf(getMainLooper()).idle();
        ListView list = result.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("apple", ((WordDictationItem) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void homeworkDictationIsSubmittedAndTheListRefreshed() throws Exception {
        WordDictationTestActivity activity = Robolectric.buildActivity(WordDictationTestActivity.class,
                WordDictationTestActivity.createIntent(RuntimeEnvironment.getApplication(), "b1", "/none/", unit, words, true, 2, "hw1")).setup().get();
        write(activity, "hello");
        write(activity, "apple");
        // The third answer ends the homework run. It submits, finishes the activity and still
        // opens the result screen.
        write(activity, "box");
        StubServerRule.waitFor(activity::isFinishing);
        // Exactly one REFRESH_LIST broadcast must be sent for the submission.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "REFRESH_LIST".equals(i.getAction())).count());
        assertEquals(WordDictationTestResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTeacherGivesAllTheWordsOfAUnitAsHomework() throws Exception {
        WordDictationShowActivity show = Robolectric.buildActivity(WordDictationShowActivity.class,
                WordDictationShowActivity.createIntent(RuntimeEnvironment.getApplication(), "b1", "PEP English", "23", unit, true)).setup().get();
        StubServerRule.waitFor(() -> ((ListView) show.findViewById(R.id.listView)).getAdapter() != null);
        show.findViewById(R.id.btn_choose).performClick();
        // Pressing choose with no word ticked is refused with a toast.
        assertEquals("请选择单词听写", ShadowToast.getTextOfLatestToast());
        ((CheckBox) show.findViewById(R.id.checkbox)).setChecked(true);
        show.findViewById(R.id.btn_choose).performClick();
        Intent next = shadowOf(show).getNextStartedActivity();

        WordDictationHomeworkSaveActivity save =
                Robolectric.buildActivity(WordDictationHomeworkSaveActivity.class, next).setup().get();
        assertEquals("已选3个单词，听写", ((TextView) save.findViewById(R.id.homework_page_tip)).getText().toString());
        ((Spinner) save.findViewById(R.id.homework_listen_number)).setSelection(1);
        save.findViewById(R.id.hw_cr_save).performClick();
        // The saved homework item goes back by the RECEIVER_Add_WORD_DICTATION broadcast, and both
        // screens finish.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "RECEIVER_Add_WORD_DICTATION".equals(i.getAction())).findFirst().get();
        WordDictationHomeworkItem item = sent.getParcelableExtra("item");
        assertEquals("wu1", item.getUnitId());
        assertEquals(2, item.getListenTimes());
        assertEquals(true, show.isFinishing() && save.isFinishing());
    }

    @Test
    public void aFailedSubmissionKeepsTheScreen() throws Exception {
        // The stub answers submitHomework with status 500, so the one-word submission fails.
        stub.server().status("homework/submitHomework", 500);
        WordDictationTestActivity activity = Robolectric.buildActivity(WordDictationTestActivity.class,
                WordDictationTestActivity.createIntent(RuntimeEnvironment.getApplication(), "b1", "/none/", unit, words.subList(0, 1), true, 1, "hw1")).setup().get();
        write(activity, "hello");
        // The test waits until the latest toast is no longer the score summary, that is, until the
        // failure has been reported.
        StubServerRule.waitFor(() -> !ShadowToast.getTextOfLatestToast().startsWith("答对"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(false, activity.isFinishing());
    }
}
