/*
 * Covers SignActivity, the daily sign-in screen, and RecordListActivity, the points record, each
 * used by a signed-in type-1 user. The sign-in test reads the counts the server reports and signs
 * in once. It then follows the balance box to the record list and the total-days box to the
 * AccumulateSignActivity milestones, and reopens the screen to check that a second tap changes
 * nothing. The record test checks the earned and spent rows, pulls up past the list's end to fetch
 * a second page whose reply it sets, and follows the menu to the rules page.
 */
package com.evrovo.wys.point;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.WebViewActivity;
import com.evrovo.wys.framework.model.BaseModel;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.widget.PullDownListView;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in screen (from the profile tab) and the points record it links to.
 */
@RunWith(RobolectricTestRunner.class)
public class SignAndRecordsTest {
    /**
     * The rule's server supplies sign-in counts and records; only the record test replaces a
     * reply.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        ApiClient.init();
        User user = new User();
        user.setUid("u1001");
        user.setType(1);
        UserSession.saveUser(user);
    }

    /**
     * Reads by id across the whole activity; the cast fails if the id names a view that is not a
     * TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void signingInTodayAddsItsPointsAndADayInARow() throws Exception {
        // createIntent gets null as its second argument, and the screen loads its data from the
        // server all the same.
        SignActivity activity = Robolectric.buildActivity(SignActivity.class,
                SignActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        // "320" shows the first reply has been applied, so the labels below are read only after
        // it.
        waitFor(() -> text(activity, R.id.sign_my_point).equals("320"));
        assertEquals("签到送积分", text(activity, R.id.sign_tip));
        assertEquals("12天", text(activity, R.id.sign_total_day));
        assertEquals("3天", text(activity, R.id.sign_continuous_day));
        // The day boxes mark the run of days: ck3 checked and ck4 unchecked match a run of 3.
        assertTrue(((AppCompatCheckedTextView) activity.findViewById(R.id.sign_ck3)).isChecked());
        assertTrue(!((AppCompatCheckedTextView) activity.findViewById(R.id.sign_ck4)).isChecked());

        activity.findViewById(R.id.sign_oval_bg).performClick();
        // Each poll moves the main looper's clock on by a second so that delayed posts run; the
        // wait ends when the tip switches.
        waitFor(() -> { shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); return text(activity, R.id.sign_tip).equals("今日已签到"); });
        // 320 + 5 = 325, and the run grows from 3 days to 4.
        assertEquals("325", text(activity, R.id.sign_my_point));
        assertEquals("+5", text(activity, R.id.sign_point));
        assertEquals("4天", text(activity, R.id.sign_continuous_day));

        // The balance box opens RecordListActivity.
        activity.findViewById(R.id.sign_my_point_box).performClick();
        assertEquals(RecordListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.sign_total_day_box).performClick();
        Intent total = shadowOf(activity).getNextStartedActivity();
        // The intent from the total-days box builds AccumulateSignActivity, whose milestone list
        // has 13 entries.
        RecyclerView milestones = Robolectric.buildActivity(AccumulateSignActivity.class, total).setup().get().findViewById(R.id.recyclerview);
        assertEquals(13, milestones.getAdapter().getItemCount());
        // The server now has today signed: a second visit shows it so.
        SignActivity again = Robolectric.buildActivity(SignActivity.class,
                SignActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        waitFor(() -> text(again, R.id.sign_tip).equals("今日已签到"));
        // Tapping again after today is signed, and letting three seconds of looper time pass, must
        // leave the balance at 325.
        again.findViewById(R.id.sign_oval_bg).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("signed once a day", "325", text(again, R.id.sign_my_point));
    }

    @Test
    public void theRecordListsPointsEarnedAndSpentAndLinksToTheRules() throws Exception {
        RecordListActivity activity = Robolectric.buildActivity(RecordListActivity.class,
                RecordListActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The first page brings three records.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Layout creates the view holders the next lines read; without it they would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 2 is the spent "-50" and position 0 the earned "+5"; the sign is part of the
        // shown text.
        TextView spent = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.record_list_point);
        assertEquals("-50", spent.getText().toString());
        assertEquals("+5", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.record_list_point)).getText().toString());

        // Pulling up at the end of the list asks for the next page, which is appended.
        stub.server().answer("point/pointRecordlist", "{\"success\":true,\"code\":\"0\",\"msg\":\"\",\"obj\":{\"count\":4,\"totalPage\":2,"
                + "\"list\":[{\"recordDate\":\"2024-04-30\",\"ruleName\":\"每日签到\",\"changePoint\":5}]}}");
        PullDownListView pull = activity.findViewById(R.id.pull_down_view);
        // A down at y 1500 and an up at y 900 within 50 ms move 600 px upward; dispatchTouchEvent
        // lets the view's own touch handling see them.
        long now = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 500, 900, 0));
        // Each poll moves the looper on by half a second until the fourth row has been appended.
        waitFor(() -> { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500)); return list.getAdapter().getItemCount() == 4; });
        // The record's menu opens WebViewActivity with BaseModel.getRuleUrl() as "path", a
        // different getter from the mall's point-rule links.
        shadowOf(activity).clickMenuItem(R.id.menu_item_point);
        Intent rules = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(BaseModel.getRuleUrl(), rules.getStringExtra("path"));
    }
}
