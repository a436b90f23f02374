/*
 * Exercises the pupil's homework list screen against the stub server. It covers the rows built
 * from the list reply, filtering by server time, paging by pulling the list up, error handling,
 * and reloading on a broadcast. A list opens either from the class screen, where a row click
 * starts it, or straight from createIntent with a history flag. Both paths go through open, which
 * waits until the list has an adapter, a dialog or a toast shows, or the activity is finishing.
 * Tests that need specific data replace the getHomeworkList reply using answer and homework. That
 * reply carries server time 1000, which the publish and end times are compared against.
 */
package com.evrovo.wys.book.homework.student;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.homework.model.item.HomeworkListItem;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.me.clazz.ClazzInfoActivity;
import com.evrovo.wys.me.clazz.ClazzManagementActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static com.evrovo.wys.book.homework.PublishHomeworkTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A pupil's homework list, opened as the class screen opens it: the current homework and the history, a row that
 * opens the homework or its report, and a pupil without a class sent to join one.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentHomeworkListTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        // The list requests go out through ApiClient, so it is set up before any activity is
        // built.
        ApiClient.init();
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',type:1}", User.class));
    }

    private static StudentHomeworkListActivity open(boolean history) throws InterruptedException {
        // history false opens the current list and true opens the history.
        return open(StudentHomeworkListActivity.createIntent(RuntimeEnvironment.getApplication(), history));
    }

    /** The pupil's class screen, as class management opens it, and the homework list that one of its rows opens. */
    private static StudentHomeworkListActivity fromClass(int row) throws InterruptedException {
        // Starts the class screen for class c1 and clicks one of its views. The list then opens
        // from the intent that click started, so its title and flags come from ClazzInfoActivity
        // and not from the test.
        Activity clazz = Robolectric.buildActivity(ClazzInfoActivity.class,
                ClazzInfoActivity.newIntent(RuntimeEnvironment.getApplication(), true, "100001", "c1")).setup().get();
        clazz.findViewById(row).performClick();
        return open(shadowOf(clazz).getNextStartedActivity());
    }

    private static StudentHomeworkListActivity open(Intent intent) throws InterruptedException {
        // setup() runs create, start and resume, so the first page request is already sent when
        // this returns.
        StudentHomeworkListActivity list = Robolectric.buildActivity(StudentHomeworkListActivity.class, intent).setup().get();
        // The wait ends on any of four outcomes, so the error tests, which end in a dialog or a
        // toast instead of rows, also return.
        waitFor(() -> list.isFinishing() || ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter() != null
                || ShadowDialog.getLatestDialog() instanceof AlertDialog || ShadowToast.getTextOfLatestToast() != null);
        return list;
    }

    private static RecyclerView rows(StudentHomeworkListActivity list) {
        return list.findViewById(R.id.recyclerview);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A page of the homework list answered at server time 1000. */
    private void answer(String... homework) {
        // Each call replaces the reply for this path, so later requests such as the next page get
        // the new rows. answer() with no arguments gives an empty obj array.
        stub.server().answer("homework/getHomeworkList", "{\"success\":true,\"code\":\"0\",\"msg\":\"\",\"obj\":["
                + String.join(",", homework) + "],\"attributes\":{\"currentTime\":1000}}");
    }

    private static String homework(String id, String status, long publish, long end) {
        // The id doubles as the name, so a row can be found by its title. Status "1" shows as
        // done, as the refresh test checks.
        return String.format("{\"id\":\"%s\",\"name\":\"%s\",\"clazzName\":\"三年级一班\",\"status\":\"%s\",\"publishTime\":%d,\"endTime\":%d}",
                id, id, status, publish, end);
    }

    @Test
    public void theCurrentListShowsEachHomeworksStateAndARowOpensTheHomeworkOrItsReport() throws Exception {
        // bt_assign_homework on the class screen opens the current list, and the toolbar title is
        // the class name.
        StudentHomeworkListActivity list = fromClass(R.id.bt_assign_homework);
        assertEquals("三年级一班", ((TextView) list.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // Both stub homeworks appear, with the unfinished one first.
        assertEquals(2, rows(list).getAdapter().getItemCount());
        assertEquals("第三单元点读", text(row(rows(list), 0), R.id.tv_title));
        assertEquals("未完成", text(row(rows(list), 0), R.id.tv_complete_status));
        assertEquals("截止时间：永久有效", text(row(rows(list), 0), R.id.tv_end_time));
        assertEquals("已完成", text(row(rows(list), 1), R.id.tv_complete_status));

        // An unfinished row opens StudentHomeworkDetailActivity with the whole HomeworkListItem
        // parcelled under homeworkListItem.
        row(rows(list), 0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(StudentHomeworkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("h1", detail.<HomeworkListItem>getParcelableExtra("homeworkListItem").getId());
        // A finished row opens HomeworkReportActivity instead and passes only the id under
        // homeworkId.
        row(rows(list), 1).performClick();
        Intent report = shadowOf(list).getNextStartedActivity();
        assertEquals(HomeworkReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("h2", report.getStringExtra("homeworkId"));
    }

    @Test
    public void theHistoryShowsOnlyHomeworkThatIsDoneOrPast() throws Exception {
        // rl_history opens the history, where only homework that is done or past its end is
        // listed, so one of the stub's homeworks shows.
        StudentHomeworkListActivity list = fromClass(R.id.rl_history);
        assertEquals(1, rows(list).getAdapter().getItemCount());
        assertEquals("第二单元听写", text(row(rows(list), 0), R.id.tv_title));
    }

    @Test
    public void aPupilWithoutAClassIsSentToJoinOneAndOtherErrorsAreShown() throws Exception {
        // A failed reply with msg no_clazz takes the join-a-class path instead of showing a toast.
        stub.server().answer("homework/getHomeworkList", "{\"success\":false,\"code\":\"1\",\"msg\":\"no_clazz\"}");
        StudentHomeworkListActivity list = open(false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog can't be cancelled, so its positive button is the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted, so the started activity and the finishing state
        // can be read.
        shadowOf(getMainLooper()).idle();
        assertEquals(ClazzManagementActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());

        // A null body with status 500 makes the next request fail in a way that is not no_clazz.
        stub.server().answer("homework/getHomeworkList", null);
        stub.server().status("homework/getHomeworkList", 500);
        // Without this reset, the earlier AlertDialog would still be the latest dialog and open's
        // wait would end before the new request returns.
        ShadowDialog.reset();
        list = open(false);
        // Other failures show a parse error toast and leave the list open.
        assertEquals("解析错误", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
    }

    @Test
    public void homeworkPublishedLaterIsHiddenAndPastHomeworkCannotBeOpened() throws Exception {
        // With server time 1000, due ends exactly at 1000 and stays open. later is published at
        // 1001, after the server time, so it is hidden. past ended at 999 and is marked closed.
        answer(homework("due", "0", 900, 1000), homework("later", "0", 1001, 0), homework("past", "0", 900, 999));
        StudentHomeworkListActivity list = open(false);
        assertEquals(2, rows(list).getAdapter().getItemCount());
        // Row 1 is past, so an end time below the server time marks a row closed, while due's end
        // equal to it does not.
        assertEquals("已截止", text(row(rows(list), 1), R.id.tv_complete_status));
        row(rows(list), 1).performClick();
        // A closed row shows a toast that the homework has ended and opens nothing.
        assertEquals("作业已截止，不可再做！", ShadowToast.getTextOfLatestToast());
        row(rows(list), 0).performClick();
        // due, whose end time equals the server time, still opens the detail screen.
        assertEquals(StudentHomeworkDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** Pulls the list up from its end, as the pupil does for the next page, and waits for the page. */
    private static void pullUp(StudentHomeworkListActivity list) throws InterruptedException {
        RecyclerView rows = rows(list);
        // Scrolls to the last row and binds it, so the list counts as being at its end before the
        // drag starts.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        row(rows, rows.getAdapter().getItemCount() - 1);
        PullDownListView pull = list.findViewById(R.id.pull_down_view);
        // The drag goes from y 1500 up to y 500 inside pull_down_view, which is what the pupil
        // does to ask for the next page.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 500, 500, 0));
        // Lets the gesture's delayed work run, then waits until OkHttp has no running calls. It
        // idles again so the reply reaches the list before the test reads it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> ApiClient.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aFullPageLetsThePupilLoadTheNextUntilAnEmptyOne() throws Exception {
        List<String> page = new ArrayList<>();
        // Twenty rows make a full page, which is what lets a further page be asked for.
        for (int i = 0; i < 20; i++) {
            page.add(homework("p" + i, "0", 900, 0));
        }
        answer(page.toArray(new String[0]));
        StudentHomeworkListActivity list = open(false);
        // On the next page, next is added and later, published after 1000, is hidden again, so the
        // count goes from 20 to 21.
        answer(homework("next", "0", 900, 0), homework("later", "0", 1001, 0));
        pullUp(list);
        assertEquals(21, rows(list).getAdapter().getItemCount());
        // An empty page ends the paging with the toast that everything is loaded.
        answer();
        pullUp(list);
        assertEquals("已加载全部内容~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        for (int i = 0; i < 19; i++) {
            // Publishes 19 homeworks on the stub server so the list reply, without an override,
            // fills a first page of 20 rows.
            ApiClient.getInstance().getApiService().publishHomework("u2001", "作业" + i, "2024-5-1 9:0", "", "", "1", "c1", "b1", new HashMap<>()).execute();
        }
        StudentHomeworkListActivity list = open(false);
        assertEquals(20, rows(list).getAdapter().getItemCount());
        // Failing the next page shows the parse error toast and leaves the 20 rows as they were.
        stub.server().status("homework/getHomeworkList", 500);
        pullUp(list);
        assertEquals("解析错误", ShadowToast.getTextOfLatestToast());
        // Status 0 restores normal replies, so pulling up again asks for the same page and adds
        // its row, 21 in all.
        stub.server().status("homework/getHomeworkList", 0);
        pullUp(list);
        assertEquals(21, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void aHandedInHomeworkRefreshesTheList() throws Exception {
        StudentHomeworkListActivity list = open(false);
        answer(homework("h1", "1", 900, 0));
        // The same broadcast the report sends when it opens makes the list reload; the reply now
        // holds only h1 with status 1.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("REFRESH_LIST"));
        waitFor(() -> rows(list).getAdapter().getItemCount() == 1);
        assertEquals("已完成", text(row(rows(list), 0), R.id.tv_complete_status));
    }
}
