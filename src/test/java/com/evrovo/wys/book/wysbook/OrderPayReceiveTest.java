/*
 * Checks the sign-in broadcast end to end: openHome brings up MainActivity, the queued starts are
 * drained, and then the package-scoped broadcast is delivered by idling the main looper.
 * Afterwards the saved user must be cleared, the home screen must be finishing, and the sign-in
 * screen must have been started as a new task.
 */
package com.evrovo.wys.book.wysbook;

import android.app.Application;
import android.content.Intent;

import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.WYSLoginActivity;
import com.evrovo.wys.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.main.MainActivityTest.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader SDK's sign-in request (its broadcast reaches OrderPayReceive): the screens close and the sign-in screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPayReceiveTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void theReadersSignInRequestSignsOutToTheSignInScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity home = openHome(null);
        // Empties the queue of started activities, so the next one read is the one the broadcast
        // causes.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        app.sendBroadcast(new Intent("com.galveren.flippedjxb.SYSTEM_LOGIN").setPackage(app.getPackageName()));
        shadowOf(getMainLooper()).idle();
        assertNull(UserSession.getUser());
        assertTrue(home.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WYSLoginActivity.class.getName(), next.getComponent().getClassName());
        // The flag is tested by bit mask because other flags may be set on the same Intent.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
