/*
 * Walks the app as Android starts it, beginning with the launcher intent and then through the
 * guide, sign-in, the home screen and its four tabs. open builds whatever activity an intent names
 * and then calls idleRequests. That helper repeatedly runs the main looper and waits for OkHttp's
 * dispatcher to empty, so every server call a screen makes has come back before the test looks.
 * next steps simulated time forward until an activity starts a screen of the app. texts and find
 * walk the view tree to check only what is shown. home chains signIn and next into a signed-in
 * MainActivity for the later tests.
 */
package com.evrovo.wys.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.main.MainActivity;
import com.evrovo.wys.main.MainActivityTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app from its start, as Android starts it: the launcher, the guide, signing in, the home screen and its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ApiClient.init();
        // Robolectric grants these so the screens' permission checks pass instead of stopping at a
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
    }

    private Activity open(Intent intent) throws Exception {
        // Loads the class named by the intent's component, so the launcher intent and explicit
        // intents go through the same path.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idleRequests();
        return activity;
    }

    private Activity launch() throws Exception {
        // The launcher intent is resolved from the package, so the test starts whatever activity
        // the app declares for launch.
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Runs the main looper, delayed posts included, until the activity starts a screen of the app; its class. */
    private static String next(Activity activity) {
        // 40 steps of 250 ms give up to 10 seconds of simulated time, enough for delayed posts
        // such as a splash delay; intents without a component are skipped.
        for (int i = 0; i < 40; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }

    private static void idleRequests() throws InterruptedException {
        // Network calls run on OkHttp's threads, and their answers are posted back to the main
        // looper.
        Dispatcher http = ApiClient.getInstance().getClient().dispatcher();
        // Three rounds cover chains: idling can deliver an answer whose handler starts another
        // call, which the next round waits for.
        for (int i = 0; i < 3; i++) {
            shadowOf(getMainLooper()).idle();
            waitFor(() -> http.runningCallsCount() + http.queuedCallsCount() == 0);
        }
        // One last idle delivers the answers of the calls the final round waited for.
        shadowOf(getMainLooper()).idle();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only views on screen with non-empty text count, so hidden tabs and empty labels add
        // nothing.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first, so texts come back in the order of the view tree.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static View find(View view, int id) {
        // Returns the first shown view with the id, so a copy of the id on a page the pager keeps
        // off screen is skipped.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity signIn(String phone, String password) throws Exception {
        Activity login = open(new Intent(app, WYSLoginActivity.class));
        ((TextView) login.findViewById(R.id.edt_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Waits for the login request and its answer, so the caller sees the result of the
        // sign-in.
        idleRequests();
        return login;
    }

    private MainActivity home() throws Exception {
        // The phone number's account signs in as Lily Chen with uid u1001 on this server.
        Activity login = signIn("13800000001", "study123");
        assertEquals(MainActivity.class.getName(), next(login));
        assertTrue(login.isFinishing());
        return (MainActivity) open(new Intent(app, MainActivity.class));
    }

    @Test
    public void theFirstRunShowsTheGuideWhoseStartButtonLeadsToSignIn() throws Exception {
        Activity splash = launch();
        // A static flag that the splash sets when it is shown.
        assertTrue(SplashActivity.splashShown);
        String guideClass = next(splash);
        assertEquals(GuideActivity.class.getName(), guideClass);
        assertTrue(splash.isFinishing());

        Activity guide = open(new Intent(app, GuideActivity.class));
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        // The start button is on the last guide page, at index count minus one.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Lays out the newly selected page so its button is shown when find looks for it.
        shadowOf(getMainLooper()).idle();
        find(pager, R.id.guid_start).performClick();
        assertEquals(WYSLoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // The guide shows once: later starts go to sign-in.
        assertEquals(WYSLoginActivity.class.getName(), next(launch()));
    }

    @Test
    public void leavingDuringTheSplashStartsNoOtherScreen() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))
                .setup().pause().stop().destroy().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds later nothing was started, so tearing the splash down cancelled its move to
        // the next screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aSavedUserStartsStraightAtTheHomeScreen() throws Exception {
        // The first launch uses up the first-run guide, as the first test shows, so where the
        // second launch goes depends only on the saved user.
        launch();
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',name:'Lily Chen',type:1,phone:'13800000001',loginType:''}", User.class));
        assertEquals(MainActivity.class.getName(), next(launch()));
    }

    @Test
    public void signingInReachesTheHomeScreenWithItsFourTabsAndTheUsersName() throws Exception {
        MainActivity home = home();
        assertEquals("Lily Chen", UserSession.getUser().getName());
        assertEquals("Lily Chen", ((TextView) home.findViewById(R.id.tv_toolbar_title)).getText().toString());
        Context c = app;
        // The bottom bar's shown labels, in order, are the four tab names.
        assertEquals(List.of(c.getString(R.string.bookshelf), c.getString(R.string.advance), c.getString(R.string.find), c.getString(R.string.me)),
                texts(home.findViewById(R.id.bottom_navigation_bar)));
    }

    @Test
    public void aWrongPasswordStaysOnSignInWithTheServersMessage() throws Exception {
        Activity login = signIn("13800000001", "study000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(UserSession.getUser());
    }

    @Test
    public void eachTabShowsItsContent() throws Exception {
        // Called before home() so its effect is in place when the home screen loads its tabs.
        MainActivityTest.pickFirstBook();
        MainActivity home = home();
        BottomNavigationBar bar = home.findViewById(R.id.bottom_navigation_bar);
        // what each tab shows from the stand-in server: the current book, the sentence of the day, the extracurricular
        // groups, the user with points
        String[] content = {"PEP English Grade 3 Vol.1(三年级起点)", "Practice makes perfect.", "Phonics A-Z", "积分：320"};
        for (int tab = 0; tab < 4; tab++) {
            bar.selectTab(tab);
            idleRequests();
            List<String> shown = new ArrayList<>();
            // Hidden fragments are skipped, so only the selected tab's content is collected.
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (!f.isHidden() && f.getView() != null) {
                    shown.addAll(texts(f.getView()));
                }
            }
            assertTrue(tab + ": " + shown, shown.contains(content[tab]));
            for (int other = 0; other < 4; other++) {
                // Each tab shows its own text and none of the other three: contains must be true
                // exactly when other equals tab.
                assertEquals(other == tab, shown.contains(content[other]));
            }
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheHomeScreen() throws Exception {
        MainActivity home = home();
        // Three seconds pass first, so no earlier press can count as the first of a pair.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(app.getString(R.string.tip_double_click_exit), ShadowToast.getTextOfLatestToast());
        // 2.5 seconds is more than the two-second window, so the next press starts a new window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        home.onBackPressed();
        assertFalse("a press more than two seconds later only warns again", home.isFinishing());
        // 1.5 seconds after the previous warning falls inside its window, so this third press
        // leaves.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theForceOfflineAnswerReturnsToTheStart() throws Exception {
        MainActivity home = home();
        // From now on the server answers getSignInfo with code 61.
        stub.server().answer("user/getSignInfo", "{\"success\":false,\"code\":\"61\",\"msg\":\"DuoDianLogin\"}");
        // The callback's handlers do nothing, so clearing the user and leaving are done by the
        // shared callback code, not by this test.
        ApiClient.getInstance().getApiService().getSignInfo(UserSession.getUserId()).enqueue(new com.evrovo.wys.framework.server.HttpCallback<org.json.JSONObject>() {
            public void onMySuccess(com.evrovo.wys.framework.server.BaseCallModel model) { }
            public void onMyFailure(com.evrovo.wys.framework.server.BaseCallModel model) { }
            public void onMyError(String message) { }
        });
        idleRequests();
        assertNull(UserSession.getUser());
        assertTrue(home.isFinishing());
        // The restart is started through the application context, so it is read from the
        // application's shadow rather than the activity's.
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
    }
}
