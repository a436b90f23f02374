/*
 * Drives a pupil's homework screens against the local server, with a download service bound so
 * parts can be fetched and unpacked. setUp saves pupil u1001, marks external storage mounted,
 * opens StudentHomeworkDetailActivity on homework h1 and waits for its parts list. Every test then
 * works on that list through row. Tests call receiveResult to act as a part screen closing. They
 * also change the server's reply for homework/submitHomework, or the storage state, to reach other
 * branches. The photo test builds its own submit screen while detail stays open behind it.
 */
package com.evrovo.wys.book.homework.student;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.WebViewActivity;
import com.evrovo.wys.book.clickread.ClickReadActivity;
import com.evrovo.wys.book.homework.model.item.HomeworkListItem;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.utils.DownloadServiceHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static com.evrovo.wys.book.homework.PublishHomeworkTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A pupil does a homework: its parts are listed, a click-read part is downloaded, unpacked and
 * opened, a submitted part leads to the report once the whole homework is done, a web part whose
 * file broke is offered for download again, and photos are handed in.
 */
@RunWith(RobolectricTestRunner.class)
public class DoHomeworkTest {
    /**
     * Runs around setUp, so ApiClient.init sees the local server's address.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Rebuilt in setUp for each test. parts stays the same view object, while detail may replace
     * its adapter.
     */
    private StudentHomeworkDetailActivity detail;
    private RecyclerView parts;

    @Before
    public void setUp() throws Exception {
        ApiClient.init();
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',type:1}", User.class));
        // Bound before detail is built, because the part clicks in every test start a download.
        DownloadServiceHost.bind();
        // 设备上的存储卡是挂上的
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only the id, name and class fields are set here. The parts themselves come from the
        // server after the activity is built.
        HomeworkListItem homework = JSON.parseObject("{id:'h1',name:'第三单元点读',clazzId:'c1',clazzName:'三年级一班'}", HomeworkListItem.class);
        detail = Robolectric.buildActivity(StudentHomeworkDetailActivity.class,
                StudentHomeworkDetailActivity.createIntent(RuntimeEnvironment.getApplication(), homework)).setup().get();
        parts = detail.findViewById(R.id.recyclerview_click_read);
        // Every test starts with the parts already loaded.
        waitFor(() -> parts.getAdapter() != null);
    }

    @Test
    public void aClickReadPartIsDownloadedAndOpened() throws Exception {
        assertEquals(3, parts.getAdapter().getItemCount());
        // Of the three parts, row 1 is already complete and shows btn_complete. Row 0 is opened
        // below, and row 2 is the web part used by later tests.
        assertEquals(View.VISIBLE, row(parts, 1).findViewById(R.id.btn_complete).getVisibility());
        row(parts, 0).findViewById(R.id.btn_un_complete).performClick();
        // Waits through the download and the unpacking until the click-read screen is started.
        DownloadServiceHost.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(ClickReadActivity.class.getName(), open.getComponent().getClassName());
        String path = open.getStringExtra("path");
        assertTrue(new File(path, "rectInfo.json").exists());
        assertTrue(new File(path, "bookimgs/p1").exists());
        // The opened folder holds rectInfo.json and an unpacked page image, and listHomework's
        // first entry is 1.
        assertEquals("1", open.getStringArrayExtra("listHomework")[0]);

        // 下次打开时已解压的资源直接打开，不再下载
        StudentHomeworkDetailActivity again = Robolectric.buildActivity(StudentHomeworkDetailActivity.class, detail.getIntent()).setup().get();
        RecyclerView list = again.findViewById(R.id.recyclerview_click_read);
        waitFor(() -> list.getAdapter() != null);
        // The plain StubServerRule.waitFor is enough here, and the path must equal the first run's
        // folder.
        row(list, 0).findViewById(R.id.btn_un_complete).performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(path, shadowOf(again).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void theReportOpensOnceTheWholeHomeworkIsDone() throws Exception {
        row(parts, 0).findViewById(R.id.btn_un_complete).performClick();
        DownloadServiceHost.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent open = shadowOf(detail).getNextStartedActivity();
        // The result data carries the resource, detail and homework ids that go with the
        // submission.
        Intent done = new Intent().putExtra("resourceId", "r101").putExtra("detailId", "d1").putExtra("homeworkId", "h1");

        // Result code 3 leads detail to submit. The default submit reply has no finished flag, so
        // only the success toast follows and no report is started.
        shadowOf(detail).receiveResult(open, 3, done);
        waitFor(() -> ShadowToast.showedToast("提交成功"));
        assertNull(shadowOf(detail).getNextStartedActivity());

        // With finished set to true in the reply, the same result now opens HomeworkReportActivity
        // for h1.
        stub.server().answer("homework/submitHomework", "{\"success\":true,\"code\":\"0\",\"msg\":\"\",\"attributes\":{\"finished\":true}}");
        shadowOf(detail).receiveResult(open, 3, done);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(HomeworkReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("h1", report.getStringExtra("homeworkId"));
    }

    @Test
    public void aWebPartIsDownloadedAndABrokenFileAskedAbout() throws Exception {
        // Row 2 is a web part. Its download unpacks a q101 folder whose index.html is opened in
        // WebViewActivity.
        row(parts, 2).findViewById(R.id.btn_un_complete).performClick();
        DownloadServiceHost.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("path").endsWith("/q101/index.html") && new File(web.getStringExtra("path")).exists());

        // After result code 400 with no data, the test delivers a portrait configuration change
        // and idles before it reads the homework_error dialog.
        shadowOf(detail).receiveResult(web, 400, null);
        Configuration portrait = new Configuration();
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        detail.onConfigurationChanged(portrait);
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.homework_error), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // btn_no closes the dialog, and the idle lets the dismissal take effect before isShowing
        // is checked.
        dialog.findViewById(R.id.btn_no).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutExternalStorageAWebPartIsUnpackedInTheAppsFolder() throws Exception {
        // With storage removed, the app's files folder is given StatFs numbers of 1<<20 = 1048576
        // blocks, with 1<<19 = 524288 free and available. A free-space check on that folder
        // therefore finds room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowStatFs.registerStats(detail.getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        row(parts, 2).findViewById(R.id.btn_un_complete).performClick();
        DownloadServiceHost.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        String page = shadowOf(detail).getNextStartedActivity().getStringExtra("path");
        // page doubles as the assertion message, so a failure prints the path that was opened.
        assertTrue(page, page.endsWith("/q101/index.html") && new File(page).exists());
    }

    @Test
    public void photosAreSubmitted() throws Exception {
        ArrayList<String> topics = new ArrayList<>();
        topics.add("抄写 hello、apple 各三遍");
        PhotoSubmitActivity submit = Robolectric.buildActivity(PhotoSubmitActivity.class, PhotoSubmitActivity.createIntent(
                RuntimeEnvironment.getApplication(), topics, "h2", "t1", "Unit 2", "三年级英语上册")).setup().get();
        submit.findViewById(R.id.btn_submit).performClick();
        // With no photo chosen, submit only shows a toast.
        assertEquals("请先拍照或选择图片", ShadowToast.getTextOfLatestToast());

        // btn_choose starts a picker. Its intent is taken and answered with RESULT_OK and a
        // select_result list that holds one temp file path.
        submit.findViewById(R.id.btn_choose).performClick();
        File photo = File.createTempFile("page", ".png");
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(submit).receiveResult(shadowOf(submit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals("已选1张图片", ((TextView) submit.findViewById(R.id.tv_number)).getText().toString());
        // Keeps the current adapter so the test can tell when detail has set a new one after the
        // submission.
        RecyclerView.Adapter<?> shown = parts.getAdapter();
        submit.findViewById(R.id.btn_submit).performClick();
        // Submitting is a server call. The screen finishes after the reply, and only then is the
        // toast read.
        waitFor(submit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The homework screen behind loads its parts again.
        waitFor(() -> parts.getAdapter() != shown);
    }
}
