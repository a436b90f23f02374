/*
 * Tests the picture-dubbing detail screen built by DubbingdActivity.newIntent from the small item
 * that book() makes, on a fixed 360x640 dp screen so rows get laid out. One test waits for four
 * adapter rows, likes the dubber at position 2, and expects the details screen to open in read
 * mode with that dubber's item. The other test marks the item as a competition, so the dub button
 * opens the contact dialog first. There a short phone number is refused by toast, and a full one
 * opens the details screen with isRead false.
 */
package com.evrovo.wys.dubbing;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.wys.dubbing.model.KanTuPeiYinUserItem;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture-dubbing screen of one item: its dubbers after its pictures, a like, opening a dubbing, and the contact
 * details a competition asks for before one dubs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DubbingdTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ApiClient.init();
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',name:'Lily Chen',type:1,phone:'13800000001'}", User.class));
    }

    private static KanTuPeiYinListItem book() {
        KanTuPeiYinListItem item = new KanTuPeiYinListItem();
        item.setId("k101");
        item.setName("At the zoo");
        return item;
    }

    /**
     * Advances the main looper by 50 ms so posted layout and dialog work runs before views are
     * looked up.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void showsTheDubbersAfterThePicturesAndOpensOne() throws Exception {
        DubbingdActivity activity = Robolectric.buildActivity(DubbingdActivity.class, DubbingdActivity.newIntent(app, book())).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // the cover and filter, the user's own dubbing, then Tom and Lily
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        DubbingDetailAdapter adapter = (DubbingDetailAdapter) list.getAdapter();
        // The original-audio button is expected to be visible once the list has loaded.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dubbed_user_original_btn).getVisibility());
        idle();
        View tom = list.findViewHolderForAdapterPosition(2).itemView;
        tom.findViewById(R.id.user_like_tv).performClick();
        // The like raises this dubber's count to 10, read from the adapter item rather than from
        // the view.
        assertEquals(10, adapter.getItem(2).getLikesTimes());
        tom.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DubbingDetailsActivity.class.getName(), details.getComponent().getClassName());
        // isRead is true when another user's row is opened, and false when the user goes on to
        // dub, as in the next test.
        assertTrue(details.getBooleanExtra("isRead", false));
        assertEquals("Tom Li", ((KanTuPeiYinUserItem) details.getParcelableExtra("userItem")).getUserName());
    }

    @Test
    public void aCompetitionAsksForContactDetailsBeforeDubbing() throws Exception {
        KanTuPeiYinListItem item = book();
        item.setCompetition(true);
        DubbingdActivity activity = Robolectric.buildActivity(DubbingdActivity.class, DubbingdActivity.newIntent(app, item)).setup().get();
        activity.findViewById(R.id.dubbed_user_list_btn).performClick();
        idle();
        DubbingContactInfoDialog dialog = null;
        // Keeps the last DubbingContactInfoDialog found; if none is attached, dialog stays null
        // and the next line fails.
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DubbingContactInfoDialog) dialog = (DubbingContactInfoDialog) f;
        }
        EditText phone = dialog.getDialog().findViewById(R.id.edit_phone);
        // The phone field is filled in after the dialog opens, so the test waits for it before
        // overwriting it.
        waitFor(() -> phone.getText().length() > 0);
        // Seven digits are refused with a toast; the eleven-digit number below passes.
        phone.setText("1380000");
        dialog.getDialog().findViewById(R.id.bottom_btn).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        dialog.getDialog().findViewById(R.id.bottom_btn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DubbingDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(false, details.getBooleanExtra("isRead", true));
    }
}
