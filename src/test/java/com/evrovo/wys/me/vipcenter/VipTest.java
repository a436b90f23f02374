/*
 * Walks the student's VIP purchase across three activities, each built by hand from the intent the
 * previous one started. The centre shows the not-yet-VIP texts, the price list loads from the stub
 * server, and the pay screen first asks for a payment method, then refuses because the chosen app
 * is not installed, leaving the user without VIP. Two more tests check that a teacher without VIP
 * sees the open-VIP block instead of user info, and that the no-VIP prompt leads to the student
 * centre.
 */
package com.evrovo.wys.me.vipcenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The VIP centre, its prices and the pay screen; billing answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        ApiClient.init();
        // A type 1 user with no VIP fields, so the centre shows the not-yet-VIP texts.
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',pass:'study123',name:'Lily Chen',type:1}", User.class));
    }

    /** The row of the list that shows the text. */
    static View row(RecyclerView list, String text) {
        // Runs queued main-looper work and lays the list out so its children exist. It then
        // searches only the attached children and returns the whole child that holds the text, so
        // that child can be clicked; it returns null while the list is still empty, which lets
        // waitFor poll on it.
        shadowOf(getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aStudentPicksAPriceAndBillingAnswersUnpaid() throws Exception {
        Activity centre = Robolectric.buildActivity(StudentCenterActivity.class,
                StudentCenterActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        TextView buy = centre.findViewById(R.id.tv_buy_vip);
        assertEquals("开通VIP会员", buy.getText().toString());
        assertEquals("您还不是VIP会员", ((TextView) centre.findViewById(R.id.tv_vip_validity)).getText().toString());
        buy.performClick();

        Activity prices = Robolectric.buildActivity(OpenVipActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        RecyclerView list = prices.findViewById(R.id.recyclerview);
        // The prices come from the stub server asynchronously.
        waitFor(() -> row(list, "3个月") != null);
        row(list, "3个月").performClick();

        Activity pay = Robolectric.buildActivity(VipPayActivity.class, shadowOf(prices).getNextStartedActivity()).setup().get();
        // The price and the period of the 3-month row reach the pay screen through the intent.
        assertEquals("¥30.0", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("开通3个月vip会员", ((TextView) pay.findViewById(R.id.tv_validity)).getText().toString());
        // Paying with no method picked only shows a toast.
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.pay_btn_wx).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // With the first method picked, paying stops at a not-installed toast; the screen stays
        // open and the user is still not VIP.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertFalse(UserSession.getUser().isVIP());
    }

    @Test
    public void aTeacherWithoutVipSeesHowToOpenIt() {
        // Type 4 replaces the student from setUp. Without VIP, the teacher centre shows the
        // open-VIP block, hides user info and starts no activity by itself.
        UserSession.saveUser(JSON.parseObject("{uid:'u2001',loginName:'teacher1',name:'Mr. Wang',type:4}", User.class));
        Activity centre = Robolectric.buildActivity(TeacherCenterActivity.class,
                TeacherCenterActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.rl_open_vip).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.rl_user_info).getVisibility());
        assertNull(shadowOf(centre).getNextStartedActivity());
    }

    @Test
    public void theNoVipPromptLeadsAStudentToTheStudentCentre() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BuyVipDialog dialog = BuyVipDialog.showDialog(host);
        // The dialog's views are read only after the main looper has run the show.
        shadowOf(getMainLooper()).idle();
        assertEquals("抱歉！您还未开通会员", dialog.getTextView(R.id.tv_title).getText().toString());
        dialog.getButton(R.id.btn_open_vip).performClick();
        // The open button starts StudentCenterActivity from the host activity.
        assertEquals(StudentCenterActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
