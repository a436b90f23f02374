/*
 * Exercises the account security screens against the rule's server, starting each test from a
 * saved user whose password is study123. Each test types into a screen's fields and submits. It
 * first hits a rule the screen enforces on its own, checked at once, and then one the server
 * enforces, which is waited for. Success is confirmed in the session and, where sign-in data
 * changes, by signing in directly through the API. sendCode asks the server for an SMS code and
 * reads it back from the server by phone number.
 */
package com.evrovo.wys.me;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.me.user.BindPhoneActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account security: the password, the sign-in phone, a phone to bind and the email, each checked
 * by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        ApiClient.init();
        // The old password study123 and the phone here are the values the tests type and sign in
        // with later.
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',pass:'study123',name:'Lily Chen',type:1,"
                + "phone:'13800000001',email:'lily@example.com',sex:'2'}", User.class));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Starts the screen with a plain intent and no extras.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private boolean signsIn(String name, String password) throws Exception {
        // execute runs the login request synchronously on the test thread, so this checks the
        // server's state and not only the session. A null body would throw here.
        JSONObject reply = ApiClient.getInstance().getApiService().phoneLogin(name, password, "").execute().body();
        return reply.getBoolean("success");
    }

    private void sendCode(Activity activity, int phoneId, String phone) throws Exception {
        type(activity, phoneId, phone);
        // This button is found by the same id on every screen that sends a code.
        Button getCode = activity.findViewById(R.id.btn_get_code);
        getCode.performClick();
        // The wait on the disabled button gives the click time to take effect before the code is
        // read back from the server for that phone.
        waitFor(() -> !getCode.isEnabled());
        type(activity, R.id.et_code, stub.server().smsCode(phone));
    }

    @Test
    public void thePasswordIsChangedOnlyWithTheRightOldOne() throws Exception {
        Activity security = open(AccountSecurityActivity.class);
        security.findViewById(R.id.change_password).performClick();
        Activity activity = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(security).getNextStartedActivity()).setup().get();
        type(activity, R.id.edt_old_password, "wrong1");
        type(activity, R.id.edt_new_password, "newpass1");
        type(activity, R.id.edt_confirm_password, "newpass2");
        activity.findViewById(R.id.btn_submit).performClick();
        // Checked without waiting, so the mismatch is caught on the screen before any request.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.edt_confirm_password, "newpass1");
        activity.findViewById(R.id.btn_submit).performClick();
        // The wrong old password passes the screen's checks and is refused by the server, so the
        // toast comes later and the screen stays open.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        type(activity, R.id.edt_old_password, "study123");
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(activity::isFinishing);
        // Success updates the saved session password, and the direct login below shows the server
        // changed too.
        assertEquals("newpass1", UserSession.getUser().getPass());
        assertTrue(signsIn("student1", "newpass1"));
    }

    @Test
    public void theSignInPhoneIsChangedWithTheSmsCodeAndPassword() throws Exception {
        ChangePhoneActivity activity = open(ChangePhoneActivity.class);
        sendCode(activity, R.id.et_username, "13912345678");
        type(activity, R.id.et_password, "wrong1");
        activity.findViewById(R.id.btn_ok).performClick();
        // A valid code with a wrong password is refused by the server.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(activity, R.id.et_password, "study123");
        activity.findViewById(R.id.btn_ok).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Signing in with the new phone and the unchanged password shows the sign-in phone moved
        // on the server.
        assertTrue(signsIn("13912345678", "study123"));
    }

    @Test
    public void aPhoneIsBoundWithANewPassword() throws Exception {
        BindPhoneActivity activity = open(BindPhoneActivity.class);
        type(activity, R.id.et_phone, "13700000000");
        type(activity, R.id.et_password, "abc12");
        type(activity, R.id.et_code, "123456");
        activity.findViewById(R.id.btn_bind).performClick();
        // A five-character password is refused on the screen before any code check, so the typed
        // code 123456 is never sent.
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());

        // With a real code and a password of at least six characters the bind goes through, and
        // the phone becomes a sign-in name with that password.
        sendCode(activity, R.id.et_phone, "13700000000");
        type(activity, R.id.et_password, "study123");
        activity.findViewById(R.id.btn_bind).performClick();
        waitFor(activity::isFinishing);
        assertEquals("13700000000", UserSession.getUser().getPhone());
        assertTrue(signsIn("13700000000", "study123"));
    }

    @Test
    public void theEmailIsChangedWhenItIsValid() throws Exception {
        ChangeEmailActivity activity = open(ChangeEmailActivity.class);
        type(activity, R.id.edt_email, "lily.example.com");
        type(activity, R.id.edt_password, "study123");
        activity.findViewById(R.id.btn_submit).performClick();
        // The address has no @ sign, so the screen refuses it without a request.
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.edt_email, "lily@school.example");
        activity.findViewById(R.id.btn_submit).performClick();
        // A valid address finishes the screen with RESULT_OK and stores the new email in the
        // session.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("lily@school.example", UserSession.getUser().getEmail());
    }
}
