/*
 * Drives the two payment screens under Robolectric: PayActivity, opened through its createIntent
 * factory, and BookPayActivity, opened with a BookInfoItem extra. Each test saves a signed-in
 * user, picks a payment method with the method buttons and presses pay. With no method picked, a
 * toast asks for one, and WeChat ends in the not-installed toast. Alipay sends a request whose
 * reply each test sets through the rule's server. A reply with the message "have_buy_books"
 * finishes the screen with result code 2001, while the "noUser" refusal leaves it open with a
 * toast.
 */
package com.evrovo.wys.pay;

import android.app.Application;
import android.content.Intent;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.book.BookPayActivity;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.evrovo.wys.StubServerRule.waitFor;
import static com.evrovo.wys.news.NewsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying for a book, a picture book or exercises: WeChat isn't installed here, and the stand-in's orders stay
 * unpaid; a server that answers "have_buy_books" ends the purchase as bought.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The rule's server answers the app's requests, and answer(path, body) replaces the reply for
     * that one path within a test.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ApiClient.init();
        // A saved user with uid "u1001" gives the screens a signed-in session; the uid is the only
        // field set.
        User user = new User();
        user.setUid("u1001");
        UserSession.saveUser(user);
    }

    @Test
    public void paysForABookWhoseTitleSplitsIntoItsTwoLanguages() throws Exception {
        // The title mixes Latin and Chinese text, and the screen is expected to show it as two
        // pieces, "PEP English" and " 人教版英语", with the space kept on the second; the "30" amount
        // gives the "¥30" price label.
        Intent intent = PayActivity.createIntent(app, 0, "b1", "PEP English 人教版英语", "30", "30", "");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // containsAll passes only if all three strings occur among those texts() returns for the
        // decor view, in any order.
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("PEP English", " 人教版英语", "¥30")));
        activity.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.pay_btn_wx).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        // The toast is compared with the resource string rather than a literal, so the check holds
        // whatever locale the test runs under.
        assertEquals(app.getString(R.string.not_install_weixin), ShadowToast.getTextOfLatestToast());

        // The reply is set before Alipay is picked, so the next pay press gets it; success is
        // false, yet the message "have_buy_books" is what ends the purchase as bought.
        stub.server().answer("currencyChange/alipayAdd", "{\"success\":false,\"code\":\"1\",\"msg\":\"have_buy_books\"}");
        activity.findViewById(R.id.pay_btn_ali).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        // The reply is handled after the click returns, so the test waits for finish() instead of
        // asserting at once.
        waitFor(activity::isFinishing);
        assertEquals(2001, shadowOf(activity).getResultCode());
        // getBooleanExtra defaults to false here, so a missing "success" extra fails the check
        // just as a false one does.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("success", false));
    }

    @Test
    public void aRefusedOrderIsToldAndTheScreenStays() throws Exception {
        // Here the reply is set before the screen is even built, and its message "noUser" is
        // expected to come back as the toast "用户不存在".
        stub.server().answer("currencyChange/alipayAdd", "{\"success\":false,\"code\":\"1\",\"msg\":\"noUser\"}");
        // A leading 1 instead of 0, and two different amounts, "12" and "15", unlike the first
        // test's equal pair.
        Intent intent = PayActivity.createIntent(app, 1, "d1", "Happy Farm 快乐农场", "12", "15", "");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        activity.findViewById(R.id.pay_btn_ali).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Unlike the have_buy_books reply, this refusal must not finish the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aBookAlreadyBoughtEndsTheBookPurchase() throws Exception {
        // Only id, name and pay money are set; the pay money "30" is what the "¥30" label shows.
        BookInfoItem book = new BookInfoItem();
        book.setId("b1");
        book.setName("PEP English Grade 3 Vol.1");
        book.setPayMoney("30");
        // BookPayActivity takes its book as the "item" extra, so BookInfoItem must be parcelable
        // or serializable for putExtra to accept it.
        Intent intent = new Intent(app, BookPayActivity.class).putExtra("item", book);
        BookPayActivity activity = Robolectric.buildActivity(BookPayActivity.class, intent).setup().get();
        assertTrue(texts(activity.getWindow().getDecorView()).contains("¥30"));
        activity.findViewById(R.id.pay_btn_wx).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        assertEquals(app.getString(R.string.not_install_weixin), ShadowToast.getTextOfLatestToast());

        // The same have_buy_books reply ends the book screen with 2001 as well; this test does not
        // check the "success" extra.
        stub.server().answer("currencyChange/alipayAdd", "{\"success\":false,\"code\":\"1\",\"msg\":\"have_buy_books\"}");
        activity.findViewById(R.id.pay_btn_ali).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        waitFor(activity::isFinishing);
        assertEquals(2001, shadowOf(activity).getResultCode());
    }
}
