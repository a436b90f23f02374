/*
 * Tests the listening exercise screen and the parts it relies on. It answers the questions of a
 * unit, hands the answers back when the screen is used for homework, checks the option view's
 * drawable states, and checks the rule that decides whether an answer is right. Questions are
 * shown one per fragment page. page finds a page by its title after idling the looper, and choose
 * clicks an option in that page's grid. The screen is opened either to fetch its questions from
 * the stub server, or with a question list read from a stub file plus a homework id, in which case
 * submitting finishes it with a result.
 */
package com.evrovo.wys.book.listenExercise;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListenExerciseTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        ApiClient.init();
        // A User with only the uid set is all the exercise requests need here.
        User user = new User();
        user.setUid("u1001");
        UserSession.saveUser(user);
    }

    /** The page of the question with this title. */
    private static View page(ListenExerciseShowActivity activity, String title) {
        // Idles first so that fragment views created by the last click exist. Fragments without a
        // view are skipped, and a title that matches no page fails the test.
        shadowOf(getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            View view = f.getView();
            if (view != null && title.equals(((TextView) view.findViewById(R.id.tv_title)).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no page " + title);
    }

    private static void choose(View page, int option) {
        GridView grid = page.findViewById(R.id.lv_option);
        // performItemClick is given the grid child at that position, so the option must already be
        // laid out.
        grid.performItemClick(grid.getChildAt(option), option, 0);
    }

    @Test
    public void answersTheQuestionsAndSeesWhichWereRight() throws Exception {
        ListenExerciseShowActivity activity = Robolectric.buildActivity(ListenExerciseShowActivity.class,
                ListenExerciseShowActivity.createIntent(RuntimeEnvironment.getApplication(), "b1", "26", "le1", "Unit 1")).setup().get();
        TextView index = activity.findViewById(R.id.tv_index);
        // The index reads 1/2 once the two questions from the stub reply are loaded.
        StubServerRule.waitFor(() -> "1/2".equals(index.getText().toString()));

        choose(page(activity, "1. apple"), 0);
        activity.findViewById(R.id.btn_next).performClick();
        // On the last question the next button turns into the submit button.
        assertEquals("提交", ((TextView) activity.findViewById(R.id.btn_next)).getText().toString());
        choose(page(activity, "2. book"), 0);
        activity.findViewById(R.id.btn_next).performClick();
        // Option 0 is right for question 1 and wrong for question 2, so the toast reports two
        // questions with one right.
        assertEquals("共2题，答对1题", ShadowToast.getTextOfLatestToast());

        View reviewed = page(activity, "2. book");
        // After submitting, the pages switch to review: the result block shows, the wrong answer
        // is marked, and the button changes to finish.
        assertEquals(View.VISIBLE, reviewed.findViewById(R.id.ll_result).getVisibility());
        assertTrue(((TextView) reviewed.findViewById(R.id.tv_result)).getText().toString().endsWith("回答错误。"));
        assertEquals("完成", ((TextView) activity.findViewById(R.id.btn_next)).getText().toString());
    }

    @Test
    public void homeworkHandsBackEachAnswer() throws Exception {
        // Reads the questions straight from the stub data file and keeps the first two, passed in
        // together with true and the homework id hw1.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/moduleExerciseEn/quesitonList.json")), "UTF-8");
        ArrayList<ListenExercise> questions = new ArrayList<>(JSON.parseArray(JSON.parseObject(json).getString("obj"), ListenExercise.class).subList(0, 2));
        ListenExerciseShowActivity activity = Robolectric.buildActivity(ListenExerciseShowActivity.class,
                ListenExerciseShowActivity.createIntent(RuntimeEnvironment.getApplication(), "b1", "26", "le1", "Unit 1", questions, true, "hw1")).setup().get();
        choose(page(activity, "1. apple"), 0);
        activity.findViewById(R.id.btn_next).performClick();
        // The second question is left unanswered.
        activity.findViewById(R.id.btn_next).performClick();

        // In homework mode, submitting finishes the screen at once, even with a question
        // unanswered.
        assertTrue(activity.isFinishing());
        assertEquals(5, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // tf holds one flag per question in order: 1 for the right first answer and 0 for the
        // unanswered second, so finishCount counts only the one answered question.
        assertEquals("1,0", data.getStringExtra("tf"));
        assertEquals("1", data.getStringExtra("finishCount"));
        assertEquals("le1", data.getStringExtra("exerciseId"));
        assertEquals("hw1", data.getStringExtra("homeworkId"));
    }

    @Test
    public void anOptionShowsSelectedThenRightOrWrongAndIgnoresClicksOnceReadonly() {
        ExerciseOptionView option = (ExerciseOptionView) android.view.LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.listen_exercise_option_true_item, null);
        // setChecked adds state_select. Each later call, setIsWrong and then setIsRight, swaps the
        // previous state for its own, as the drawable state shows.
        option.setChecked(true);
        assertTrue(hasState(option, R.attr.state_select));
        option.setIsWrong();
        assertTrue(hasState(option, R.attr.state_wrong) && !hasState(option, R.attr.state_select));
        option.setIsRight();
        assertTrue(hasState(option, R.attr.state_right) && !hasState(option, R.attr.state_wrong));
        option.setReadonly(true);
        // Once the option is readonly, setChecked(false) is ignored, so it stays checked.
        option.setChecked(false);
        assertTrue(option.isChecked());
    }

    private static boolean hasState(View view, int state) {
        // Searches the view's current drawable state array for the attribute.
        for (int s : view.getDrawableState()) {
            if (s == state) return true;
        }
        return false;
    }

    @Test
    public void onlyExactlyTheRightOptionsAreRight() {
        // Option 0 is right and option 1 is wrong; with nothing selected, the answer is not right.
        ListenExercise exercise = JSON.parseObject("{\"optionList\":[{\"isRight\":\"1\"},{\"isRight\":\"0\"}]}", ListenExercise.class);
        assertFalse(exercise.isUserRight());
        exercise.getOptionList().get(0).setUserSelected("1");
        assertTrue(exercise.isUserRight());
        // Also selecting the wrong option makes the answer wrong, so the selection must match the
        // right options exactly.
        exercise.getOptionList().get(1).setUserSelected("1");
        assertFalse(exercise.isUserRight());
    }
}
