/*
 * Hosts WYSFindFragment and LiteracyFragment in a bare AppCompatActivity through FindTest.host and
 * checks, against the stub server, the groups each page loads and the path from the 活动 box through
 * DubbingShowListActivity to three activity screens. Two tests set a failing answer before the
 * fragment is hosted: a 500 for the activities, which leaves both contest views inert, and an
 * unsuccessful module list, whose msg replaces the loading tip. Tests poll with waitFor until
 * expected text appears and drain pending requests with idleRequests before clicking.
 */
package com.evrovo.wys.main.find;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.activies.dubbingshow.DubbingActivity;
import com.evrovo.wys.activies.dubbingshow.DubbingShowListActivity;
import com.evrovo.wys.contest.ClazzRoomGroupingActivity;
import com.evrovo.wys.dubbing.main.DubbingListActivity;
import com.evrovo.wys.expand.ExpandDirectoryActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.main.MainActivityTest;
import com.evrovo.wys.main.literacy.LiteracyFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.evrovo.wys.StubServerRule.waitFor;
import static com.evrovo.wys.book.homework.PublishHomeworkTest.row;
import static com.evrovo.wys.main.find.FindTest.host;
import static com.evrovo.wys.news.NewsTest.texts;
import static com.evrovo.wys.news.NewsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The extracurricular tab and the literacy page: their groups from the server, and the tab's activities.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtracurricularTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        // Must run before host(), which adds the fragment and makes it visible so it can send its
        // requests.
        ApiClient.init();
    }

    @Test
    public void theExtracurricularTabShowsItsGroupsAndTheContest() throws Exception {
        AppCompatActivity activity = host(new WYSFindFragment());
        View root = activity.getWindow().getDecorView();
        // Phonics A-Z is the sign that the group request has been answered and shown.
        waitFor(() -> texts(root).contains("Phonics A-Z"));
        assertTrue(texts(root).containsAll(Arrays.asList("课外", "活动", "Phonics", "Daily sentence")));
        withText(root, "查看全部>").performClick();
        assertEquals(ExpandDirectoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The 活动 box opens the list of activities: the writing contest, the dubbing show and picture dubbing open theirs.
        MainActivityTest.idleRequests();
        // Clicked only after idleRequests above, so the activities request has completed by then.
        root.findViewById(R.id.find_contest_box).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(DubbingShowListActivity.class.getName(), all.getComponent().getClassName());
        DubbingShowListActivity contests = Robolectric.buildActivity(DubbingShowListActivity.class, all).setup().get();
        RecyclerView list = contests.findViewById(R.id.recyclerview);
        // The list fills asynchronously; exactly three rows are awaited so that row(list, i) can
        // reach each of them.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Row i must open opens[i], so the order here follows the rows' order in the list.
        Class<?>[] opens = {ClazzRoomGroupingActivity.class, DubbingActivity.class, DubbingListActivity.class};
        for (int i = 0; i < opens.length; i++) {
            row(list, i).performClick();
            assertEquals(opens[i].getName(), shadowOf(contests).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theContestRowDoesNothingWhenTheContestFailedToLoad() throws Exception {
        // Only the activities endpoint fails; the groups still load, so the page is ready while
        // the contest data is missing and neither contest view may start an activity.
        stub.server().status("activity/getActivities", 500);
        AppCompatActivity activity = host(new WYSFindFragment());
        View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Phonics A-Z"));
        MainActivityTest.idleRequests();
        root.findViewById(R.id.find_contest_ll).performClick();
        root.findViewById(R.id.find_contest_box).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailedLoadShowsTheErrorInsteadOfTheLoadingTip() throws Exception {
        // An answer with success false and a msg; the page must swap its loading tip for that msg.
        stub.server().answer("exp/getNewModules", "{\"success\": false, \"code\": \"1\", \"msg\": \"服务器繁忙\"}");
        AppCompatActivity activity = host(new WYSFindFragment());
        View root = activity.getWindow().getDecorView();
        MainActivityTest.idleRequests();
        assertFalse(texts(root).contains("拼命加载中..."));
        assertTrue(texts(root).contains("服务器繁忙"));
    }

    @Test
    public void theLiteracyPageListsItsItems() throws Exception {
        AppCompatActivity activity = host(new LiteracyFragment());
        View root = activity.getWindow().getDecorView();
        // 学生素养 marks the literacy page's data as shown before Cartoons is checked.
        waitFor(() -> texts(root).contains("学生素养"));
        assertTrue(texts(root).contains("Cartoons"));
    }
}
