/*
 * Tests the text listening screen on a unit installed from the sample package. It lists the unit's
 * chapters and plays them one after another, checks the homework mode that lists only the given
 * chapters, counts each listening and submits, and checks what happens when the unit's files are
 * missing. Each test builds the activity and idles the main looper once, so the loading posted at
 * start has run before the chapter list is read.
 */
package com.evrovo.wys.book.listentext;

import android.widget.ListView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.clickread.SamplePackage;
import com.evrovo.wys.book.homework.model.item.HomeworkDetailItem;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListenTextTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The folder the sample package is installed into and the screen reads from; the missing-unit
     * test appends to it so that it points at no unit.
     */
    private final String dir = FileUtils.getSdcardPath() + "/yyb/b1/tsdd/r101/";

    private ListenTextActivity open(android.content.Intent intent) {
        ListenTextActivity activity = Robolectric.buildActivity(ListenTextActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void playsTheTextsOfAUnitOneAfterAnother() throws Exception {
        // Installs the unit's files into dir before the screen opens, since the chapters are read
        // from that folder.
        SamplePackage.install(dir);
        ListenTextActivity activity = open(ListenTextActivity.newIntent(RuntimeEnvironment.getApplication(), "r101", "听课文", "Unit 1 Hello!", dir, "", 0));
        ListView list = activity.findViewById(R.id.lv_chapter);
        assertEquals(2, list.getAdapter().getCount());
        // Each chapter item is its chapter number as a string.
        assertEquals("1", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        // 3300 ms goes just past that end, so playback is already in chapter 2 when the check
        // runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3300));
        // Chapter 1 (pages 1-2) ends at 3 s and chapter 2 follows.
        assertEquals(1, list.getCheckedItemPosition());
    }

    @Test
    public void homeworkListsOnlyItsTextsAndCountsEachListening() throws Exception {
        SamplePackage.install(dir);
        User user = new User();
        user.setUid("u1001");
        UserSession.saveUser(user);
        // The user and ApiClient are needed only here, because only the homework mode sends a
        // request.
        ApiClient.init();
        HomeworkDetailItem detail = new HomeworkDetailItem();
        detail.setHomeworkId("h1");
        // The homework asks for two listens, and the chapter array below limits the list to
        // chapter 2.
        detail.setListenTimes(2);
        ListenTextActivity activity = open(ListenTextActivity.createIntent(RuntimeEnvironment.getApplication(), "r101", "", "Unit 2", dir, "", 0,
                new String[]{"2"}, true, detail));
        ListView list = activity.findViewById(R.id.lv_chapter);
        assertEquals(1, list.getAdapter().getCount());
        TextView tip = activity.findViewById(R.id.tv_homework);
        assertEquals("已听0遍，共需听2遍", tip.getText().toString());

        activity.findViewById(R.id.btn_play).performClick();
        // 1.5 s of looper time is enough to play chapter 2 through once, so the count goes from 0
        // to 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("已听1遍，共需听2遍", tip.getText().toString());

        // Submitting after one of the two listens is still accepted: the screen finishes with
        // result code 2 once the request returns.
        activity.findViewById(R.id.homework_submit_btn).performClick();
        StubServerRule.waitFor(activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
    }

    @Test
    public void aUnitWithoutItsRectInfoAsksForANewDownload() {
        // The folder has no unit in it, so the screen shows a toast asking for a new download and
        // leaves the chapter list empty.
        ListenTextActivity activity = open(ListenTextActivity.newIntent(RuntimeEnvironment.getApplication(), "r9", "听课文", "Unit 9", dir + "missing", "", 0));
        assertEquals("配置文件不存在，请重新下载！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_chapter)).getAdapter().getCount());
        // The homework tools stay hidden, since there is nothing to play or submit.
        assertTrue(activity.findViewById(R.id.do_homework_tools).getVisibility() != android.view.View.VISIBLE);
    }
}
