/*
 * Drives the book-purchase flow under Robolectric against the server held by StubServerRule. setUp
 * signs in a user and stores the chosen book and a remark through ToastUtils, and open launches
 * BuyBookActivity through its static launcher, then waits until an expected title shows in its
 * list. One test follows an offer from its row through the confirmation dialog into
 * WYSPayActivity, where paying needs a chosen method and stops at a toast when WX is not
 * installed. The other tests cover the listing opened from the reader, the broadcast that opens
 * the purchase screen, and how WYSPayPersenter hands orders or an error message to its view.
 */
package com.evrovo.wys.book.wysbook;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.pay.BookPayItem;
import com.evrovo.wys.pay.BookWXPayItem;
import com.evrovo.wys.point.model.PointRuleEnum;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static com.evrovo.wys.news.NewsTest.texts;
import static com.evrovo.wys.news.NewsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying for the chosen book (b1): the offers of goods/list that hold it, minus what goods/userBuyGoodsList says
 * the user owns (b1's book, and b1's exercises, expired), then the pay screen, which stays unpaid here.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyBookTest {
    /**
     * The rule provides the stub server; the last test reaches it through server() to change one
     * endpoint's answer partway through.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Client, session and stored strings are all set before any activity is built, so every
        // test starts from the same signed-in user and chosen book.
        ApiClient.init();
        User user = new User();
        user.setUid("u1001");
        UserSession.saveUser(user);
        ToastUtils.putString(app, "swichBookId", "b1");
        ToastUtils.putString(app, "wysRemarks", "三年级起点");
    }

    /**
     * launch only asks the application to start the screen, so the queued Intent is taken back
     * from the shadow and built through the full lifecycle with setup(). waitFor then polls until
     * the asynchronous load shows the given text, so callers always get a filled list.
     */
    private BuyBookActivity open(boolean fromReader, String shows) throws Exception {
        BuyBookActivity.launch(app, fromReader);
        Intent intent = shadowOf(app).getNextStartedActivity();
        BuyBookActivity activity = Robolectric.buildActivity(BuyBookActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.recyclerview);
        waitFor(() -> texts(list).contains(shows));
        return activity;
    }

    @Test
    public void buysTheExercisesOfTheChosenBook() throws Exception {
        // Not opened from the reader: the exercises offer is expected with an original price of
        // 25.0, while the book itself and Vol.2 must not be listed.
        BuyBookActivity activity = open(false, "PEP English Grade 3 Vol.1 配套练习");
        List<String> shown = texts(activity.findViewById(R.id.recyclerview));
        assertTrue(shown.toString(), shown.contains("原价：25.0"));
        assertFalse(shown.contains("PEP English Grade 3 Vol.1"));
        assertFalse(shown.contains("PEP English Grade 3 Vol.2"));

        View row = withText(activity.findViewById(R.id.recyclerview), "PEP English Grade 3 Vol.1 配套练习");
        while (row.getParent() != activity.findViewById(R.id.recyclerview)) row = (View) row.getParent();
        row.performClick();
        // Idling the main looper runs the work posted by the click, so the dialog exists before it
        // is looked up.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_open_book).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(WYSPayActivity.class.getName(), pay.getComponent().getClassName());
        // The offer handed on as booklistData must be g2, the same id the presenter test orders
        // with.
        assertEquals("g2", ((BuyBookBean) pay.getSerializableExtra("booklistData")).getId());

        WYSPayActivity payActivity = Robolectric.buildActivity(WYSPayActivity.class, pay).setup().get();
        shown = texts(payActivity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("PEP English Grade 3 Vol.1 配套练习", "配套练习4大功能", "配套练习12个月", "¥20.0")));
        // The first tap, with no method chosen, only toasts. After WX is chosen its radio button
        // is checked, and the second tap ends at the not-installed toast, so the screen stays open
        // and nothing is paid.
        payActivity.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        payActivity.findViewById(R.id.pay_btn_wx).performClick();
        assertTrue(((RadioButton) payActivity.findViewById(R.id.rb_wx)).isChecked());
        payActivity.findViewById(R.id.btn_pay).performClick();
        assertEquals(app.getString(R.string.not_install_weixin), ShadowToast.getTextOfLatestToast());
        assertFalse(payActivity.isFinishing());
    }

    @Test
    public void fromTheReaderTheBookIsOfferedWhileItsExercisesCountAsOwned() throws Exception {
        // Opened from the reader, the book itself is expected, while neither its exercises nor a
        // bundle-price line may appear.
        BuyBookActivity activity = open(true, "PEP English Grade 3 Vol.1");
        List<String> shown = texts(activity.findViewById(R.id.recyclerview));
        assertFalse(shown.toString(), shown.contains("PEP English Grade 3 Vol.1 配套练习"));
        assertFalse(shown.contains("套餐优惠价:"));
    }

    @Test
    public void theReadersPayRequestOpensThePurchaseForItsExercises() throws Exception {
        // The broadcast is limited to the app's own package, and idling delivers it. Its receiver
        // must then start BuyBookActivity with isFromWYS set.
        app.sendBroadcast(new Intent("com.galveren.flippedjxb.ORDER_PAY").setPackage(app.getPackageName()).putExtra("bookID", "wb1_A"));
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BuyBookActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isFromWYS", false));
    }

    @Test
    public void theOrderComesFromTheServerForTheChosenPayment() throws Exception {
        List<Object> got = new ArrayList<>();
        // The anonymous view appends every callback to got in order, so each waitFor relies on
        // exactly one new entry per request. Loading and data callbacks are ignored.
        WYSPayPersenter presenter = new WYSPayPersenter(new IPayView() {
            public void setBookListData(List<WYSBook> data) { got.add(data); }
            public void openWXPay(BookWXPayItem item) { got.add(item); }
            public void openAliPay(BookPayItem item) { got.add(item); }
            public void onPaySuccess() { got.add("paid"); }
            public void showLoading() { }
            public void hideLoading() { }
            public void showToast(String msg) { got.add(msg); }
            public void setData(Object data) { }
            public void setUpdatePoint(PointRuleEnum rule, int scorenum) { }
        });
        presenter.bookPayByAli("u1001", "g2");
        waitFor(() -> got.size() == 1);
        // The Ali order comes back first with its sign-info string, and the WX order second with
        // its package field.
        assertEquals("app_id=test&biz_content=goods&sign=unsigned", ((BookPayItem) got.get(0)).getOrderSignInfo());
        presenter.bookPayByWX("u1001", "g2");
        waitFor(() -> got.size() == 2);
        assertEquals("Sign=WXPay", ((BookWXPayItem) got.get(1)).getmPackage());
        // Replacing the alipayAdd answer with a success body that carries no order makes the third
        // request end in the presenter's error message. onPaySuccess is reached in none of the
        // three requests.
        stub.server().answer("currencyChangeWYS/alipayAdd", "{\"success\":true,\"code\":\"0\",\"msg\":\"\"}");
        presenter.bookPayByAli("u1001", "g2");
        waitFor(() -> got.size() == 3);
        assertEquals("获取支付订单异常~", got.get(2));
        assertFalse(got.contains("paid"));
    }
}
