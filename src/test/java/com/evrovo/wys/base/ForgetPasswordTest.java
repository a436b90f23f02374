/*
 * Drives the forgot-password screens through Robolectric against the server that StubServerRule
 * runs. sendCode types a phone number and presses the get-code button. Each test then reads the
 * code the server issued for that number through stub.server().smsCode, types it with a new
 * password and presses the submit button. signsIn checks the outcome straight through the
 * phoneLogin API instead of a screen, so a test can prove which password works afterwards. The
 * manager-mode ForegetPasswordActivity needs a user saved in UserSession before it is built.
 */
package com.evrovo.wys.base;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;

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
 * Resetting a forgotten password with an SMS code, and the management password of a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        // Runs before every test so that the activities and signsIn have a client when they call
        // ApiClient.getInstance().
        ApiClient.init();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void sendCode(Activity activity, String phone) throws Exception {
        type(activity, R.id.et_username, phone);
        Button getCode = activity.findViewById(R.id.btn_get_code);
        getCode.performClick();
        // The button turns disabled once the request has gone out and the countdown has begun, so
        // waiting for this keeps the code from being read before the server has issued it.
        waitFor(() -> !getCode.isEnabled());
    }

    private boolean signsIn(String name, String password) throws Exception {
        // Calls the login API directly with an empty third argument and reads the JSON body;
        // getBoolean throws if the reply has no "success" key, which fails the test rather than
        // returning false.
        JSONObject reply = ApiClient.getInstance().getApiService().phoneLogin(name, password, "").execute().body();
        return reply.getBoolean("success");
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        Activity activity = Robolectric.buildActivity(WYSForegetPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WYSForegetPasswordActivity.class)).setup().get();
        sendCode(activity, "13800000001");
        type(activity, R.id.et_code, stub.server().smsCode("13800000001"));
        type(activity, R.id.et_password, "newpass1");
        activity.findViewById(R.id.btn_register).performClick();
        // Finishing the screen is the only sign of success here, so the assertions below run only
        // after the reset request has come back.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
        assertTrue(signsIn("student1", "newpass1"));
        // Checking that the old password is refused proves the reset replaced it, rather than
        // adding a second password.
        assertFalse(signsIn("student1", "study123"));
    }

    @Test
    public void anUnknownPhoneGetsNoCode() throws Exception {
        Activity activity = Robolectric.buildActivity(WYSForegetPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WYSForegetPasswordActivity.class)).setup().get();
        type(activity, R.id.et_username, "13912345678");
        activity.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The button is still enabled, so no countdown started for the number the server rejected.
        assertTrue(activity.findViewById(R.id.btn_get_code).isEnabled());
    }

    @Test
    public void theManagementPasswordIsResetForTheSignedInUser() throws Exception {
        User user = new User();
        user.setUid("u1001");
        // Manager mode works on the saved user, so uid u1001 must be in the session before the
        // activity is built.
        UserSession.saveUser(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForegetPasswordActivity.class);
        intent.putExtra("manager", true);
        Activity activity = Robolectric.buildActivity(ForegetPasswordActivity.class, intent).setup().get();
        sendCode(activity, "13800000001");
        type(activity, R.id.et_password, "manage12");
        // Appending "9" makes the typed code one digit longer than the issued one, so it can never
        // match and the server refuses it.
        type(activity, R.id.et_code, stub.server().smsCode("13800000001") + "9");
        activity.findViewById(R.id.btn_register).performClick();
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the screen open, so the same activity can retry with the right
        // code below.
        assertFalse(activity.isFinishing());
        type(activity, R.id.et_code, stub.server().smsCode("13800000001"));
        activity.findViewById(R.id.btn_register).performClick();
        waitFor(activity::isFinishing);
        // student1's sign-in password still works after the management reset, so the two passwords
        // are kept apart.
        assertTrue(signsIn("student1", "study123"));
    }
}
