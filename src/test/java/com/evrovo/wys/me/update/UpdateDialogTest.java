/*
 * Drives the update dialog against the rule's stub server. show() opens a fragment dialog that
 * first shows a checking message and then the server's version title and notes; its OK button
 * starts a download through the bound download service, which ends in an install intent. The
 * second test checks that a cancelled offer is remembered by its version number: showIfNeeded then
 * skips that number but shows a higher one. dialogView() commits pending fragment transactions
 * before any view is read.
 */
package com.evrovo.wys.me.update;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.utils.DownloadServiceHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update: UpdatePresenter asks the stand-in server for the latest version, UpdateDialog shows its notes and
 * downloads the package with progress, then hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private Activity activity;

    @Before
    public void setUp() {
        // The API client and the download service are set up before the activity, since the
        // version check and the package download both go through them.
        ApiClient.init();
        DownloadServiceHost.bind();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the view of the last fragment in the manager's list, which is the dialog just shown;
     * with no fragment at all, get(-1) throws.
     */
    private View dialogView() {
        activity.getFragmentManager().executePendingTransactions();
        java.util.List<android.app.Fragment> shown = activity.getFragmentManager().getFragments();
        return shown.get(shown.size() - 1).getView();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void findsTheNewVersionAndDownloadsItsPackage() throws Exception {
        UpdateDialog.show(activity, true);
        View view = dialogView();
        assertEquals("检查更新中", text(view, R.id.update_content));
        // The check answers asynchronously, so the test polls until the title carries the server's
        // version before it reads the notes.
        waitFor(() -> text(view, R.id.update_title).equals("发现新版本:2.0"));
        assertEquals("1. 新增积分商城\n2. 修复已知问题", text(view, R.id.update_content));
        assertEquals("2.0", UserSession.latestVersion);

        view.findViewById(R.id.update_ok).performClick();
        // The download runs away from the main thread, so this waits on the service host until the
        // dialog starts the installer activity.
        DownloadServiceHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package name ends with the version number 20, not with the display version 2.0.
        assertTrue(install.getData().toString().endsWith("_20.apk"));
        assertEquals("100%", text(view, R.id.update_progress_text));
    }

    @Test
    public void aCancelledVersionIsNotOfferedAgainButANewerOneIs() throws Exception {
        stub.server().answer("systemCheck/checkAndroidVersion", "{\"success\":true,\"code\":\"0\",\"msg\":\"\",\"attributes\":"
                + "{\"isneedupdate\":\"N\"}}");
        UpdateDialog.show(activity, true);
        View view = dialogView();
        waitFor(() -> text(view, R.id.update_content).equals("已经是最新版本"));
        assertNull(UserSession.latestVersion);
        view.findViewById(R.id.update_cancel).performClick();
        shadowOf(getMainLooper()).idle();

        UpdateItem item = new UpdateItem();
        item.setIsneedupdate(true);
        item.setVersion("2.0");
        item.setVersionNum("20");
        UpdateDialog.showIfNeeded(activity, item, false);
        View offered = dialogView();
        offered.findViewById(R.id.update_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        // This is the same versionNum as the offer just cancelled, so no dialog is added even
        // though the item still asks for an update.
        UpdateDialog.showIfNeeded(activity, item, false);
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
        // Only the number changes and the display version stays 2.0, yet the offer shows again, so
        // the cancel memory is keyed on versionNum.
        item.setVersionNum("21");
        UpdateDialog.showIfNeeded(activity, item, false);
        activity.getFragmentManager().executePendingTransactions();
        assertEquals(1, activity.getFragmentManager().getFragments().size());
    }
}
