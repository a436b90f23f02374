/*
 * Checks the bought-goods screen. It loads goods/userBuyGoodsList for the session's uid into an
 * expandable list of groups and shows an expiry line for each item. Expired items get a grey name
 * and an expired tag, while valid ones keep black text and a bought tag. A second user with no
 * purchases gets the same group headers and no items, and a failed load shows a retry view that
 * reloads when clicked. Texts are found with the tree helpers of NewsTest, whose texts() reads
 * only shown views.
 */
package com.evrovo.wys.me.yetbuybook;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.utils.ToastUtils;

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
import static com.evrovo.wys.news.NewsTest.texts;
import static com.evrovo.wys.news.NewsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bought resources, grouped as goods/userBuyGoodsList gives them; what has expired by the server's time is
 * greyed and tagged so. A user who bought nothing gets the groups empty.
 */
@RunWith(RobolectricTestRunner.class)
public class YetBuyBookTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        ApiClient.init();
        // Only the uid is set, and it decides which purchases the stub server returns.
        User user = new User();
        user.setUid("u1001");
        UserSession.saveUser(user);
    }

    /**
     * Finds the TextView with exactly this text and climbs its parents up to the view whose parent
     * is a RecyclerView, which is the whole item, so the item's other views can be read. The text
     * must be present, or withText gives null.
     */
    private static View row(View list, String text) {
        View row = withText(list, text);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        return row;
    }

    @Test
    public void showsTheBoughtResourcesAndWhichHaveExpired() throws Exception {
        YetBuyBookActivity activity = Robolectric.buildActivity(YetBuyBookActivity.class, YetBuyBookActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expandableList);
        waitFor(() -> texts(list).contains("PEP English Grade 3 Vol.1"));
        // The expiry line is built with the app's own formatDate, so this check follows whatever
        // format that method uses.
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("书本", "配套练习", "有效期至：" + ToastUtils.formatDate(1790000000000L))));

        // Group 1 holds the exercise items; expanding it and idling lays out its children.
        list.expandGroup(1);
        shadowOf(getMainLooper()).idle();
        View expired = row(list, "PEP English Grade 3 Vol.1 练习（已过期）");
        View valid = row(list, "PEP English Grade 3 Vol.2 练习");
        // The expired name must use the gray2 colour resource and the valid one the black
        // resource.
        int gray = activity.getResources().getColor(R.color.gray2);
        assertEquals(gray, ((TextView) expired.findViewById(R.id.tv_book_name)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.black), ((TextView) valid.findViewById(R.id.tv_book_name)).getCurrentTextColor());
        // getCreatedFromResId tells which drawable resource each tag image was loaded from.
        assertEquals(R.drawable.tag_ydq, shadowOf(((ImageView) expired.findViewById(R.id.iv_isBuyBook)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.tag_ygm, shadowOf(((ImageView) valid.findViewById(R.id.iv_isBuyBook)).getDrawable()).getCreatedFromResId());

        // The teacher bought nothing: the same groups, empty.
        User nothingBought = new User();
        nothingBought.setUid("u2001");
        // Saving a new user replaces the session before a second screen is built; the first
        // activity is not used again.
        UserSession.saveUser(nothingBought);
        YetBuyBookActivity teacher = Robolectric.buildActivity(YetBuyBookActivity.class, YetBuyBookActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        ExpandableListView groups = teacher.findViewById(R.id.expandableList);
        waitFor(() -> texts(groups).contains("配套练习"));
        assertTrue(texts(groups).contains("书本"));
        // No text starts with the book prefix, so both groups are empty.
        assertTrue(texts(groups).stream().noneMatch(text -> text.startsWith("PEP")));
    }

    @Test
    public void aFailedLoadOffersARetry() throws Exception {
        // The load fails with the server's code and message. The screen shows its retry view and a
        // toast with user-facing text for that message.
        stub.server().answer("goods/userBuyGoodsList", "{\"success\":false,\"code\":\"1\",\"msg\":\"noUser\"}");
        YetBuyBookActivity activity = Robolectric.buildActivity(YetBuyBookActivity.class, YetBuyBookActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        View retry = activity.findViewById(R.id.rl_no_wifi);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        // Passing null here lets the next request get the regular list again, as the wait below
        // expects.
        stub.server().answer("goods/userBuyGoodsList", null);
        retry.performClick();
        waitFor(() -> texts(activity.findViewById(R.id.expandableList)).contains("PEP English Grade 3 Vol.1"));
        // A successful reload hides the retry view.
        assertEquals(View.GONE, retry.getVisibility());
    }
}
