/*
 * Opens MainActivity in Robolectric against StubServerRule's server after saving a signed-in user
 * and granting the runtime permissions. It then checks what start-up produces: the tab shown, the
 * dialogs, a logged loader result, push handling, and the dialog shown when the microphone is
 * denied. The static helpers here open the screen, let its requests settle, seed a chosen book and
 * inspect or switch tabs, so other screen tests can reuse them. Waiting alternates main-looper
 * runs with checks on the OkHttp dispatcher, because callbacks delivered on the main thread can
 * start further requests.
 */
package com.evrovo.wys.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.listentext.alarm.AlarmHintDialog;
import com.evrovo.wys.framework.jpush.JpushMessageShowActivity;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.main.book.BookFragment;
import com.evrovo.wys.message.MessageAwardsDialog;
import com.evrovo.wys.message.MessageDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's start: its loads and dialogs, the push alias, and what it does without the microphone.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Granted before the screen opens, and reported as denied in the microphone test, where the
     * results array is built to the same length.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

    @Before
    public void setUp() {
        // Clears any push registration id left over from an earlier test, so the alias test starts
        // unregistered.
        JPushInterface.setRegistrationID(null);
    }

    /** Signs the student in and opens the home screen as the sign-in screens do, then waits for its requests. */
    public static MainActivity openHome(Intent intent) throws InterruptedException {
        // Default student account written as JSON with unquoted keys and single quotes, which
        // fastjson's parser accepts.
        return openHome(intent, "{uid:'u1001',loginName:'student1',pass:'study123',name:'Lily Chen',type:1,phone:'13800000001',loginType:''}");
    }

    public static MainActivity openHome(Intent intent, String userJson) throws InterruptedException {
        // ApiClient is set up before the user is saved and the screen is built, since the screen's
        // start-up sends its requests through it.
        ApiClient.init();
        UserSession.saveUser(JSON.parseObject(userJson, User.class));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // A null intent falls back to a plain launch intent for MainActivity.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent != null ? intent : new Intent(app, MainActivity.class)).setup().get();
        idleRequests();
        return home;
    }

    /** Runs the main looper until no request of ApiClient is running or queued. */
    public static void idleRequests() throws InterruptedException {
        okhttp3.Dispatcher dispatcher = ApiClient.getInstance().getClient().dispatcher();
        // Three rounds: each idles the main looper so callbacks run and can enqueue follow-up
        // requests, then waits until the dispatcher has no running or queued calls; a final idle
        // delivers the last callbacks.
        for (int i = 0; i < 3; i++) {
            shadowOf(getMainLooper()).idle();
            waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Leaves what BookSwitchActivity saves when the user picks the stand-in's first book (b1 of bookWYS/list). */
    public static void pickFirstBook() {
        Application app = RuntimeEnvironment.getApplication();
        // Key names here must match the ones the app reads back for the chosen book.
        ToastUtils.putString(app, "swichBookId", "b1");
        ToastUtils.putString(app, "wysBookId", "wb1");
        ToastUtils.putString(app, "wysRemarks", "三年级起点");
    }

    /**
     * Returns the single non-hidden tab page, failing if two are visible and returning null if all
     * are hidden.
     */
    static Fragment shown(MainActivity home) {
        Fragment visible = null;
        for (Fragment f : tabs(home)) {
            if (!f.isHidden()) {
                assertEquals("one tab shows", null, visible);
                visible = f;
            }
        }
        return visible;
    }

    /** The tab pages (Glide adds a fragment of its own to the same manager). */
    static java.util.List<Fragment> tabs(MainActivity home) {
        java.util.List<Fragment> tabs = new java.util.ArrayList<>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.evrovo.wys.framework.base.BaseFragment) tabs.add(f);
        }
        return tabs;
    }

    public static void selectTab(MainActivity home, int position) {
        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(position);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theStartShowsTheMessageAndTheSignInAndRecordsTheDevice() throws Exception {
        MainActivity home = openHome(null);
        // BookFragment is the tab shown at start. MessageDialog and SignDialog are looked up in
        // the platform fragment manager, not the support one that holds the tabs, and the loader's
        // success is visible only in its log.
        assertTrue(shown(home) instanceof BookFragment);
        // The unread message (MessagePresenter), the day's sign-in (points) and the distribution record (StartupLoader).
        assertTrue(home.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MessageDialog));
        assertNotNull(home.getFragmentManager().findFragmentByTag("SignDialog"));
        assertTrue(ShadowLog.getLogsForTag("StartupLoader").stream().anyMatch(l -> l.msg.contains("success")));
    }

    @Test
    public void thePushAliasIsSetOnceTheDeviceIsRegistered() throws Exception {
        openHome(null);
        // Without a registration id the alias flag stays unset; after one is set, a second start
        // sets it.
        assertFalse(ToastUtils.isFlagSet(RuntimeEnvironment.getApplication(), "setJpushAliasAndTag"));

        JPushInterface.setRegistrationID("1a0018970a9d1d2c3e4");
        openHome(null);
        assertTrue(ToastUtils.isFlagSet(RuntimeEnvironment.getApplication(), "setJpushAliasAndTag"));
    }

    @Test
    public void aPushMessageAnAlarmAndAnAwardOpenTheirScreens() throws Exception {
        // The message answer has type 2, which is expected to open MessageAwardsDialog. The
        // intent's push_content starts JpushMessageShowActivity carrying that text, and isAlarm
        // shows AlarmHintDialog.
        stub.server().answer("appDistribution/getMessage", "{success:true,attributes:{message:{type:2,title:'获奖',content:'你获得了一等奖'}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("push_content", "明天停课").putExtra("isAlarm", true);
        MainActivity home = openHome(intent);
        Intent push = shadowOf(home).getNextStartedActivity();
        assertEquals(JpushMessageShowActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("明天停课", push.getStringExtra("push_content"));
        assertNotNull(home.getFragmentManager().findFragmentByTag("AlarmHintDialog"));
        assertTrue(home.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MessageAwardsDialog));
    }

    @Test
    public void withoutTheMicrophoneOnlySettingsOrLeavingAreOffered() throws Exception {
        // Builds the screen without granting permissions, then reports all six as denied under
        // request code 100. The expected dialog explains the recording permission, and its
        // negative button finishes the activity.
        ApiClient.init();
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',name:'Lily Chen',type:1,phone:'13800000001'}", User.class));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] denied = new int[PERMISSIONS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        home.onRequestPermissionsResult(100, PERMISSIONS, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("程序运行需要录音权限，请在设置界面将其打开。", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
