/*
 * Robolectric tests of DubbingShowListActivity against the server run by StubServerRule. One test
 * loads the list and checks which screen each tapped entry starts. The other makes the server
 * answer with a failure and checks that its message replaces the loading tip. Each test saves a
 * logged-in user first.
 */
package com.evrovo.wys.activies.dubbingshow;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.activies.dubbingshow.model.bean.ActivityInfoItem;
import com.evrovo.wys.contest.ClazzRoomGroupingActivity;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.main.MainActivityTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static com.evrovo.wys.news.NewsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list of activities: a dubbing show opens its own screen, the writing contest its grades.
 */
@RunWith(RobolectricTestRunner.class)
public class DubbingShowListTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        // The rule's before() has already set wys.server when this runs, so ApiClient sends its
        // requests to the rule's server.
        ApiClient.init();
        // A saved session is in place before any activity starts, so screens that read the current
        // user find one.
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',name:'Lily Chen',type:1}", User.class));
    }

    @Test
    public void opensTheChosenActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DubbingShowListActivity activity = Robolectric.buildActivity(DubbingShowListActivity.class, DubbingShowListActivity.createIntent(app)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // waitFor pumps the main looper until the adapter holds the three entries from the server,
        // and fails after 10 s.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // 50 ms of virtual time lets layout bind view holders, so findViewHolderForAdapterPosition
        // returns rows.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("123人参加", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.activity_num_tv)).getText().toString());
        // Row 1 is show a1001; its click must start DubbingActivity with the item under the extra
        // "item".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(DubbingActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("a1001", ((ActivityInfoItem) show.getParcelableExtra("item")).getId());
        // Row 0 leads to ClazzRoomGroupingActivity instead, the contest's grade screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ClazzRoomGroupingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadShowsTheServersMessageInsteadOfTheLoadingTip() throws Exception {
        // The failing answer is set before the activity is built, so the very first load gets it.
        stub.server().answer("activity/getActivities", "{\"success\": false, \"code\": \"1\", \"msg\": \"活动维护中\"}");
        DubbingShowListActivity activity = Robolectric.buildActivity(DubbingShowListActivity.class, DubbingShowListActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Waits until the app's pending requests have been answered and handled.
        MainActivityTest.idleRequests();
        assertFalse(texts(activity.getWindow().getDecorView()).contains("拼命加载中..."));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("活动维护中"));
    }
}
