/*
 * Runs ClickReadActivity on the sample unit that SamplePackage installs into dir, with the guide
 * flag preset except in the one test that removes it. Time is advanced by idling the main looper
 * in 100 ms steps. Taps are down/up touch events scaled from the 60x80 image to the view's size.
 * Tests that change rectInfo.json or a flag do so before open builds the activity. The tests cover
 * continuous and repeat reading, recite areas, broken config files, a one-chapter homework intent
 * and the first-visit guides.
 */
package com.evrovo.wys.book.clickread;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.homework.model.item.HomeworkDetailItem;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.GuideView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Click-read of the stand-in server's sample unit: 3 pages, areas A (0-1 s) and B (1-2 s, a recite area) on page 1,
 * C (2-3 s) on page 2, D (3-4 s) on page 3; page images are 60x80 pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickReadTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder handed to the activity as its path, made up of the SD card root, yyb, book id b1,
     * tsdd and unit id r101.
     */
    private final String dir = FileUtils.getSdcardPath() + "/yyb/b1/tsdd/r101/";
    private ClickReadActivity activity;

    @Before
    public void setUp() throws Exception {
        // Reinstalls the sample unit before each test, so one test's deleted or rewritten
        // rectInfo.json does not carry into the next.
        SamplePackage.install(dir);
        // Presets the guide flag, so the guides appear only in the test that removes it.
        ToastUtils.putBoolean(app, "CLICK_READ_GUIDE", true);
    }

    private void open(String path) {
        BookInfoItem book = new BookInfoItem();
        book.setId("b1");
        activity = Robolectric.buildActivity(ClickReadActivity.class,
                ClickReadActivity.createIntent(app, book, "r101", "Unit 1 Hello!", path, false)).setup().get();
        // Lets 300 ms of queued main-thread work run, so the pages and the page number exist
        // before the test reads them.
        idle(300);
    }

    private void idle(int millis) {
        // Runs millis / 100 steps of 100 ms each. idle(5000) runs 50 steps, a remainder under 100
        // ms is dropped, and idle(50) runs nothing.
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Taps the page at (x, y) pixels of its 60x80 image. */
    private void tap(int page, float x, float y) {
        ViewPager pager = activity.findViewById(R.id.pager);
        View view = pager.getChildAt(page).findViewById(R.id.book_click_read);
        long now = SystemClock.uptimeMillis();
        // Image pixels are scaled to view pixels: for a 120x160 view, (30, 47) becomes (60, 94). A
        // down and an up at the same point and time form a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * view.getWidth() / 60, y * view.getHeight() / 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x * view.getWidth() / 60, y * view.getHeight() / 80, 0));
        idle(300);
    }

    private String pageNumber() {
        return ((TextView) activity.findViewById(R.id.page_number_view)).getText().toString();
    }

    @Test
    public void continuousReadingGoesThroughEveryAreaAndTurnsThePages() {
        open(dir);
        assertEquals("1/3", pageNumber());

        // Continuous reading starts on page 1, and the stop button is visible while it runs.
        activity.findViewById(R.id.btn_continue).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_stop).getVisibility());
        // Five seconds covers the four one-second areas A to D of the 4 s recording plus the page
        // turns between them.
        idle(5000);

        // Pager index 2 is the third page, where area D sits.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("3/3", pageNumber());
        // After the last area the normal controls come back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionmenu).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_stop).getVisibility());
    }

    @Test
    public void repeatReadingLoopsOverTheTwoTappedAreasUntilStopped() {
        open(dir);
        // Repeat mode asks for a start area by toast, then for an end area.
        activity.findViewById(R.id.btn_repeat).performClick();
        assertEquals("请点击选择复读起始区域", ShadowToast.getTextOfLatestToast());
        // The end may be tapped first: the range is put in order.
        tap(0, 30, 47);
        assertEquals("请点击选择复读终点区域", ShadowToast.getTextOfLatestToast());
        tap(0, 30, 17);
        assertEquals("复读开始", ShadowToast.getTextOfLatestToast());

        // After 5 s, well past the 2 s of A plus B, the screen is still on page 1 with pause
        // visible. This shows the range loops instead of running on to C.
        idle(5000);
        assertEquals("1/3", pageNumber());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_pause).getVisibility());

        // Stopping ends the loop, brings actionmenu back and hides pause.
        activity.findViewById(R.id.btn_stop).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionmenu).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_pause).getVisibility());
    }

    @Test
    public void aReciteAreaOpensTheReciteScreenOnlyWhenReciteIsOn() {
        // Turns on the show_recite flag, which lets a recite area open ClickReadReciteActivity.
        ToastUtils.putBoolean(app, "show_recite", true);
        open(dir);
        // Area A is not a recite area, so tapping it starts nothing.
        tap(0, 30, 17);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Area B is the recite area, so this tap starts ClickReadReciteActivity.
        tap(0, 30, 47);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClickReadReciteActivity.class.getName(), next.getComponent().getClassName());
        // Feeds the started intent into a new recite activity to check the bitmap it loads, which
        // is 50 pixels wide.
        android.widget.ImageView recite = Robolectric.buildActivity(ClickReadReciteActivity.class, next).setup().get().findViewById(R.id.iv_recite);
        assertEquals(50, ((android.graphics.drawable.BitmapDrawable) recite.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aUnitWithoutItsConfigFileIsDeletedForANewDownload() {
        // Without rectInfo.json the activity shows a message dialog instead of the pages.
        new File(dir + "rectInfo.json").delete();
        open(dir);
        View dialogButton = null;
        // Scans every fragment that has a view and keeps the last message_btn found. If none is
        // found, performClick fails on null.
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            dialogButton = f.getView() == null ? dialogButton : f.getView().findViewById(R.id.message_btn);
        }
        dialogButton.performClick();
        idle(100);
        // Confirming the dialog deletes the whole unit folder, finishes the activity and returns
        // RESULT_OK.
        assertFalse(new File(dir).exists());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aConfigFileWithoutTheRecordingNameClosesTheScreenWithoutRestartingTheApp() throws Exception {
        // Writes valid JSON with an empty rectInfo array and no other fields. The screen must
        // finish without starting another activity.
        ToastUtils.writeFile("{\"rectInfo\":[]}", dir + "rectInfo.json");
        open(dir);
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRepeatEndOnAnAreaShorterThanASecondIsNotTakenAsTheEnd() throws Exception {
        JSONObject info = new JSONObject(ToastUtils.readFile(dir + "rectInfo.json"));
        // Area A now ends at 0.5 s, so it lasts only half a second from its start at 0.
        info.getJSONArray("rectInfo").getJSONObject(0).put("end", 0.5);
        ToastUtils.writeFile(info.toString(), dir + "rectInfo.json");
        open(dir);
        activity.findViewById(R.id.btn_repeat).performClick();
        tap(0, 30, 47);
        // Tapping A as the end after B is refused. The toast still asks for an end area and no
        // repeat starts, so pause stays hidden.
        tap(0, 30, 17);
        assertEquals("请点击选择复读终点区域", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_pause).getVisibility());
    }

    @Test
    public void aOneChapterHomeworkShowsOnlyThatChaptersPagesAndSubmitsTheListening() throws Exception {
        // The homework path needs a saved user, and ApiClient is initialised after the user is
        // saved.
        User user = new User();
        user.setUid("u1001");
        UserSession.saveUser(user);
        ApiClient.init();
        HomeworkDetailItem detail = new HomeworkDetailItem();
        detail.setHomeworkId("h1");
        // With the single chapter entry "2", only that chapter's page is shown, so the counter
        // reads 1/1 and the homework tools replace the click-read tools.
        activity = Robolectric.buildActivity(ClickReadActivity.class, ClickReadActivity.createHomeworkIntent(app, null, detail, "c1", "r101",
                "Unit 2", dir, new String[]{"2"}, 2, true, false)).setup().get();
        idle(300);
        assertEquals("1/1", pageNumber());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.do_homework_tools).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.clickread_tools).getVisibility());

        // After one press of again, tv_homework reports two listens done out of the two required.
        activity.findViewById(R.id.homework_again_btn).performClick();
        assertEquals("已听2遍，共需听2遍", ((TextView) activity.findViewById(R.id.tv_homework)).getText().toString());
        activity.findViewById(R.id.homework_submit_btn).performClick();
        // Submitting goes through the server, so the test polls until the activity finishes, then
        // expects result code 2.
        StubServerRule.waitFor(activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
    }

    @Test
    public void theFirstVisitShowsTheGuidesOneAfterAnother() {
        // Clearing the flag makes open add the guides to the decor view.
        ToastUtils.remove(app, "CLICK_READ_GUIDE");
        open(dir);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The newest guide is the decor view's last child, and clicking it puts a different guide
        // in that place.
        GuideView guide = (GuideView) decor.getChildAt(decor.getChildCount() - 1);
        guide.performClick();
        GuideView next = (GuideView) decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(next != guide);
        // Once the guides have been shown, the flag is set again.
        assertTrue(ToastUtils.isFlagSet(app, "CLICK_READ_GUIDE"));
    }
}
