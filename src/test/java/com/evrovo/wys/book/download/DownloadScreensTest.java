/*
 * Drives the download screens end to end with the stub server and the bound download service.
 * DownLoadListActivity is tested for module 8, which opens ClickReadActivity, and for module 27,
 * picture dubbing. DownLoadExpandableActivity is tested for module 25. A test clicks a row, waits
 * through DownloadServiceHost.waitFor until a screen starts or the row shows a status, then checks
 * the files and records left behind. Failure cases make the server answer a package with an error
 * status or with a body that is not a zip.
 */
package com.evrovo.wys.book.download;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.book.BookModelItem;
import com.evrovo.wys.book.clickread.ClickReadActivity;
import com.evrovo.wys.framework.db.SQLFileUpdateInfo;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.utils.DownloadServiceHost;
import com.evrovo.wys.framework.utils.FileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloading a book's units from the stand-in server: the unit list, a download with its unzip and record, opening and deleting it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final BookInfoItem book = new BookInfoItem();

    @Before
    public void setUp() {
        ApiClient.init();
        User user = new User();
        user.setUid("u1001");
        UserSession.saveUser(user);
        book.setId("b1");
        book.setName("English 3A");
        DownloadServiceHost.bind();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds the list for the given module id and waits until the adapter is set and row 1 has a
     * view holder, so rows 0 and 1 are both laid out.
     */
    private DownLoadListActivity openList(String module) throws Exception {
        DownLoadListActivity activity = Robolectric.buildActivity(DownLoadListActivity.class,
                DownLoadListActivity.newIntent(app, book, new BookModelItem(module, "课本点读", 0, false), false)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        DownloadServiceHost.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        return activity;
    }

    private static View row(DownLoadListActivity activity, int position) {
        // Looks the holder up afresh on every call, so each assertion sees the row as it is bound
        // at that moment.
        return ((RecyclerView) activity.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aUnitIsDownloadedUnzippedRecordedOpenedAndDeleted() throws Exception {
        DownLoadListActivity activity = openList("8");
        assertEquals("Unit 2 My school bag", text(row(activity, 1), R.id.tv_name));
        // Row 1 is Unit 2, which is not yet on disk.
        assertEquals("未下载", text(row(activity, 1), R.id.tv_status));

        // Clicking a row that is not downloaded fetches, unzips and records the unit, then opens
        // it. The wait ends once a screen has started.
        row(activity, 1).performClick();
        DownloadServiceHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClickReadActivity.class.getName(), open.getComponent().getClassName());
        // The path extra is the unit folder, and the checks below read its rectInfo.json, first
        // page image and recording.
        String path = open.getStringExtra("path");
        // Unit 2's own page areas and translations
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(path + "rectInfo.json").toPath()), "UTF-8").contains("我有一支铅笔。"));
        assertTrue(new File(path + "bookimgs/p1").exists());
        assertTrue(new File(path + "record/u1").exists());
        // Exactly one SQLFileUpdateInfo row, keyed by the package URL, exists for the unit.
        assertEquals(1, new SQLFileUpdateInfo(app).find("fileId=?", new String[]{"http://files.example/files/tsdd/unit2.zip"}).size());
        assertEquals("已下载", text(row(activity, 1), R.id.tv_status));

        // A long click asks for confirmation. Its positive button deletes the folder, and the row
        // returns to the not-downloaded status.
        row(activity, 1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(new File(path).exists());
        assertEquals("未下载", text(row(activity, 1), R.id.tv_status));
    }

    @Test
    public void aFailedDownloadIsShownAndReset() throws Exception {
        // Unit 2's package answers 404, so its download fails.
        stub.server().status("files/tsdd/unit2.zip", 404);
        DownLoadListActivity activity = openList("8");
        row(activity, 1).performClick();
        // The operate button turns into retry, and the status starts with the failure text.
        DownloadServiceHost.waitFor(() -> "重试".equals(text(row(activity, 1), R.id.btn_operate)));
        assertTrue(text(row(activity, 1), R.id.tv_status).startsWith("下载失败"));

        // After pressing that button and idling 100 ms, the row shows the download label again and
        // no screen has started.
        row(activity, 1).findViewById(R.id.btn_operate).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("下载", text(row(activity, 1), R.id.btn_operate));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aUnitThatFailsToUnzipIsNotOpened() throws Exception {
        // A body that is not a zip makes the unzip step fail. The row then shows the unzip failure
        // status with retry, and nothing opens.
        stub.server().answer("files/tsdd/unit2.zip", "not a zip");
        DownLoadListActivity activity = openList("8");
        row(activity, 1).performClick();
        DownloadServiceHost.waitFor(() -> "解压失败".equals(text(row(activity, 1), R.id.tv_status)));
        assertEquals("重试", text(row(activity, 1), R.id.btn_operate));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPictureDubbingIsKeptForEveryBookAndOpensTheDubbingScreen() throws Exception {
        // In module 27 the list's row 0 is At the zoo. Clicking it downloads the unit and starts
        // DubbingdActivity.
        DownLoadListActivity activity = openList("27");
        assertEquals("At the zoo", text(row(activity, 0), R.id.tv_name));
        row(activity, 0).performClick();
        DownloadServiceHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.evrovo.wys.dubbing.DubbingdActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Its folder has no book id, and the other dubbing screens are told.
        assertTrue(new File(FileUtils.getSdcardPath() + "/yyb/ktpy/k101/record/u1").exists());
        // The first broadcast sent carries the com.evrovo.wys.dubbing.list action.
        assertEquals("com.evrovo.wys.dubbing.list", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void aFunExerciseOfAUnitIsDownloadedAndOpenedAsAPage() throws Exception {
        DownLoadExpandableActivity activity = Robolectric.buildActivity(DownLoadExpandableActivity.class,
                DownLoadExpandableActivity.newIntent(app, book, new BookModelItem("25", "趣味练习", 0, false))).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expandlistview);
        DownloadServiceHost.waitFor(() -> list.getExpandableListAdapter() != null);
        // Module 25 returns three unit groups.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());

        // Without the exercise pack, units from the third on must be bought first.
        list.expandGroup(2);
        // With only group 2 expanded, flat position 3 is its first child, since groups 0, 1 and 2
        // take positions 0 to 2.
        shadowOf(list).performItemClick(3);
        assertEquals("com.evrovo.wys.book.wysbook.BuyBookActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With only group 0 expanded, position 1 is that group's first child.
        list.collapseGroup(2);
        list.expandGroup(0);
        shadowOf(list).performItemClick(1);
        // Group 0 is not behind the purchase, so the click downloads the exercise and opens
        // WebViewActivity on the unpacked index.html.
        DownloadServiceHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evrovo.wys.base.WebViewActivity", open.getComponent().getClassName());
        String page = open.getStringExtra("path");
        // The page path ends in q101/index.html and that file exists.
        assertTrue(page, page.endsWith("q101/index.html") && new File(page).exists());
    }
}
