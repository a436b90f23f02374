/*
 * Checks the rules behind building and following homework, with each test driving one screen or
 * presenter against the local server. One test picks a listening caption and reads the broadcast
 * item that carries its questions. Two tests drive the date dialogs of HomeworkLayoutActivity: a
 * start after the deadline is refused, and the deadline picker opens on the deadline's day offset
 * from the start. The last test feeds HomeworkListPresenter a hand-written view and counts what
 * the history and the normal list deliver. choose finds a dialog option by its visible text, so it
 * relies on that dialog being the latest one shown.
 */
package com.evrovo.wys.book.homework;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.homework.model.item.BaseHomeworkItem;
import com.evrovo.wys.book.homework.model.item.HomeworkListItem;
import com.evrovo.wys.book.homework.model.item.ListenExerciseHomeworkItem;
import com.evrovo.wys.book.homework.presenter.HomeworkListPresenter;
import com.evrovo.wys.book.homework.presenter.HomeworkListView;
import com.evrovo.wys.book.homework.widget.HomeworkDatePickerDialog;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static com.evrovo.wys.book.homework.PublishHomeworkTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules behind putting a homework together and following it: listening questions go by
 * caption, the deadline is checked against the start, and the history keeps what is done or past.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkRulesTest {
    /**
     * Runs around setUp, so ApiClient.init already sees the local server's address.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * JUnit makes a new instance for each test, so setUp fills a fresh book every time.
     */
    private final BookInfoItem book = new BookInfoItem();

    @Before
    public void setUp() {
        ApiClient.init();
        UserSession.saveUser(JSON.parseObject("{uid:'u2001',loginName:'teacher1',type:4}", User.class));
        book.setId("b1");
        book.setName("三年级英语上册");
    }

    /**
     * findViewsWithText collects views whose text contains option, ignoring case. The first match
     * is clicked, and found.get(0) throws if nothing matches. The idle before the search lets the
     * dialog show, and the idle after lets the click's effects reach the screen.
     */
    private static void choose(String option) {
        shadowOf(getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, option, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listeningQuestionsSharingACaptionArePickedTogether() throws Exception {
        // HomeworkActivity is built first and stays alive, so its chosen list can take the item
        // the picker broadcasts.
        HomeworkActivity homework = Robolectric.buildActivity(HomeworkActivity.class,
                HomeworkActivity.newIntent(RuntimeEnvironment.getApplication(), book, false)).setup().get();
        ListenExerciseHomeworkActivity pick = Robolectric.buildActivity(ListenExerciseHomeworkActivity.class,
                ListenExerciseHomeworkActivity.createIntent(RuntimeEnvironment.getApplication(), book.getName(), "26", "le1", "Unit 1")).setup().get();
        RecyclerView captions = pick.findViewById(R.id.recyclerview);
        waitFor(() -> captions.getAdapter() != null);
        // The server sends one caption, and that caption covers more than one question.
        assertEquals(1, captions.getAdapter().getItemCount());
        pick.findViewById(R.id.btn_choose).performClick();
        // With nothing picked, btn_choose only shows the pick-a-question toast.
        assertEquals("请选择题目", ShadowToast.getTextOfLatestToast());
        row(captions, 0).performClick();
        // Selecting the one caption counts as one question on the button.
        assertEquals("已选1 题", ((TextView) pick.findViewById(R.id.btn_choose)).getText().toString());
        pick.findViewById(R.id.btn_choose).performClick();
        // Idling delivers the broadcast that the second btn_choose click sends.
        shadowOf(getMainLooper()).idle();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast carries the item. Its items field joins both question ids with a
        // comma, giving q1,q2, and littleCount is 2. So one caption yields two sub-questions.
        ListenExerciseHomeworkItem item = sent.get(sent.size() - 1).getParcelableExtra("item");
        assertEquals("q1,q2", item.getItems());
        assertEquals(2, item.getLittleCount());
        RecyclerView chosen = homework.findViewById(R.id.homework_details);
        // Row 1 of HomeworkActivity's chosen list reads 1 picked with 2 sub-questions, which shows
        // the broadcast reached that screen.
        assertEquals("已选1题，共2小题", ((TextView) row(chosen, 1).findViewById(R.id.text1)).getText().toString());
    }

    @Test
    public void theDeadlineIsCheckedAgainstTheStart() throws Exception {
        ArrayList<BaseHomeworkItem> items = new ArrayList<>();
        // One empty listening item is enough for the layout screen to open with its date controls.
        items.add(new ListenExerciseHomeworkItem());
        HomeworkLayoutActivity layout = Robolectric.buildActivity(HomeworkLayoutActivity.class,
                HomeworkLayoutActivity.createIntent(RuntimeEnvironment.getApplication(), items, book)).setup().get();
        TextView validity = layout.findViewById(R.id.homework_day);
        // The validity starts at 3 days, the default deadline.
        assertEquals("有效期：3天", validity.getText().toString());

        layout.findViewById(R.id.homework_start_date).performClick();
        shadowOf(getMainLooper()).idle();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberpicker)).setValue(4);
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_sure_btn).performClick();
        layout.findViewById(R.id.homework_create_btn).performClick();
        assertEquals("截止日期不能小于发布日期", ShadowToast.getTextOfLatestToast());

        layout.findViewById(R.id.homework_end_date).performClick();
        // choose matches by contained text, so the 7-days-later option is found by its suffix
        // alone. The validity label then reads 7 days.
        choose("(7天后)");
        assertEquals("有效期：7天", validity.getText().toString());
        layout.findViewById(R.id.homework_end_date).performClick();
        // Choosing no deadline makes the validity permanent and removes the start conflict, so
        // create now fails only on the missing class.
        choose("不设定截止时间");
        assertEquals("有效期：永久", validity.getText().toString());
        // Waits for the class list to load, so the create click below reaches the class check.
        waitFor(() -> ((RecyclerView) layout.findViewById(R.id.homework_recyclerview)).getAdapter() != null);
        layout.findViewById(R.id.homework_create_btn).performClick();
        assertEquals("请选择发布班级", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDeadlinePickerOpensOnTheDeadlinesOwnYear() throws Exception {
        HomeworkLayoutActivity layout = Robolectric.buildActivity(HomeworkLayoutActivity.class,
                HomeworkLayoutActivity.createIntent(RuntimeEnvironment.getApplication(), new ArrayList<BaseHomeworkItem>(), book)).setup().get();
        // The start is set to a fixed moment in the code, so the picker value does not depend on
        // the day the test runs.
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.MARCH, 5, 10, 0, 0);
        Calendar yearLater = (Calendar) start.clone();
        yearLater.add(Calendar.DAY_OF_MONTH, 365);

        // With the deadline equal to the start, the deadline picker opens on 0.
        HomeworkDatePickerDialog picker = HomeworkDatePickerDialog.newInstance(start.getTimeInMillis(), start.getTimeInMillis(), 1);
        picker.showDialog(layout, picker);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberpicker)).getValue());
        // A deadline 365 days after the start opens on 365. So the value is a day offset from the
        // start, not a position within the year.
        picker = HomeworkDatePickerDialog.newInstance(start.getTimeInMillis(), yearLater.getTimeInMillis(), 1);
        picker.showDialog(layout, picker);
        shadowOf(getMainLooper()).idle();
        assertEquals(365, ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberpicker)).getValue());
    }

    @Test
    public void theHistoryKeepsHomeworkThatIsDoneOrPast() throws Exception {
        // showHomeworkList clears shown before adding, so its size reflects only the latest
        // delivery.
        List<HomeworkListItem> shown = new ArrayList<>();
        HomeworkListView view = new HomeworkListView() {
            @Override
            public void showHomeworkList(List<HomeworkListItem> items, long time) {
                shown.clear();
                shown.addAll(items);
            }

            // Paging and errors are ignored, so a failed load shows up only as a waitFor timeout.
            @Override
            public void showMoreHomework(List<HomeworkListItem> items, long time) {
            }

            @Override
            public void showError(String error) {
            }
        };
        // The presenter gets uid u1001 directly, not the teacher saved in setUp.
        HomeworkListPresenter presenter = new HomeworkListPresenter(view, "u1001", null, true);
        presenter.loadHistory();
        waitFor(() -> shown.size() == 1);
        // The history delivers one item, h2, the homework that is done or past in the server data.
        assertEquals("h2", shown.get(0).getId());
        presenter.loadHomeworkList();
        // The normal list replaces the history in shown with two items.
        waitFor(() -> shown.size() == 2);
    }
}
