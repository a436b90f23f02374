/*
 * Checks the feedback list and the send screen against the stub server, with a student signed in.
 * The list test reads the adapter directly for the count and the first reply text. It then taps
 * the add item, takes the intent started for a result and builds the send screen from it. Sending
 * empty content shows a toast and keeps the screen open. With content, the screen finishes and
 * returns a success extra.
 */
package com.evrovo.wys.me.feedback;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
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

import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's feedback with its replies, and sending a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        ApiClient.init();
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',name:'Lily Chen',type:1}", User.class));
    }

    @Test
    public void feedbackIsListedAndANewOneIsSent() throws Exception {
        Activity list = Robolectric.buildActivity(FeedbackListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackListActivity.class)).setup().get();
        RecyclerView items = list.findViewById(R.id.recyclerview);
        waitFor(() -> items.getAdapter() != null);
        // The adapter is read directly, so the check covers the data the list holds rather than
        // its drawn rows.
        FeedbackAdapter adapter = (FeedbackAdapter) items.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("您好，可以在设置里调节音量，谢谢反馈！", adapter.getItem(0).getReContent());

        shadowOf(list).clickMenuItem(R.id.menu_item_add);
        // The add item starts the send screen for a result, and that same intent builds it here.
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity send = Robolectric.buildActivity(FeedbackActivity.class, add).setup().get();
        shadowOf(send).clickMenuItem(R.id.menu_item_send);
        assertEquals("请输入您的反馈~", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());

        ((EditText) send.findViewById(R.id.fb_content)).setText("希望有更多听力练习");
        shadowOf(send).clickMenuItem(R.id.menu_item_send);
        waitFor(send::isFinishing);
        assertEquals("反馈成功~", ShadowToast.getTextOfLatestToast());
        // The default of false makes the assertion fail when the success extra is missing.
        assertTrue(shadowOf(send).getResultIntent().getBooleanExtra("success", false));
    }
}
