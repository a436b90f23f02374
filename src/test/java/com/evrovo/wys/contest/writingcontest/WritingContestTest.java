/*
 * Runs the entry-photo and comment screens of the writing contest under Robolectric against the
 * stub server, after setUp signs in a fixed user. The photo test builds its screen from newIntent
 * and waits for the entry to load. It then checks the like count, the refresh broadcast that
 * carries the list position back, a second like that changes nothing, and the reply screen opened
 * for the entry's user. The comment test waits for two comments, posts one and expects the input
 * to be cleared.
 */
package com.evrovo.wys.contest.writingcontest;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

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

import java.util.List;

import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The writing contest: an entry's photo and its like, and the comments on an entry.
 */
@RunWith(RobolectricTestRunner.class)
public class WritingContestTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ApiClient.init();
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',name:'Lily Chen',type:1,phone:'13800000001'}", User.class));
    }

    @Test
    public void likesAnEntryOnceAndTellsTheList() throws Exception {
        // newIntent receives the grade, the entry's user id and name, list position 2, a flag and
        // 8 likes. The toolbar title is built from the name.
        WritingPhotoShowActivity activity = Robolectric.buildActivity(WritingPhotoShowActivity.class,
                WritingPhotoShowActivity.newIntent(app, "g3", "u3001", "Tom Li", 2, false, 8)).setup().get();
        assertEquals("Tom Li的参赛作品", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // Waits for the activity's item field to be filled by the load before tapping like.
        waitFor(() -> activity.item != null);
        activity.findViewById(R.id.btn_like).performClick();
        // 8 likes passed in plus this one gives 9.
        assertEquals("9", ((TextView) activity.findViewById(R.id.tv_do_like)).getText().toString());
        // The broadcast arrives asynchronously, so the test polls for it and reads the latest one.
        // That broadcast must carry position 2, the list row the screen was opened from.
        waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("RECEIVER_REFRESH", sent.get(sent.size() - 1).getAction());
        assertEquals(2, sent.get(sent.size() - 1).getIntExtra("position", -1));
        // A second tap leaves the count at 9, so a like counts only once.
        activity.findViewById(R.id.btn_like).performClick();
        assertEquals("9", ((TextView) activity.findViewById(R.id.tv_do_like)).getText().toString());
        activity.findViewById(R.id.btn_reply).performClick();
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(WritingContestReplyActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("u3001", reply.getStringExtra("puserId"));
    }

    @Test
    public void listsAndPostsComments() throws Exception {
        WritingContestReplyActivity activity = Robolectric.buildActivity(WritingContestReplyActivity.class,
                WritingContestReplyActivity.newIntent(app, "g3", "u3001")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        ((EditText) activity.findViewById(R.id.news_reply_text)).setText("写得真好");
        activity.findViewById(R.id.news_reply_btn_submit).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the input must be empty, ready for the next comment.
        assertEquals("", ((EditText) activity.findViewById(R.id.news_reply_text)).getText().toString());
    }
}
