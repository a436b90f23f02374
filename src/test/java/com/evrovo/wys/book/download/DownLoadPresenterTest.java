/*
 * Tests DownLoadPresenter directly with a DownloadView double. One test builds the listen list
 * from the stub server, checked against the packages on disk and the stored file-info records. The
 * other checks the two startDownLoad calls a click-read unit needs. Each test first saves user
 * u1001, initialises ApiClient and binds DownloadServiceHost. List results arrive asynchronously
 * in shown, which loadListenList clears before each request and then polls.
 */
package com.evrovo.wys.book.download;

import android.app.Application;

import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.clickread.SamplePackage;
import com.evrovo.wys.book.download.model.DownLoadItem;
import com.evrovo.wys.book.download.model.DownLoadPresenter;
import com.evrovo.wys.book.download.model.DownloadView;
import com.evrovo.wys.book.download.model.UnitDownloadListItem;
import com.evrovo.wys.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.utils.DownloadServiceHost;
import com.evrovo.wys.point.model.PointRuleEnum;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The download list rules and the two-step download (rectInfo, then the package) of DownLoadPresenter.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadPresenterTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Holds list results and toasts in arrival order, and loadListenList reads index 0 as the
     * list.
     */
    private final List<Object> shown = new ArrayList<>();
    /**
     * Records groupIndex/childIndex pairs of failed operations, for example "-1/0".
     */
    private final List<String> failed = new ArrayList<>();

    private final DownloadView view = new DownloadView() {
        public void showListenList(List<DownLoadItem> items) { shown.add(items); }
        public void showUnitList(List<UnitDownloadListItem> items) { shown.add(items); }
        public void showKanTuPeiYinList(List<KanTuPeiYinListItem> items) { shown.add(items); }
        public void onOperationSuccess(int groupIndex, int childIndex) { }
        public void onOperationFailed(int groupIndex, int childIndex) { failed.add(groupIndex + "/" + childIndex); }
        public void onLoadingStarted() { }
        public void onEmailSent(int groupIndex, int childIndex) { }
        public void showLoading() { }
        public void hideLoading() { }
        public void showToast(String msg) { shown.add(msg); }
        public void setData(Object data) { }
        public void setUpdatePoint(PointRuleEnum rule, int scorenum) { }
    };

    private final Application app = RuntimeEnvironment.getApplication();
    private final BookInfoItem book = new BookInfoItem();

    @Before
    public void setUp() {
        ApiClient.init();
        User user = new User();
        user.setUid("u1001");
        UserSession.saveUser(user);
        book.setId("b1");
        // Binds the download service that the package step of startDownLoad runs on.
        // DownloadServiceHost.waitFor then waits for that service's callbacks.
        DownloadServiceHost.bind();
    }

    @SuppressWarnings("unchecked")
    private List<DownLoadItem> loadListenList(DownLoadPresenter presenter) throws Exception {
        // Cleared first so that index 0 holds this request's list and not an earlier toast.
        shown.clear();
        presenter.requestDownLoadList();
        waitFor(() -> !shown.isEmpty());
        return (List<DownLoadItem>) shown.get(0);
    }

    @Test
    public void theListMarksSavedUnitsAndDropsRecordsOfMissingOnes() throws Exception {
        DownLoadPresenter presenter = new DownLoadPresenter(app, "u1001", book, "8", view);
        // Only unit 1's package is placed at the save path, under r101.
        SamplePackage.install(presenter.getSavePath() + "r101/");
        // Stores two file records with their times, but unit 2 has no files on disk.
        presenter.addFileInfo("http://files.example/files/tsdd/unit1.zip", "2023-01-01 00:00:00");
        presenter.addFileInfo("http://files.example/files/tsdd/unit2.zip", "2024-03-01 10:00:00");
        List<DownLoadItem> items = loadListenList(presenter);

        // A unit whose folder exists gets that folder as its save path.
        assertEquals(presenter.getSavePath() + "r101/", items.get(0).getSaveFilePath());
        // The stored time is older than the list's.
        assertTrue(items.get(0).isNeedUpdate());
        // The second unit's package is not there, so its record goes.
        assertEquals("", items.get(1).getSaveFilePath());
        // Unit 2's stale record is removed, so its item has sql id -1 and only one record remains
        // in the store.
        assertEquals(-1, items.get(1).getSqlId());
        assertEquals(1, presenter.queryFileInfos().size());
        assertEquals(".zip", items.get(0).getSuffix());
    }

    @Test
    public void aClickReadUnitGetsItsRectInfoFirstThenThePackage() throws Exception {
        DownLoadPresenter presenter = new DownLoadPresenter(app, "u1001", book, "8", view);
        // Item 0 saves under r101, and its files are not yet on disk in this test.
        DownLoadItem item = loadListenList(presenter).get(0);
        final List<BaseDownloadTask> done = new ArrayList<>();
        FileDownloadListener listener = new FileDownloadListener() {
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) { }
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) { }
            protected void completed(BaseDownloadTask task) { done.add(task); }
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) { }
            protected void error(BaseDownloadTask task, Throwable e) { done.add(task); }
            protected void warn(BaseDownloadTask task) { }
        };

        // The first call ends in onOperationFailed for indices -1 and 0, yet it leaves
        // rectInfo.json under r101. The second call can then fetch the package.
        presenter.startDownLoad(app, -1, 0, item, listener);
        waitFor(() -> !failed.isEmpty());
        assertEquals("-1/0", failed.get(0));
        assertTrue(new File(presenter.getSavePath() + "r101/rectInfo.json").exists());

        presenter.startDownLoad(app, -1, 0, item, listener);
        // The listener is called from the download service, so the service host's own waitFor is
        // used. Both completed and error end the wait.
        DownloadServiceHost.waitFor(() -> !done.isEmpty());
        assertEquals(0, done.get(0).getTag());
        // The package is written to the zip path as r101.zip, and isCompleted is still false
        // afterwards.
        assertTrue(new File(presenter.getZipPath() + "r101.zip").length() > 0);
        assertFalse(presenter.isCompleted());
    }
}
