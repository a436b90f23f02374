/*
 * Covers MallActivity, opened for a type-1 user with a SignPointInfo of 320 points, and
 * MallGoodsActivity, reached from a type's "more" link. The front page's list mixes a header row
 * per goods type with goods rows in a GridLayoutManager, so positions count the headers too. row()
 * lays the list out at a fixed size before it fetches a holder. Goods are exchanged through the
 * address dialog or a yes/no AlertDialog, and the shown balance drops by each price. The goods
 * screen hands its new balance back as an activity result, and further tests cover the rule links
 * per user type, a reload with other groups, and an exchange that leads to signing in again.
 */
package com.evrovo.wys.point;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.ManyLoginActivity;
import com.evrovo.wys.framework.model.BaseModel;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.point.model.MallItem;
import com.evrovo.wys.point.model.SignPointInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The points mall front page (opened as the profile and book tabs open it, with the user's sign-in points) and the goods of
 * one type; the address dialog's own rules are in ExchangeTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
    /**
     * The rule's server supplies the mall data; single tests swap the "product/exchange" or
     * "product/list" reply through answer().
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private MallActivity mall;

    @Before
    public void setUp() throws Exception {
        ApiClient.init();
        User user = new User();
        user.setUid("u1001");
        // Type 1 gets the general point-rule link; the rules test later saves the same user with
        // type 2.
        user.setType(1);
        UserSession.saveUser(user);
        SignPointInfo points = new SignPointInfo();
        // 320 is the balance shown at the top, and the exchanges subtract from it: 320 - 50 = 270,
        // then 270 - 100 = 170.
        points.setUserPoint(320);
        // The list's adapter is only set once the goods have loaded, so setUp waits for it before
        // any test reads a row.
        mall = Robolectric.buildActivity(MallActivity.class, MallActivity.newIntent(app, points)).setup().get();
        RecyclerView list = mall.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
    }

    /** The row at this position of the screen's list, laid out. */
    private static View row(android.app.Activity activity, int position) {
        // Idling first lets posted adapter updates reach the list before it is laid out.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // An exact 1080 by 4000 px size is tall enough that every row the tests read, up to
        // position 7, is laid out and has a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // A position that was not laid out gives a null holder, so this line would throw a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String points(android.app.Activity activity) {
        // The balance label is looked up under the content view, so the helper works on both
        // MallActivity and MallGoodsActivity.
        return text(activity.findViewById(android.R.id.content), R.id.mall_user_point);
    }

    private static List<Fragment> dialogs(android.app.Activity activity) {
        shadowOf(getMainLooper()).idle();
        List<Fragment> shown = new ArrayList<>();
        // Only DialogFragments are kept; the yes/no confirmation is a plain AlertDialog, which the
        // tests read through ShadowAlertDialog instead.
        for (Fragment f : activity.getFragmentManager().getFragments()) if (f instanceof DialogFragment) shown.add(f);
        return shown;
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void goodsAreGroupedByTypeAndExchangedForPoints() throws Exception {
        assertEquals("320", points(mall));
        RecyclerView list = mall.findViewById(R.id.recyclerview);
        // 学习用品 with five of its six goods, 配音作品 with its one; the empty type gets no header.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("学习用品", text(row(mall, 0), R.id.mall_name));
        assertEquals("Crayons", text(row(mall, 5), R.id.mall_goods_name));
        // Two goods to a row as wide as a phone (1080 px at xxhdpi): each shows its picture, name and points.
        for (int id : new int[]{R.id.mall_goods_iv, R.id.mall_goods_name, R.id.mall_goods_point}) {
            // Each view must be wider than 100 px, which fails if a column of the two-per-row
            // layout collapses.
            assertTrue(row(mall, 5).findViewById(id).getWidth() > 100);
        }
        assertEquals("配音作品", text(row(mall, 6), R.id.mall_name));

        // Goods sent by post go through the address dialog, which fills the saved address.
        assertEquals("50积分", text(row(mall, 1), R.id.mall_goods_point));
        row(mall, 1).findViewById(R.id.mall_goods_btn).performClick();
        // The address dialog is the only DialogFragment at this point, so index 0 is it.
        View address = dialogs(mall).get(0).getView();
        waitFor(() -> text(address, R.id.exchange_receiver).equals("Lily Chen"));
        // Confirming sends the exchange; once the dialog has closed, the label must read 320 - 50
        // = 270.
        address.findViewById(R.id.exchange_btn).performClick();
        waitFor(() -> dialogs(mall).isEmpty());
        assertEquals("270", points(mall));

        // A dubbing is exchanged after a yes/no question, and then shows as owned.
        row(mall, 7).findViewById(R.id.mall_goods_btn).performClick();
        // The dubbing asks through a plain AlertDialog rather than a DialogFragment.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认兑换？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast and the balance must hold together: 270 - 100 = 170.
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()) && "170".equals(points(mall)));
        // Once owned, the same button shows "已拥有" and is disabled, so the dubbing cannot be
        // exchanged again from this row.
        TextView owned = row(mall, 7).findViewById(R.id.mall_goods_btn);
        assertEquals("已拥有", owned.getText().toString());
        assertFalse(owned.isEnabled());
        // The exchange also sends a broadcast with action "RECEIVER_REFRESH_POINT"; any sent
        // intent with that action passes the check.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "RECEIVER_REFRESH_POINT".equals(i.getAction())));

        // The notebook (300) costs more than is left: told at once, no address asked.
        row(mall, 2).findViewById(R.id.mall_goods_btn).performClick();
        // 300 is more than the 170 left, so the notebook raises a message dialog reading "积分不足" in
        // place of the address dialog; it is a DialogFragment too, hence the count of 1.
        List<Fragment> shown = dialogs(mall);
        assertEquals(1, shown.size());
        assertEquals("积分不足", text(shown.get(0).getView(), R.id.message_tv));
    }

    @Test
    public void moreShowsAllGoodsOfThatTypeAndTheExchangeComesBack() throws Exception {
        // The more link on header row 6 passes a MallItem with typeId "s2" as the "mallItem"
        // extra.
        row(mall, 6).findViewById(R.id.mall_more).performClick();
        Intent dubbings = shadowOf(mall).getNextStartedActivity();
        assertEquals("s2", ((MallItem) dubbings.getParcelableExtra("mallItem")).getTypeId());
        // getNextStartedActivity removes each intent it returns, so this call gets the intent from
        // row 0's link rather than the earlier one.
        row(mall, 0).findViewById(R.id.mall_more).performClick();
        Intent more = shadowOf(mall).getNextStartedActivity();
        assertEquals(MallGoodsActivity.class.getName(), more.getComponent().getClassName());

        // The goods screen is built from the very intent the front page started, so it carries the
        // type of row 0.
        MallGoodsActivity goods = Robolectric.buildActivity(MallGoodsActivity.class, more).setup().get();
        RecyclerView list = goods.findViewById(R.id.recyclerview);
        // All six goods of the type load here, one more than the front page shows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        assertEquals("学习用品", text(goods.findViewById(android.R.id.content), R.id.tv_toolbar_title));
        // With no header row on this screen, position 5 is the sixth goods.
        assertEquals("School bag", text(row(goods, 5), R.id.mall_goods_name));

        row(goods, 5).findViewById(R.id.mall_goods_btn).performClick();
        View address = dialogs(goods).get(0).getView();
        waitFor(() -> text(address, R.id.exchange_receiver).equals("Lily Chen"));
        address.findViewById(R.id.exchange_btn).performClick();
        // The school bag costs 200, which takes the balance from 320 to 120.
        waitFor(() -> dialogs(goods).isEmpty() && "120".equals(points(goods)));

        // The front page goes on with the balance of the result, which Android hands over parcelled.
        assertEquals(100, shadowOf(goods).getResultCode());
        // The round trip passes the extras through writeToParcel and createFromParcel, so a
        // balance object that writes and reads its fields inconsistently would show the wrong
        // number.
        Parcel parcel = Parcel.obtain();
        shadowOf(goods).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        // Parcelable extras from the app can only be unparcelled once a class loader that knows
        // them is set.
        result.setExtrasClassLoader(MallTest.class.getClassLoader());
        // Hands the result to the front page as if the goods screen had just closed, pairing it
        // with the same intent that started it.
        shadowOf(mall).receiveResult(more, 100, result);
        assertEquals("120", points(mall));
        // The dubbing now draws on the returned balance: 120 - 100 = 20.
        row(mall, 7).findViewById(R.id.mall_goods_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "20".equals(points(mall)));
    }

    @Test
    public void teachersAndParentsGetTheirOwnPointRules() {
        // With type 1 the menu item opens the page given by BaseModel.getPointRuleUrl(), passed as
        // the "path" extra.
        shadowOf(mall).clickMenuItem(R.id.menu_item_point);
        assertEquals(BaseModel.getPointRuleUrl(), shadowOf(mall).getNextStartedActivity().getStringExtra("path"));
        // The type is read from the saved session when the menu is tapped, so saving a type-2 user
        // switches the link without rebuilding the activity.
        User teacher = UserSession.getUser();
        teacher.setType(2);
        UserSession.saveUser(teacher);
        shadowOf(mall).clickMenuItem(R.id.menu_item_point);
        assertEquals(BaseModel.getSpecialPointRuleUrl(), shadowOf(mall).getNextStartedActivity().getStringExtra("path"));
        mall.findViewById(R.id.mall_exchange_log_btn).performClick();
        assertEquals(MallExchangeLogActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExchangeAnswerWithoutTheUpgradeFlagStillDeductsThePoints() throws Exception {
        // A successful reply whose attributes lack the isUpToVipProduct flag.
        stub.server().answer("product/exchange", "{\"success\":true,\"attributes\":{}}");
        row(mall, 7).findViewById(R.id.mall_goods_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        // The price is still taken off: 320 - 100 = 220.
        assertEquals("220", points(mall));
        assertEquals("已拥有", text(row(mall, 7), R.id.mall_goods_btn));
        // Without the flag the mall stays open, unlike in the upgrade test below.
        assertFalse(mall.isFinishing());
    }

    @Test
    public void aReloadWithSmallerGroupsLaysGoodsTwoToARow() throws Exception {
        // The reload reply has two types with two and four goods, so the sticker header moves up
        // to position 3.
        stub.server().answer("product/list", "{\"success\":true,\"obj\":["
                + "{\"typeId\":\"s1\",\"typeName\":\"学习用品\",\"goods\":[{\"id\":\"g101\",\"point\":50,\"name\":\"Pencil set\"},{\"id\":\"g102\",\"point\":300,\"name\":\"Notebook\"}]},"
                + "{\"typeId\":\"s2\",\"typeName\":\"贴纸\",\"goods\":[{\"id\":\"g301\",\"point\":10,\"name\":\"Star\"},{\"id\":\"g302\",\"point\":10,\"name\":\"Moon\"},{\"id\":\"g303\",\"point\":10,\"name\":\"Sun\"},{\"id\":\"g304\",\"point\":10,\"name\":\"Cloud\"}]}]}");
        RecyclerView list = mall.findViewById(R.id.recyclerview);
        // The reload swaps in a new adapter rather than updating this one, which is how the wait
        // below detects it.
        RecyclerView.Adapter<?> before = list.getAdapter();
        row(mall, 0).findViewById(R.id.mall_more).performClick();
        SignPointInfo left = new SignPointInfo();
        left.setUserPoint(220);
        // A result with code 100 and a balance of 220 makes the front page reload its list, which
        // gets the reply set above.
        shadowOf(mall).receiveResult(shadowOf(mall).getNextStartedActivity(), 100, new Intent().putExtra("item", left));
        waitFor(() -> list.getAdapter() != before);
        assertEquals("贴纸", text(row(mall, 3), R.id.mall_name));
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // Goods, such as the third sticker at position 6, take one span and headers such as
        // position 3 take two, so two goods share a row.
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(6));
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(3));
    }

    @Test
    public void anExchangeThatUpgradesTheAccountSignsInAgain() throws Exception {
        // The flag isUpToVipProduct is true in this reply.
        stub.server().answer("product/exchange", "{\"success\":true,\"attributes\":{\"isUpToVipProduct\":true}}");
        row(mall, 7).findViewById(R.id.mall_goods_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The exchange clears the saved user; the wait ends once the session user is null.
        waitFor(() -> UserSession.getUser() == null);
        assertTrue(mall.isFinishing());
        // The mall finishes and starts ManyLoginActivity in its place.
        Intent next = shadowOf(mall).getNextStartedActivity();
        assertEquals(ManyLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
