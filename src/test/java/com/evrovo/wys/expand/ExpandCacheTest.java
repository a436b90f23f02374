/*
 * Exercises the offline video cache through its screens: caching a video from the player's cache
 * screen, browsing and deleting cached directories and their videos, and starting or deleting
 * queued downloads. Each test starts with a saved user, a bound download service and the
 * DownloadManager singleton's task list emptied. Results are checked on screen, on disk and in the
 * video cache table, where the cached helper reads the rows with state=1. cacheFirstVideo, cached
 * and confirm are shared by the tests, and confirm needs a dialog already open.
 */
package com.evrovo.wys.expand;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.expand.expandCache.ExpandPlayCacheActivity;
import com.evrovo.wys.expand.expandCache.ExpandPlayCacheManagerActivity;
import com.evrovo.wys.expand.expandCache.ExpandPlayDownloadActivity;
import com.evrovo.wys.expand.expandPlay.ExpandPlayActivity;
import com.evrovo.wys.framework.db.SQLVideoCacheInfo;
import com.evrovo.wys.framework.db.entity.VideoCacheInfo;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.utils.DownloadManager;
import com.evrovo.wys.framework.utils.DownloadServiceHost;
import com.evrovo.wys.framework.utils.FileUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static com.evrovo.wys.StubServerRule.waitFor;
import static com.evrovo.wys.expand.ExpandVideosTest.list;
import static com.evrovo.wys.expand.ExpandVideosTest.playUnit1;
import static com.evrovo.wys.expand.ExpandVideosTest.row;
import static com.evrovo.wys.expand.ExpandVideosTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offline cache: queueing a directory's videos, the cached directories, and the running downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandCacheTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        ApiClient.init();
        User user = new User();
        user.setUid("u1001");
        UserSession.saveUser(user);
        // Bound in setUp so that every test has the service in place, including those that queue
        // tasks with addTask directly and never pass through the cache screen.
        DownloadServiceHost.bind();
        // DownloadManager is a singleton: drop the tasks an earlier test left behind.
        for (BaseDownloadTask task : DownloadManager.getInstance().getTaskList()) {
            DownloadManager.getInstance().removeTask(task.getId());
        }
    }

    /**
     * Queries through a fresh SQLVideoCacheInfo on the application context, filtered to state=1,
     * which the tests read as the videos whose caching has finished.
     */
    private static List<VideoCacheInfo> cached() {
        return new SQLVideoCacheInfo(RuntimeEnvironment.getApplication()).find("state=1", null);
    }

    /**
     * Presses the positive button of the most recent AlertDialog, so it must come right after a
     * click that opened a confirmation; with no dialog shown, the call on the null result throws.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Caches the first video of unit 1 from the player's cache screen. */
    private static Activity cacheFirstVideo() throws Exception {
        ExpandPlayActivity player = playUnit1();
        player.findViewById(R.id.expand_cache).performClick();
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(ExpandPlayCacheActivity.class.getName(), intent.getComponent().getClassName());
        Activity cache = Robolectric.buildActivity(ExpandPlayCacheActivity.class, intent).setup().get();
        // The cache screen's grid is read only once it holds the three videos of unit 1, the same
        // count that playUnit1 waits for.
        RecyclerView grid = list(cache, 3);
        row(grid, 0).performClick();
        // The download runs through the bound service, so the wait goes through
        // DownloadServiceHost.waitFor until the state text of row 0 reads 已缓存.
        DownloadServiceHost.waitFor(() -> "已缓存".equals(text(row(grid, 0), R.id.video_cache_state)));
        return cache;
    }

    @Test
    public void aVideoIsCachedFromTheServerAndRecorded() throws Exception {
        Activity cache = cacheFirstVideo();
        // Caching sets RESULT_OK on the cache screen, and row 1, which was not picked, keeps an
        // empty state text.
        assertEquals(Activity.RESULT_OK, shadowOf(cache).getResultCode());
        assertEquals("", text(row(list(cache, 3), 1), R.id.video_cache_state));
        // Exactly one finished row must be recorded: file v1, directory Peppa Pig, a non-empty
        // file at its path, and no task left in the manager once the download is done.
        List<VideoCacheInfo> rows = cached();
        assertEquals(1, rows.size());
        assertEquals("v1", rows.get(0).getFileId());
        assertEquals("Peppa Pig", rows.get(0).getDirName());
        assertTrue(new File(rows.get(0).getPath()).length() > 0);
        assertTrue(DownloadManager.getInstance().getTaskList().isEmpty());
    }

    @Test
    public void theCachedDirectoriesOpenAndTheirVideosAreDeleted() throws Exception {
        cacheFirstVideo();
        Activity root = Robolectric.buildActivity(ExpandPlayCacheManagerActivity.class,
                ExpandPlayCacheManagerActivity.createIntent(RuntimeEnvironment.getApplication(), null, null)).setup().get();
        RecyclerView dirs = list(root, 1);
        assertEquals("Peppa Pig", text(row(dirs, 0), R.id.group_title));
        // The count text is padded with two spaces on each side, and the assertion has to keep
        // that padding.
        assertEquals("  1集  ", text(row(dirs, 0), R.id.expand_size));
        // The directory and its video show the size of the cached file.
        String size = Formatter.formatFileSize(root, new File(cached().get(0).getPath()).length());
        assertEquals(size, text(row(dirs, 0), R.id.expand_playnum));
        // Clicking the directory row starts a second manager screen, and building it from the
        // started intent shows that directory's videos.
        row(dirs, 0).performClick();
        Intent intent = shadowOf(root).getNextStartedActivity();

        Activity dir = Robolectric.buildActivity(ExpandPlayCacheManagerActivity.class, intent).setup().get();
        RecyclerView videos = list(dir, 1);
        assertEquals("Hello song", text(row(videos, 0), R.id.group_title));
        assertEquals(size, text(row(videos, 0), R.id.expand_playnum));
        // The path is read before the delete, because the table row is gone afterwards and the
        // file check below still needs it.
        String path = cached().get(0).getPath();
        // Delete with nothing selected only shows the toast; a long click on the row is what
        // selects it for the second delete.
        dir.findViewById(R.id.btn_del).performClick();
        assertEquals("请选择需要删除的视频", ShadowToast.getTextOfLatestToast());
        row(videos, 0).performLongClick();
        dir.findViewById(R.id.btn_del).performClick();
        // After confirming, the list is waited on until it is empty, and only then must the file
        // and the table row both be gone and RESULT_OK be set.
        confirm();
        list(dir, 0);
        assertFalse(new File(path).exists());
        assertTrue(cached().isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(dir).getResultCode());
    }

    @Test
    public void aWaitingDownloadStartsFromTheDownloadListAndLeavesItWhenDone() throws Exception {
        // The queued download is set up by hand, without the cache screen: a table row for v2 in
        // directory t1, then a task for its URL and path that carries that row.
        VideoCacheInfo info = new VideoCacheInfo();
        info.setFileId("v2");
        info.setName("Colours");
        info.setDirId("t1");
        info.setDirName("Peppa Pig");
        info.setPath(new File(FileUtils.getSdcardPath(), "v2").getPath());
        info = new SQLVideoCacheInfo(RuntimeEnvironment.getApplication()).add(info);
        DownloadManager.getInstance().addTask("http://video-cdn.example/files/expand/v2.mp4", info.getPath(), info);

        Activity downloads = Robolectric.buildActivity(ExpandPlayDownloadActivity.class,
                ExpandPlayDownloadActivity.createIntent(RuntimeEnvironment.getApplication(), null, null)).setup().get();
        // The top operation text and the row tip are read while the task has not been started.
        assertEquals("全部下载", text(downloads.getWindow().getDecorView(), R.id.operation_tv));
        RecyclerView tasks = list(downloads, 1);
        assertEquals("Colours", text(row(tasks, 0), R.id.download_title));
        assertEquals("已暂停", text(row(tasks, 0), R.id.download_tip));
        // Clicking the row starts its task, which leaves the adapter once it finishes, so the wait
        // ends on an empty list and the file must then have content.
        row(tasks, 0).performClick();
        DownloadServiceHost.waitFor(() -> tasks.getAdapter().getItemCount() == 0);
        assertTrue(new File(info.getPath()).length() > 0);
    }

    @Test
    public void aDownloadIsDeletedFromTheDownloadList() throws Exception {
        // Unlike v2 above, v3 is queued with no directory id or name.
        VideoCacheInfo info = new VideoCacheInfo();
        info.setFileId("v3");
        info.setName("ABC song");
        info.setPath(new File(FileUtils.getSdcardPath(), "v3").getPath());
        info = new SQLVideoCacheInfo(RuntimeEnvironment.getApplication()).add(info);
        DownloadManager.getInstance().addTask("http://video-cdn.example/files/expand/v3.mp4", info.getPath(), info);
        Activity downloads = Robolectric.buildActivity(ExpandPlayDownloadActivity.class,
                ExpandPlayDownloadActivity.createIntent(RuntimeEnvironment.getApplication(), null, null)).setup().get();
        // A long click selects the task, and delete followed by confirm removes it; the cache
        // table is then read with no filter, so no row of any state may remain.
        row(list(downloads, 1), 0).performLongClick();
        downloads.findViewById(R.id.btn_del).performClick();
        confirm();
        list(downloads, 0);
        assertTrue(DownloadManager.getInstance().getTaskMap().isEmpty());
        assertTrue(new SQLVideoCacheInfo(RuntimeEnvironment.getApplication()).find(null, null).isEmpty());
    }
}
