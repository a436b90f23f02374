/*
 * Checks LoginActivity and ManyLoginActivity against the server that StubServerRule runs. Each
 * test builds a screen with open and fills the fields with type. press clears old toasts, clicks,
 * and waits until the server's answer shows as a toast or as the screen finishing. assertAtHome
 * then checks that MainActivity was started and that UserSession holds the expected uid. The shown
 * accounts are student1/study123 (uid u1001) and teacher1/teach123 (uid u2001). Refused attempts
 * are checked by asserting that UserSession still has no user.
 */
package com.evrovo.wys.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.main.MainActivity;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two other sign-in screens: LoginActivity (as a class link opens it) and ManyLoginActivity with its
 * student and teacher tabs (as the mall opens it). The paths StartTest takes on WYSLoginActivity are not repeated.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The shared application context that every intent in these tests is built from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ApiClient.init();
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private ManyLoginActivity manyLogin() {
        // Builds the multi-tab screen with the clear-top flag set on its intent; the cast holds
        // because the intent names ManyLoginActivity.
        return (ManyLoginActivity) open(ManyLoginActivity.class, new Intent(app, ManyLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private static void type(Activity activity, int nameId, String name, int passwordId, String password) {
        ((TextView) activity.findViewById(nameId)).setText(name);
        ((TextView) activity.findViewById(passwordId)).setText(password);
    }

    /** Presses the button and waits for the server's answer: a toast (refused) or the home screen. */
    private static void press(Activity activity, int buttonId) throws InterruptedException {
        // The wait below ends on any non-null toast, so a toast left over from an earlier press
        // would end it before the server answers.
        ShadowToast.reset();
        // The length rules disable the button, so a test that presses it must first know a user
        // could press it too.
        assertTrue(activity.findViewById(buttonId).isEnabled());
        activity.findViewById(buttonId).performClick();
        waitFor(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    private static void assertAtHome(Activity login, String uid) {
        assertTrue(login.isFinishing());
        // getNextStartedActivity removes the intent it returns, so this helper can check one
        // started screen only once.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(uid, UserSession.getUserId());
    }

    @Test
    public void loginActivitySignsAStudentInOnceNameAndPasswordAreLongEnough() throws Exception {
        Activity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.et_username, "st", R.id.et_password, "study123");
        // A two-letter name keeps the button disabled even though the password is long enough.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.et_username, "student1", R.id.et_password, "stu");
        // A three-letter password keeps the button disabled even with a valid name, so both fields
        // are checked.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());

        // a student page: a teacher's account is sent to the teacher page
        type(login, R.id.et_username, "teacher1", R.id.et_password, "teach123");
        press(login, R.id.btn_login);
        assertEquals("教师账号请在教师页面登录", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The refusal saved no user, so a teacher's reply never reaches the session through the
        // student page.
        assertNull(UserSession.getUser());

        type(login, R.id.et_username, "student1", R.id.et_password, "study123");
        press(login, R.id.btn_login);
        assertAtHome(login, "u1001");
    }

    @Test
    public void theStudentTabSignsInWithTheSavedPhoneAccountsName() throws Exception {
        // A saved user whose loginType is empty makes the student tab fill in its loginName, which
        // the assertion on et_username checks.
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',type:1,loginType:''}", User.class));
        ManyLoginActivity login = manyLogin();
        TabLayout tabs = login.findViewById(R.id.table_layout);
        assertEquals("学生", tabs.getTabAt(0).getText().toString());
        assertEquals("教师", tabs.getTabAt(1).getText().toString());
        assertEquals("student1", ((TextView) login.findViewById(R.id.et_username)).getText().toString());
        // Clears the session so that the uid checked after signing in comes from the server's
        // reply, not from this saved user.
        UserSession.saveUser(null);

        ((TextView) login.findViewById(R.id.et_password)).setText("study123");
        press(login, R.id.btn_login);
        assertAtHome(login, "u1001");
    }

    @Test
    public void theTeacherTabSignsATeacherInAndSendsAStudentToTheStudentTab() throws Exception {
        ManyLoginActivity login = manyLogin();
        ((TabLayout) login.findViewById(R.id.table_layout)).getTabAt(1).select();
        // Runs the work the tab switch posts, so the teacher fields are in place before they are
        // typed into.
        shadowOf(getMainLooper()).idle();
        type(login, R.id.et_teacher_username, "te", R.id.et_teacher_password, "teach123");
        // As on the student tab, a two-letter name keeps the teacher button disabled.
        assertFalse(login.findViewById(R.id.btn_teacher_login).isEnabled());
        type(login, R.id.et_teacher_username, "student1", R.id.et_teacher_password, "study123");
        press(login, R.id.btn_teacher_login);
        assertEquals("学生账号请在学生页面登录", ShadowToast.getTextOfLatestToast());
        assertNull(UserSession.getUser());

        type(login, R.id.et_teacher_username, "teacher1", R.id.et_teacher_password, "teach123");
        press(login, R.id.btn_teacher_login);
        assertAtHome(login, "u2001");
    }

    @Test
    public void registeringFromTheTeacherTabAsksForATeacherAndSignsTheNewUserIn() {
        ManyLoginActivity login = manyLogin();
        login.findViewById(R.id.register_teacher_btn).performClick();
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // The teacher tab passes user type "4", the same type number the saved teacher below
        // carries and RegisterTest's teacher ends up with.
        assertEquals("4", register.getStringExtra("mUserType"));
        // RegisterActivity saved the new user and came back with RESULT_OK
        UserSession.saveUser(JSON.parseObject("{uid:'u9001',loginName:'13900000001',type:4}", User.class));
        // Delivers RESULT_OK as RegisterActivity would, and the screen then goes home with the
        // user saved above, uid u9001.
        shadowOf(login).receiveResult(register, Activity.RESULT_OK, null);
        assertAtHome(login, "u9001");
    }

    @Test
    public void withoutANetworkTheTabsShowTheNoNetworkPictureAndSendNothing() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        ManyLoginActivity login = manyLogin();
        type(login, R.id.et_username, "student1", R.id.et_password, "study123");
        login.findViewById(R.id.btn_login).performClick();
        // Runs the posted work so the no-network dialog is actually shown before it is looked up.
        shadowOf(getMainLooper()).idle();
        // The latest dialog holds the dialog_image view, so the no-network box was shown instead
        // of a request being sent.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image));
        assertFalse(login.isFinishing());
        assertNull(UserSession.getUser());
    }

    @Test
    public void theThirdPartyButtonsOfBothScreensReportNotInstalledOrNotSignedIn() {
        // Runs the same checks on both screens, since they share these button ids.
        for (Activity login : new Activity[]{open(LoginActivity.class, new Intent(app, LoginActivity.class)), manyLogin()}) {
            login.findViewById(R.id.qq_login_btn).performClick();
            assertEquals("您还没有安装QQ", ShadowToast.getTextOfLatestToast());
            login.findViewById(R.id.weixi_login_btn).performClick();
            assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
            // Cleared so that the null check below sees only what the Weibo press produced.
            ShadowToast.reset();
            login.findViewById(R.id.weibo_login_btn).performClick();
            // the Weibo stand-in signs nobody in: the loading box closes with no message
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
        }
        // Checked after the loop: none of the six presses on either screen saved a user.
        assertNull(UserSession.getUser());
    }
}
