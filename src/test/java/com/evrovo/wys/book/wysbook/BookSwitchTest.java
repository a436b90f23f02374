/*
 * Tests book choosing against the stub's bookWYS/list answer. BookSwitchActivity shows grades as
 * expandable groups, each with a MyGridView of books. A tap on a book stores its ids and remark
 * through ToastUtils and finishes with RESULT_FIRST_USER. BookSelectedActivity, opened with a
 * module id, stores the chosen id under BOOK_ID, starts that module's list and finishes with 1002.
 * The last test makes the list request fail once, then restores the normal answer so a retry tap
 * loads two groups.
 */
package com.evrovo.wys.book.wysbook;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.book.BookSelectedActivity;
import com.evrovo.wys.book.listenExercise.ListenExerciseListActivity;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.utils.ToastUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.evrovo.wys.StubServerRule.waitFor;
import static com.evrovo.wys.news.NewsTest.texts;
import static com.evrovo.wys.news.NewsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing a book: the grades and their books from bookWYS/list, the chosen book handed back through the settings;
 * and a module's book, which opens that module's list.
 */
@RunWith(RobolectricTestRunner.class)
public class BookSwitchTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ApiClient.init();
        User user = new User();
        user.setUid("u1001");
        UserSession.saveUser(user);
    }

    @Test
    public void choosesABookOfAGrade() throws Exception {
        BookSwitchActivity activity = Robolectric.buildActivity(BookSwitchActivity.class, BookSwitchActivity.newIntent(app)).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expandableList);
        // The wait needs more than one child row, not just an adapter: the expanded first group's
        // grid sits below its header row.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 1);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("三年级", "PEP English Grade 3 Vol.2", "一年级")));

        // Child 1 is the first group's grid of books, right under the group header.
        MyGridView books = (MyGridView) list.getChildAt(1);
        // Position 1 in the grid is the second book, whose ids are b2 and wb2.
        books.performItemClick(books.getChildAt(1), 1, 1);
        // ToastUtils.getString reads back the stored settings, here with an empty default.
        assertEquals("b2", ToastUtils.getString(app, "swichBookId", ""));
        assertEquals("wb2", ToastUtils.getString(app, "wysBookId", ""));
        assertEquals("三年级起点", ToastUtils.getString(app, "wysRemarks", ""));
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBookChosenForAModuleOpensThatModulesList() throws Exception {
        // With moduleId 26, the chosen book opens ListenExerciseListActivity rather than handing
        // the book back.
        Intent intent = new Intent(app, BookSelectedActivity.class).putExtra("bookId", "b1").putExtra("moduleId", "26");
        BookSelectedActivity activity = Robolectric.buildActivity(BookSelectedActivity.class, intent).setup().get();
        View books = activity.findViewById(R.id.recyclerview);
        waitFor(() -> texts(books).contains("PEP English Grade 3 Vol.2"));
        View row = withText(books, "PEP English Grade 3 Vol.2");
        while (row.getParent() != books) row = (View) row.getParent();
        row.performClick();

        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListenExerciseListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("PEP English Grade 3 Vol.2", list.getStringExtra("title"));
        assertEquals("b2", list.getStringExtra("bookId"));
        assertEquals("b2", ToastUtils.getString(app, "BOOK_ID", ""));
        assertEquals(1002, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadOffersARetry() throws Exception {
        // An answer with success false makes the screen toast its msg and show the retry view.
        stub.server().answer("bookWYS/list", "{\"success\":false,\"code\":\"1\",\"msg\":\"服务器繁忙\"}");
        BookSwitchActivity activity = Robolectric.buildActivity(BookSwitchActivity.class, BookSwitchActivity.newIntent(app)).setup().get();
        View retry = activity.findViewById(R.id.rl_no_wifi);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());

        // Passing null removes the override, so the retry gets the stub's normal book list.
        stub.server().answer("bookWYS/list", null);
        retry.performClick();
        ExpandableListView list = activity.findViewById(R.id.expandableList);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // A successful retry hides the retry view again.
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }
}
