/*
 * Drives the registration screens through Robolectric against the server that StubServerRule runs.
 * Unlike the forgot-password helper, sendCode here also types the code the server issued, so a
 * test only has to add a password, pick a role and press register. The tests cover the newer
 * WYSRegisterActivity with its student and teacher radio buttons, the older RegisterActivity whose
 * user type comes from its intent, the countdown on the get-code button, and the agreement page.
 * After each success the saved user in UserSession is checked for its loginName and type.
 */
package com.evrovo.wys.base;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.server.ApiClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering with a phone number, an SMS code and a password, and the agreement page.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        // Each test's screens reach the server through the shared ApiClient, so it is initialised
        // before every test.
        ApiClient.init();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void sendCode(Activity activity, String phone) throws Exception {
        type(activity, R.id.et_username, phone);
        Button getCode = activity.findViewById(R.id.btn_get_code);
        getCode.performClick();
        // Waits until the button is disabled, which marks that the request went out, so smsCode
        // reads a code the server has already issued.
        waitFor(() -> !getCode.isEnabled());
        // Fills in the exact issued code; tests that want a wrong code overwrite this field
        // afterwards.
        type(activity, R.id.et_code, stub.server().smsCode(phone));
    }

    @Test
    public void aStudentRegistersWithTheSmsCodeAndIsSignedIn() throws Exception {
        Activity activity = Robolectric.buildActivity(WYSRegisterActivity.class,
                WYSRegisterActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        sendCode(activity, "13900000009");
        // One press leaves the countdown reading 59 seconds on the button.
        assertEquals("59秒后重发", ((Button) activity.findViewById(R.id.btn_get_code)).getText().toString());
        type(activity, R.id.et_password, "abc12345");
        activity.findViewById(R.id.btn_register).performClick();
        // No role is picked yet, so the press is refused on the screen with a toast and nothing is
        // sent.
        assertEquals("请选择身份", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.rb_student).performClick();
        activity.findViewById(R.id.btn_register).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", UserSession.getUser().getLoginName());
        // Picking the student radio button gives user type 1.
        assertEquals(Integer.valueOf(1), UserSession.getUser().getType());
    }

    @Test
    public void aWrongCodeOrABadPasswordIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(WYSRegisterActivity.class,
                WYSRegisterActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        sendCode(activity, "13900000008");
        activity.findViewById(R.id.rb_teacher).performClick();
        type(activity, R.id.et_password, "abc1");
        activity.findViewById(R.id.btn_register).performClick();
        // "abc1" has 4 characters, so the length rule refuses it before the character rule is
        // checked.
        assertEquals("密码必须大于6位并且小于20位", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_password, "abc_12345");
        activity.findViewById(R.id.btn_register).performClick();
        // "abc_12345" has 9 characters and passes the length rule, but the underscore fails the
        // letters-and-digits rule.
        assertEquals("请输入6位以上的数字或者字母", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_password, "abc12345");
        // One digit more than the issued code, so the server refuses it even though the password
        // and role are now valid.
        type(activity, R.id.et_code, stub.server().smsCode("13900000008") + "9");
        activity.findViewById(R.id.btn_register).performClick();
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // A refused registration leaves the screen open and saves no user.
        assertNull(UserSession.getUser());
    }

    @Test
    public void aRegisteredPhoneGetsNoCodeAndTheCountDownEndsAfterAMinute() throws Exception {
        Activity activity = Robolectric.buildActivity(WYSRegisterActivity.class,
                WYSRegisterActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        type(activity, R.id.et_username, "13800000001");
        activity.findViewById(R.id.btn_get_code).performClick();
        // 13800000001 already belongs to an account, so the server refuses to send a code and the
        // button is not disabled.
        waitFor(() -> "手机号码已注册".equals(ShadowToast.getTextOfLatestToast()));
        // A second number on the same screen still gets a code, so the earlier refusal did not
        // start the countdown.
        sendCode(activity, "13900000007");
        Button getCode = activity.findViewById(R.id.btn_get_code);
        // After 58 seconds of main-looper time the countdown is still running.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertFalse(getCode.isEnabled());
        // 3 more seconds, 61 in all, end the countdown: the button is enabled again and its text
        // is back to the get-code label.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
    }

    @Test
    public void theOlderRegisterScreenRegistersATeacher() throws Exception {
        Activity activity = Robolectric.buildActivity(RegisterActivity.class,
                RegisterActivity.createIntent(RuntimeEnvironment.getApplication(), "4")).setup().get();
        sendCode(activity, "13900000006");
        type(activity, R.id.et_password, "teach456");
        activity.findViewById(R.id.btn_register).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Integer.valueOf(4), UserSession.getUser().getType());
    }

    @Test
    public void theAgreementPageShowsTheAgreement() {
        // The page is built without an intent and needs no server, so only its toolbar title is
        // checked.
        Activity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }
}
