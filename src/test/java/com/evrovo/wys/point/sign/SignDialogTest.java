package com.evrovo.wys.point.sign;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.point.model.PointRuleEnum;
import com.evrovo.wys.point.model.SignPointInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily sign-in dialog that the home screen shows when today is not signed.
 */
@RunWith(RobolectricTestRunner.class)
public class SignDialogTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void signingInGetsTheDaysPointsOnce() throws Exception {
        ApiClient.init();
        User user = new User();
        user.setUid("u1001");
        // The session user is set before the dialog is created.
        UserSession.saveUser(user);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        SignPointInfo info = new SignPointInfo();
        info.setTodaySignCount(36);
        SignDialog dialog = SignDialog.newInstance(info, new BaseView() {
            public void showLoading() { }
            public void hideLoading() { }
            public void showToast(String msg) { }
            public void setData(Object data) { }
            public void setUpdatePoint(PointRuleEnum rule, int points) { heard.add(rule.getKey() + " " + points); }
        });
        // commitNow runs the transaction at once, so the dialog's view exists on the next line.
        activity.getFragmentManager().beginTransaction().add(dialog, "SignDialog").commitNow();
        View view = dialog.getView();
        TextView text = view.findViewById(R.id.sign_text);
        assertEquals("已有36人签到", ((TextView) view.findViewById(R.id.sign_total_user)).getText().toString());

        view.findViewById(R.id.sign_submit).performClick();
        waitFor(() -> !heard.isEmpty());
        // One report: rule key sign_in_day with 5 points. The sign-in count shown then rises from
        // 36 to 37.
        assertEquals("[sign_in_day 5]", heard.toString());
        assertEquals("成功获得5积分", text.getText().toString());
        assertEquals("已有37人签到", ((TextView) view.findViewById(R.id.sign_total_user)).getText().toString());

        view.findViewById(R.id.sign_submit).performClick();
        // Runs the main-thread tasks that the second tap queued, so the fragment list is checked
        // after the dialog has closed.
        shadowOf(getMainLooper()).idle();
        assertTrue("a second tap only closes", activity.getFragmentManager().getFragments().isEmpty());
        // Still a single report, so the points are granted only once.
        assertEquals(1, heard.size());
    }
}
