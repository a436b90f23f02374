/*
 * Drives the fourth tab of the home screen under Robolectric, with requests answered by the rule's
 * server. Each test opens the home activity, switches to tab index 3 and reads the text in the
 * fragment's view tree. Clicks go through open, which idles the main looper and returns the next
 * intent the activity started, so each check is on a target class rather than on a running screen.
 * The first test also hands a result back to the activity after changing the session user. The
 * second signs in with a different account to see which menu rows appear.
 */
package com.evrovo.wys.main.profile;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.main.MainActivity;
import com.evrovo.wys.me.AboutActivity;
import com.evrovo.wys.me.SettingActivity;
import com.evrovo.wys.me.user.UserInfoActivity;
import com.evrovo.wys.point.MallActivity;
import com.evrovo.wys.point.SignActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.main.MainActivityTest.openHome;
import static com.evrovo.wys.main.MainActivityTest.selectTab;
import static com.evrovo.wys.news.NewsTest.texts;
import static com.evrovo.wys.news.NewsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab: the header with the user and the points, and the menu entries that open the profile screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ProfileFragmentTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Takes fragment 3 from the manager's list, so it relies on that list holding the tab
     * fragments in tab order. Calling it again after a result selects the tab once more and
     * returns its current view.
     */
    private static View tab(MainActivity home) {
        selectTab(home, 3);
        return home.getSupportFragmentManager().getFragments().get(3).getView();
    }

    /**
     * The looper is idled before reading the started intent, so a startActivity posted by the
     * click handler has run. getNextStartedActivity also consumes the intent, so each call sees
     * only the newest launch.
     */
    private static Intent open(MainActivity home, View clicked) {
        clicked.performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * The clickable row is the text's direct parent, not the text view. If the click starts
     * nothing, getNextStartedActivity returns null and getComponent throws.
     */
    private static String row(MainActivity home, String text) {
        return open(home, (View) withText(tab(home), text).getParent()).getComponent().getClassName();
    }

    @Test
    public void theHeaderShowsTheUserAndPointsAndTheMenuOpensTheProfileScreens() throws Exception {
        MainActivity home = openHome(null);
        View tab = tab(home);
        assertTrue(texts(tab).containsAll(Arrays.asList("Lily Chen", "积分：320", "已购资源", "一学书城", "积分", "320", "兑换",
                "账户安全", "帮助与咨询", "分享中心", "关于我们", "设置")));
        assertEquals(SignActivity.class.getName(), row(home, "积分"));
        assertEquals(MallActivity.class.getName(), row(home, "兑换"));
        assertEquals(AboutActivity.class.getName(), row(home, "关于我们"));
        assertEquals(SettingActivity.class.getName(), open(home, withText(tab, "设置")).getComponent().getClassName());

        // The profile screen comes back with the header showing the changed user.
        Intent profile = open(home, (View) withText(tab, "Lily Chen").getParent().getParent().getParent());
        // The user is renamed in the session before the result arrives, so the header can show the
        // new name only by reading the session again when the profile screen returns.
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        User user = UserSession.getUser();
        user.setName("Lily C.");
        UserSession.saveUser(user);
        // Result code 0 is RESULT_CANCELED and there is no data, so the header refresh does not
        // depend on the profile screen reporting success.
        shadowOf(home).receiveResult(profile, 0, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(texts(tab(home)).contains("Lily C."));
    }

    @Test
    public void aThirdPartyAccountHasNoAccountSecurityEntry() throws Exception {
        // The second argument is the signed-in user as JSON. Its loginType of qq drops the account
        // security row, while the help row after it stays.
        MainActivity home = openHome(null, "{uid:'u1001',name:'Lily Chen',type:1,phone:'13800000001',loginType:'qq'}");
        assertFalse(texts(tab(home)).contains("账户安全"));
        assertTrue(texts(tab(home)).contains("帮助与咨询"));
    }
}
