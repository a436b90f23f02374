/*
 * Shows RestDialog on different hosts against the stub server. With a signed-in user it shows a
 * points toast, and its button closes it and sends the online-alarm broadcast with type 0. When
 * loginValidate reports the account signed in elsewhere, the user is cleared, the host finishes
 * and the splash screen starts; with no user, the sign-in screen starts. show() waits for the
 * dialog's requests through MainActivityTest's idleRequests before it returns the host's
 * fragments.
 */
package com.evrovo.wys.message;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.SplashActivity;
import com.evrovo.wys.base.WYSLoginActivity;
import com.evrovo.wys.framework.jpush.JpushMessageShowActivity;
import com.evrovo.wys.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.evrovo.wys.main.MainActivityTest.idleRequests;
import static com.evrovo.wys.main.MainActivityTest.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rest reminder: it gives the online point and checks that the account is not signed in elsewhere; closing it
 * tells the online alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class RestDialogTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private List<Fragment> show(Activity host) throws InterruptedException {
        RestDialog.show(host);
        idleRequests();
        return host.getFragmentManager().getFragments();
    }

    @Test
    public void theReminderGivesTheOnlinePointAndClosesWithTheAlarm() throws Exception {
        MainActivity home = openHome(null);
        List<Fragment> shown = show(home);
        // The points toast uses a custom view whose second child holds the text.
        assertEquals("获得5积分", ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString());
        Fragment rest = shown.get(shown.size() - 1);
        rest.getView().findViewById(R.id.rest_btn).performClick();
        idleRequests();
        assertFalse(home.getFragmentManager().getFragments().contains(rest));
        // The last broadcast sent from the application is the alarm.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent alarm = sent.get(sent.size() - 1);
        assertEquals("RECEIVER_ONLINE_ALARM_ACTION", alarm.getAction());
        assertEquals(0, alarm.getIntExtra("type", -1));
        assertNotNull(UserSession.getUser());
        assertFalse(home.isFinishing());
    }

    @Test
    public void anAccountSignedInElsewhereIsSentBackToTheStart() throws Exception {
        stub.server().answer("phone/login/loginValidate", "{\"success\":true,\"attributes\":{\"DuoDianLogin\":true}}");
        MainActivity home = openHome(null);
        // Drains the activities that opening home started, so the next one read is the one the
        // dialog starts.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        show(home);
        assertNull(UserSession.getUser());
        assertTrue(home.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAUserItOpensTheSignIn() throws Exception {
        // Saving null clears the session.
        UserSession.saveUser(null);
        // This host needs no signed-in user to start.
        show(Robolectric.buildActivity(JpushMessageShowActivity.class).setup().get());
        assertEquals(WYSLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
