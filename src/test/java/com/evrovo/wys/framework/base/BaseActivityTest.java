/*
 * Checks what screens get from BaseActivity, through JpushMessageShowActivity and a bare subclass.
 * It covers the push message screen's text, title and up button, a screen brought to front that
 * forwards its push message and finishes, and updatePoint, which broadcasts a refresh and may
 * toast the points earned. Each test runs with a saved user and the stub server rule.
 */
package com.evrovo.wys.framework.base;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.jpush.JpushMessageShowActivity;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.point.model.PointRuleEnum;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screen base: its toolbar, the push message screen, points earned for an action.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        ApiClient.init();
        User user = new User();
        user.setUid("u1001");
        UserSession.saveUser(user);
    }

    /**
     * Every broadcast the application has sent so far, read from Robolectric's shadow; the point
     * tests wait until this list is non-empty.
     */
    private List<Intent> refreshBroadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void pushMessageScreenShowsTheMessageUnderItsTitleWithABackButton() {
        JpushMessageShowActivity activity = Robolectric.buildActivity(JpushMessageShowActivity.class,
                JpushMessageShowActivity.createIntent(RuntimeEnvironment.getApplication(), "Homework is due on Friday")).setup().get();
        assertEquals("Homework is due on Friday", ((TextView) activity.findViewById(R.id.tv_push_content)).getText().toString());
        assertEquals("消息", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // Masking both flags and comparing the result with DISPLAY_HOME_AS_UP alone checks that
        // the up arrow is on and the title display is off.
        int options = activity.getSupportActionBar().getDisplayOptions();
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, options & (ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE));
    }

    @Test
    public void aScreenBroughtToFrontHandsItsPushMessageOnAndCloses() {
        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT and a push_content extra, the base must finish
        // OtherScreen during setup and start the message screen with the same text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherScreen.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT).putExtra("push_content", "Class starts at 8");
        OtherScreen screen = Robolectric.buildActivity(OtherScreen.class, intent).setup().get();
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(JpushMessageShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Class starts at 8", next.getStringExtra("push_content"));
    }

    @Test
    public void earningPointsShowsThemAndAsksForARefresh() throws Exception {
        // The message screen is built with no intent here, only as a BaseActivity to call
        // updatePoint on.
        JpushMessageShowActivity activity = Robolectric.buildActivity(JpushMessageShowActivity.class).setup().get();
        activity.updatePoint(PointRuleEnum.eShareApp);
        waitFor(() -> !refreshBroadcasts().isEmpty());
        assertEquals("RECEIVER_REFRESH_POINT", refreshBroadcasts().get(0).getAction());
        // The toast uses its own view, so the text is read through toastText rather than the plain
        // toast text.
        assertEquals("获得5积分", toastText(ShadowToast.getLatestToast()));
    }

    @Test
    public void theDailySignInEarnsNoPointsToast() throws Exception {
        JpushMessageShowActivity activity = Robolectric.buildActivity(JpushMessageShowActivity.class).setup().get();
        activity.updatePoint(PointRuleEnum.eSignInDay);
        waitFor(() -> !refreshBroadcasts().isEmpty());
        // Sign-in still broadcasts the refresh but must leave no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Expects the toast's view to be a ViewGroup whose child at index 1 is the TextView with the
     * message; any other layout breaks the casts.
     */
    private static String toastText(Toast toast) {
        ViewGroup layout = (ViewGroup) toast.getView();
        View text = layout.getChildAt(1);
        return ((TextView) text).getText().toString();
    }

    /** A screen of the app other than the push message screen. */
    public static class OtherScreen extends BaseActivity {
        /**
         * initView and initData are left empty, so only the base class's own handling runs when
         * the screen is set up.
         */
        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }
    }
}
