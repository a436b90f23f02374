/*
 * Walks a teacher session (uid u2001, type 4) through the screens that follow a class's homework.
 * Each screen is built from the intent the previous one started, using PublishHomeworkTest.next,
 * and rows are reached with PublishHomeworkTest.row. The first test goes from the list to the
 * details, on to completion status and one pupil's report, then to the parts, and ends by deleting
 * the homework through a popup and a confirm dialog. The second test opens the class list and
 * checks the class and book that reach the homework list. All counts and texts asserted come from
 * the data of the local server the rule starts.
 */
package com.evrovo.wys.book.homework;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.homework.student.HomeworkReportActivity;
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

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static com.evrovo.wys.book.homework.PublishHomeworkTest.next;
import static com.evrovo.wys.book.homework.PublishHomeworkTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A teacher follows a class's homework: the list, a homework's details, who has done it (and a
 * pupil's report), the homework's parts, and deleting it.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowHomeworkTest {
    /**
     * The rule runs around setUp, so wys.server already points at the local server when
     * ApiClient.init is called.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        ApiClient.init();
        // fastjson parses the unquoted keys and single-quoted values of this relaxed JSON into a
        // User, which becomes the session user for each test.
        UserSession.saveUser(JSON.parseObject("{uid:'u2001',loginName:'teacher1',name:'Mr. Wang',type:4}", User.class));
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and a NullPointerException if no such
     * view is under the given view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aHomeworkIsFollowedAndDeleted() throws Exception {
        BookInfoItem book = new BookInfoItem();
        book.setId("b1");
        HomeworkListActivity list = Robolectric.buildActivity(HomeworkListActivity.class,
                HomeworkListActivity.createIntent(RuntimeEnvironment.getApplication(), book, "c1")).setup().get();
        RecyclerView homework = list.findViewById(R.id.recyclerview);
        // The adapter is set only once the list reply has been handled, so the wait keeps the
        // count from being read too early.
        waitFor(() -> homework.getAdapter() != null);
        assertEquals(2, homework.getAdapter().getItemCount());
        assertEquals("完成 1/3", text(row(homework, 0), R.id.tv_complete_status));
        // Both rows count three pupils. The second row is past its deadline and all three are
        // done, so its status text gains the closed prefix.
        assertEquals("已截止，完成 3/3", text(row(homework, 1), R.id.tv_complete_status));
        row(homework, 0).performClick();

        // next asserts which class was started and builds it, so a click that opens the wrong
        // screen fails here.
        HomeworkDetailsActivity details = next(list, HomeworkDetailsActivity.class);
        assertEquals("第三单元点读", text(details.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("1/3", text(details.getWindow().getDecorView(), R.id.tv_people_num));
        assertEquals("截止时间：永久有效", text(details.getWindow().getDecorView(), R.id.tv_end_time));

        details.findViewById(R.id.rl_complete_status).performClick();
        HomeworkCompleteStatusActivity status = next(details, HomeworkCompleteStatusActivity.class);
        ViewPager pager = status.findViewById(R.id.viewPager);
        // Once the pager has its adapter, the extra idle lets the first page create its
        // RecyclerView before getChildAt(0) reads it.
        waitFor(() -> pager.getAdapter() != null);
        shadowOf(getMainLooper()).idle();
        assertEquals("已完成", pager.getAdapter().getPageTitle(0));
        RecyclerView done = pager.getChildAt(0).findViewById(R.id.recyclerview);
        assertEquals(1, done.getAdapter().getItemCount());
        assertEquals("安琪", text(row(done, 0), R.id.tv_name));
        // The done page lists a single pupil. Tapping that row must pass the pupil's id, u3002, to
        // the report screen as userId.
        row(done, 0).performClick();
        HomeworkReportActivity report = next(status, HomeworkReportActivity.class);
        assertEquals("u3002", report.getIntent().getStringExtra("userId"));

        details.findViewById(R.id.rl_homework_status).performClick();
        HomeworkStatusActivity parts = next(details, HomeworkStatusActivity.class);
        RecyclerView partList = parts.findViewById(R.id.recyclerview);
        waitFor(() -> partList.getAdapter() != null);
        assertEquals(3, partList.getAdapter().getItemCount());
        // On this teacher screen, row 0 hides btn_un_complete, the button the pupil screens in
        // DoHomeworkTest click to open a part.
        assertEquals(View.GONE, row(partList, 0).findViewById(R.id.btn_un_complete).getVisibility());

        details.findViewById(R.id.ib_more).performClick();
        // The ib_more click shows a PopupWindow, which is read back through the application's
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_delete).performClick();
        // Idling lets the delete click show its confirm dialog before the dialog text is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("确认删除当前作业吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // Confirming sends the delete to the server. The activity finishes once the reply is
        // handled, and only then are the toast and result code 2 checked.
        waitFor(details::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(details).getResultCode());
    }

    @Test
    public void aClassIsPickedToSeeItsHomework() throws Exception {
        BookInfoItem book = new BookInfoItem();
        // The class list gets the book from UserSession, and the homework intent must carry a
        // bookItem equal to this instance.
        UserSession.setBook(book);
        ClazzListActivity classes = Robolectric.buildActivity(ClazzListActivity.class).setup().get();
        RecyclerView list = classes.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("三年级二班", text(row(list, 1), R.id.tv_school_name));
        // Row 1 is the second class, and its id c2 must reach HomeworkListActivity as the clazzId
        // extra.
        row(list, 1).performClick();
        HomeworkListActivity homework = next(classes, HomeworkListActivity.class);
        assertEquals("c2", homework.getIntent().getStringExtra("clazzId"));
        assertEquals(book, homework.getIntent().getSerializableExtra("bookItem"));
    }
}
