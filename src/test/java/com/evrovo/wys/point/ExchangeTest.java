/*
 * Exercises ShippingAddressDialog and the exchange log inside MallExchangeLogActivity, which setUp
 * builds with a SignPointInfo of 500 points. dialogs() idles the main looper and keeps only the
 * DialogFragments in the activity's fragment manager, and top() takes the last of them as the
 * dialog on screen. That way a region dialog opened from the address dialog is found above it. The
 * exchange test fills the address and region, passes the phone check, exchanges once, then repeats
 * until the server refuses for lack of points.
 */
package com.evrovo.wys.point;

import android.app.DialogFragment;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.point.model.GoodsItem;
import com.evrovo.wys.point.model.SignPointInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exchanging goods for points with a delivery address and region, and the exchange log. The mall screens that start
 * the address dialog reach MainActivity; the exchange log (also a MallView) hosts it here.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
    /**
     * The rule's server answers the log, address and exchange requests; nothing here overrides its
     * replies.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private MallExchangeLogActivity activity;

    @Before
    public void setUp() {
        ApiClient.init();
        User user = new User();
        user.setUid("u1001");
        UserSession.saveUser(user);
        SignPointInfo info = new SignPointInfo();
        info.setUserPoint(500);
        // The activity is built anew for each test, so dialogs shown in one test never carry into
        // the next.
        activity = Robolectric.buildActivity(MallExchangeLogActivity.class,
                MallExchangeLogActivity.newIntent(RuntimeEnvironment.getApplication(), info)).setup().get();
    }

    /** The dialogs shown (the activity also holds a lifecycle fragment). */
    private List<Fragment> dialogs() {
        // Idling runs pending fragment transactions; without it a dialog just shown would not yet
        // be in the fragment list.
        shadowOf(getMainLooper()).idle();
        List<Fragment> shown = new ArrayList<>();
        // top() takes the last entry of this list as the newest dialog, so the list order matters.
        for (Fragment f : activity.getFragmentManager().getFragments()) if (f instanceof DialogFragment) shown.add(f);
        return shown;
    }

    private View top() {
        List<Fragment> shown = dialogs();
        // On an empty list get(-1) throws, so top() must only be called while a dialog is showing.
        return shown.get(shown.size() - 1).getView();
    }

    private String text(View view, int id) {
        // The cast accepts any TextView subclass, so the EditText fields of the address dialog are
        // read the same way.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void exchange(GoodsItem goods) {
        SignPointInfo info = new SignPointInfo();
        // Each exchange starts from 500 points on the client, while the server keeps its own
        // balance; the refused second exchange relies on that.
        info.setUserPoint(500);
        ShippingAddressDialog.show(activity, goods, info);
    }

    @Test
    public void theLogListsTheExchangedGoods() throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The log loads after the activity is set up, so the test waits until the adapter exists
        // and holds exactly one row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list creates the view holders; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Pencil set", text(row, R.id.record_list_content));
        // Spent points show with a minus sign, as "-50".
        assertEquals("-50", text(row, R.id.record_list_point));
    }

    @Test
    public void goodsAreSentToThePickedRegionUntilThePointsRunOut() throws Exception {
        GoodsItem notebook = new GoodsItem();
        notebook.setId("g102");
        // The notebook costs 300 of the 500 points passed in.
        notebook.setPoint(300);
        exchange(notebook);
        View address = top();
        // The region is filled from the saved address once it loads, so the test waits for it
        // before reading the receiver.
        waitFor(() -> text(address, R.id.exchange_region).equals("北京市 北京市 朝阳区"));
        assertEquals("Lily Chen", text(address, R.id.exchange_receiver));

        // Tapping the region field opens a second dialog, which top() now returns in place of the
        // address.
        address.findViewById(R.id.exchange_region).performClick();
        View region = top();
        NumberPicker province = region.findViewById(R.id.region_province);
        NumberPicker city = region.findViewById(R.id.region_city);
        assertEquals("北京市", province.getDisplayedValues()[province.getValue()]);
        // setValue does not fire the value-change listener, so the test calls it by hand; moving
        // the province to index 2 resets the city column, whose shown value becomes "广州市".
        province.setValue(2);
        shadowOf(province).getOnValueChangeListener().onValueChange(province, 0, 2);
        assertEquals("广州市", city.getDisplayedValues()[city.getValue()]);
        // City index 1 is picked the same way; after confirming, the region reads "广东省 深圳市 福田区",
        // district included though the test picked none.
        city.setValue(1);
        shadowOf(city).getOnValueChangeListener().onValueChange(city, 0, 1);
        region.findViewById(R.id.region_ok).performClick();
        assertEquals("广东省 深圳市 福田区", text(address, R.id.exchange_region));

        ((EditText) address.findViewById(R.id.exchange_address)).setText("8 Shennan Road");
        ((EditText) address.findViewById(R.id.exchange_tel)).setText("1380000");
        // The seven-digit number "1380000" is refused with a toast, and the eleven-digit one below
        // is accepted.
        address.findViewById(R.id.exchange_btn).performClick();
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        ((EditText) address.findViewById(R.id.exchange_tel)).setText("13800000001");
        address.findViewById(R.id.exchange_btn).performClick();
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        // Success closes the address dialog, leaving no DialogFragment at all.
        assertTrue(dialogs().isEmpty());

        // 320 - 300 leaves 20 on the server: the next one is refused there.
        exchange(notebook);
        View again = top();
        // A non-empty region means the saved address has loaded, so the press sends a filled form.
        waitFor(() -> text(again, R.id.exchange_region).length() > 0);
        again.findViewById(R.id.exchange_btn).performClick();
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the address dialog as the only dialog showing.
        assertEquals("the address stays open", 1, dialogs().size());
    }
}
