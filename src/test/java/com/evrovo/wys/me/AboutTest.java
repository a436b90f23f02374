/*
 * Checks the About screen and the help centre under Robolectric, with the rule's server answering
 * the update check. Before each test the API client is set up, the cached latest version is
 * cleared and a user is saved. The tests read the version views before and after the update check
 * and capture the intents the page rows start. Helper pages go to the shared web view activity,
 * with a title and the URL from BaseModel as extras.
 */
package com.evrovo.wys.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.WebViewActivity;
import com.evrovo.wys.framework.model.BaseModel;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.me.feedback.FeedbackListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * About (the version, a newer one found on the stand-in server, the pages) and the help centre.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        ApiClient.init();
        // latestVersion is static and survives between tests. Clearing it keeps a version found by
        // an earlier test from showing the newer-version mark before the check runs.
        UserSession.latestVersion = null;
        // Saved before any screen is built, so each screen starts with this user in the session.
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',type:1}", User.class));
    }

    /**
     * Idling lets a posted startActivity run; the returned intent is consumed, so each call sees
     * only its own launch.
     */
    private static Intent open(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutShowsTheVersionMarksANewerOneAndOpensItsPages() throws Exception {
        Activity about = Robolectric.buildActivity(AboutActivity.class, AboutActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
        // Before any check the newer-version mark is hidden.
        assertEquals(View.GONE, about.findViewById(R.id.new_update).getVisibility());

        // The check runs in the background. Once the mark shows, the check icon is hidden in its
        // place.
        about.findViewById(R.id.checkUpdate).performClick();
        waitFor(() -> about.findViewById(R.id.new_update).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, about.findViewById(R.id.img_checkUpdate).getVisibility());

        // The row opens the shared web view activity, with its title and the URL from BaseModel as
        // extras named title and path.
        Intent page = open(about, R.id.useDesc);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("使用说明", page.getStringExtra("title"));
        assertEquals(BaseModel.getUseDescUrl(), page.getStringExtra("path"));
    }

    @Test
    public void theHelpCentreOpensTheQuestionsAndTheFeedback() {
        Activity help = Robolectric.buildActivity(CustomerServiceActivity.class, CustomerServiceActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        Intent page = open(help, R.id.questions);
        assertEquals("常见问题", page.getStringExtra("title"));
        assertEquals(BaseModel.getFaqUrl(), page.getStringExtra("path"));
        // The feedback row starts the feedback list rather than a web page.
        assertEquals(FeedbackListActivity.class.getName(), open(help, R.id.feedback).getComponent().getClassName());
    }
}
